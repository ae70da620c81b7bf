/*
 * STAND-IN: the device's native screen recorder, the program that the core service (ScrdService)
 * starts through ScrdLauncher. A plain Java program, not part of the app. Arguments: output file,
 * width, height, bitrate, frame rate, audio sample rate, audio bitrate, orientation, and for a
 * logo its pixels' file (4 bytes a pixel, the 4th the alpha) with its width and height, which it
 * draws as brightness into the bottom-right corner of each frame. With the image's path as its
 * only argument it takes that one screenshot of its 720x1280 screen, reports it and exits.
 *
 * It listens on 127.0.0.1:13283 for the commands the app's IPC messages carry (a 4-byte
 * big-endian command: 0 IsRunning, 1 GetPid, 2 KillProcess, 3 ScreenCapture with the image path
 * in the next 255 bytes), and reports to 127.0.0.1:13284 (0 NotifyStatus + a 4-byte status:
 * 1 started, 2 recording, 3 stopping, 4 file finished; 1 ScreenCaptureStatus + a 4-byte status +
 * the path in 255 bytes). While it records it appends a compressed frame to the file ten times a
 * second (at least one frame); from SIGTSTP (the core's pause) to SIGCONT it writes nothing, but
 * still answers.
 */
package com.lanravex.android.scrd.stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

public class NativeRecorder {
    static final InetAddress HOST = InetAddress.getLoopbackAddress();
    static volatile boolean recording = true;
    static volatile int frame;
    static volatile boolean paused;

    static byte[] logo;
    static int logoWidth;
    static int logoHeight;

    public static void main(String[] args) throws Exception {
        if (args.length == 1) {
            capture(args[0], 720, 1280);
            return;
        }
        if (args.length > 10) {
            logo = Files.readAllBytes(new File(args[8]).toPath());
            logoWidth = Integer.parseInt(args[9]);
            logoHeight = Integer.parseInt(args[10]);
        }
        File output = new File(args[0]);
        int width = Integer.parseInt(args[1]);
        int height = Integer.parseInt(args[2]);
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(HOST, 13283));
        sun.misc.Signal.handle(new sun.misc.Signal("TSTP"), signal -> paused = true);
        sun.misc.Signal.handle(new sun.misc.Signal("CONT"), signal -> paused = false);
        report(0, 1, null);
        Thread writer = new Thread(() -> record(output, width, height));
        writer.start();
        report(0, 2, null);
        // a recorder that nobody stops ends after ten minutes
        socket.setSoTimeout(10 * 60 * 1000);
        byte[] buffer = new byte[1024];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            int cmd = ByteBuffer.wrap(buffer).getInt(0);
            if (cmd == 0) {
                reply(socket, packet, ByteBuffer.allocate(5).putInt(0).put((byte) 1).array());
            } else if (cmd == 1) {
                reply(socket, packet, ByteBuffer.allocate(8).putInt(1).putInt((int) ProcessHandle.current().pid()).array());
            } else if (cmd == 2) {
                report(0, 3, null);
                recording = false;
                writer.join();
                report(0, 4, null);
                socket.close();
                System.exit(0);
            } else if (cmd == 3) {
                capture(new String(Arrays.copyOfRange(buffer, 4, 259), StandardCharsets.UTF_8).trim(), width, height);
            }
        }
    }

    /** Writes the screen into a JPEG at path and reports the capture status. */
    static void capture(String path, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(frame * 40 % 256, frame * 15 % 256, 255 - frame * 25 % 256));
        g.fillRect(0, 0, width, height);
        boolean written = ImageIO.write(image, "jpg", new File(path));
        report(1, written ? 0 : 11, path);
    }

    static void record(File output, int width, int height) {
        try (FileOutputStream out = new FileOutputStream(output)) {
            byte[] picture = new byte[width * height * 3 / 2];
            byte[] packed = new byte[picture.length + 1024];
            do {
                if (!paused) {
                    Arrays.fill(picture, (byte) frame++);
                    for (int i = 0; logo != null && i < logoWidth * logoHeight; i++) {
                        int x = width - logoWidth + i % logoWidth, y = height - logoHeight + i / logoWidth;
                        if (x >= 0 && y >= 0 && logo[i * 4 + 3] != 0) {
                            picture[y * width + x] = (byte) (((logo[i * 4] & 255) + (logo[i * 4 + 1] & 255) + (logo[i * 4 + 2] & 255)) / 3);
                        }
                    }
                    Deflater deflater = new Deflater(Deflater.BEST_SPEED);
                    deflater.setInput(picture);
                    deflater.finish();
                    out.write(packed, 0, deflater.deflate(packed));
                    deflater.end();
                    out.flush();
                }
                Thread.sleep(100);
            } while (recording);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void reply(DatagramSocket socket, DatagramPacket to, byte[] data) throws Exception {
        socket.send(new DatagramPacket(data, data.length, to.getSocketAddress()));
    }

    static void report(int cmd, int status, String path) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(1024).putInt(cmd).putInt(status);
        if (path != null) b.put(Arrays.copyOf(path.getBytes(StandardCharsets.UTF_8), 255));
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(b.array(), 1024, HOST, 13284));
        }
    }

    /** The command line that starts this stand-in, for the app's "native_recorder_command" setting. */
    public static String command() {
        return new File(System.getProperty("java.home"), "bin/java").getPath() + " -Djava.awt.headless=true -cp "
                + new File(System.getProperty("user.dir"), "target/test-classes").getPath()
                + " " + NativeRecorder.class.getName();
    }
}
