/*
 * Each test binds a RecordingClient to a freshly started ScrdService and collects its status and
 * capture callbacks into two lists; after the test the session is force-stopped, the client
 * unbound, the service destroyed and SDK_INT set back to 35. The service and recorder work on
 * other threads and processes, so checks go through waitFor, which sleeps and advances the main
 * looper in turns. The helpers startCore, stopSession and waitFor are public static and use none
 * of this class's fields.
 */
package com.lanravex.android.scrd.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Build;
import android.os.Looper;

import com.lanravex.android.scrd.common.CaptureProfiles;
import com.lanravex.android.scrd.service.ipc.message.IsRunningResult;
import com.lanravex.android.scrd.service.ipc.message.ScreenCaptureMessage;
import com.lanravex.android.scrd.service.ipc.message.StartMessage;
import com.lanravex.android.scrd.service.remote.ImageInfo;
import com.lanravex.android.scrd.service.remote.RecordingClient;
import com.lanravex.android.scrd.service.remote.StartParameter;
import com.lanravex.android.scrd.service.remote.StatusListener;
import com.lanravex.android.scrd.stubs.NativeRecorder;
import com.lanravex.android.scrd.stubs.OldPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.Inflater;

/** The core recording service driven through RecordingClient, with the native recorder stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    /**
     * Gives each test its own directory for recordings and images, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app;
    ServiceController<ScrdService> core;
    RecordingClient client;
    /**
     * Callbacks arrive off the test thread, so both lists are locked on themselves when written
     * and read; a capture entry is the status, a space, then the path.
     */
    final List<Integer> statuses = new ArrayList<>();
    final List<String> captures = new ArrayList<>();

    @Before
    public void bindCore() throws Exception {
        app = RuntimeEnvironment.getApplication();
        core = startCore(app);
        client = new RecordingClient(app, true, null, new StatusListener() {
            @Override
            public void onStatus(int status) {
                synchronized (statuses) {
                    statuses.add(status);
                }
            }

            @Override
            public void onScreenCaptureStatus(int status, String path) {
                synchronized (captures) {
                    captures.add(status + " " + path);
                }
            }
        });
        client.bind();
        // Runs the main looper so the bind's connection callback completes before any test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unbind() {
        // The session stops first so the recorder process has exited and freed its port before the
        // service is destroyed.
        stopSession(core, client::forceStop);
        client.unbind();
        core.destroy();
        // SDK_INT is a static field shared across tests, so it is restored after each one.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /** The old phone's core service, once its receiver listens (a receiver shut down before that keeps its port). */
    public static ServiceController<ScrdService> startCore(Application app) throws Exception {
        ServiceController<ScrdService> core = OldPhone.setUp(app);
        // Reads the service's private receiver object by reflection, then polls its socket field.
        Object receiver = ReflectionHelpers.getField(core.get(), "ipcReceiver");
        waitFor(() -> ReflectionHelpers.getField(receiver, "socket") != null);
        return core;
    }

    /** Force-stops the core's session and waits until its recorder has exited and freed its port. */
    public static void stopSession(ServiceController<ScrdService> core, Runnable forceStop) {
        // Read before forceStop, so the wait still holds the process however the service changes
        // its field.
        Process recorder = core.get().recorderProcess;
        forceStop.run();
        waitFor(() -> core.get().currentParam == null && (recorder == null || !recorder.isAlive()));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds of 20 ms of sleep give the ten seconds; each round also advances the looper
        // clock by 20 ms, so delayed posts run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of ending the wait early.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // Checks once more after the loop, so a condition met on the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    boolean reported(int status) {
        synchronized (statuses) {
            return statuses.contains(status);
        }
    }

    StartParameter parameter(File file) {
        StartParameter p = new StartParameter();
        p.setFilePath(file.getPath());
        // Takes standard profile 0 from CaptureProfiles with touch disabled; callers set the other
        // fields they need.
        p.setStdProfile(CaptureProfiles.findStandardProfile(app, 0));
        p.setTouchEnable(false);
        return p;
    }

    @Test
    public void clientRecordsThroughTheCoreAndStops() throws Exception {
        // Before any session the client reports start error 0.
        assertEquals(0, client.getStartError());
        File file = new File(folder.getRoot(), "core.mp4");
        assertEquals(0, client.startRecord(parameter(file)));
        waitFor(() -> reported(2));
        waitFor(() -> file.length() > 0);
        assertEquals(1, client.isRunning());
        assertEquals(0, client.stopRecord());
        waitFor(() -> reported(4));
        // The full list checks both the set and the order of states, with nothing reported twice.
        assertEquals(Arrays.asList(1, 2, 3, 4), statuses);
        // The core clears currentParam only after the session has ended.
        waitFor(() -> core.get().currentParam == null);
    }

    @Test
    public void aRecorderLeftRunningIsStoppedBeforeTheNewSession() throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(NativeRecorder.command().split(" ")));
        // The recorder process is started directly with an output path and the fixed arguments,
        // outside the core's control.
        command.addAll(Arrays.asList(new File(folder.getRoot(), "old.mp4").getPath(), "16", "16", "0", "0", "0", "0", "0"));
        Process old = new ProcessBuilder(command).start();
        // The client reports 2 from that outside recorder before the new session starts.
        waitFor(() -> reported(2));
        File file = new File(folder.getRoot(), "new.mp4");
        assertEquals(0, client.startRecord(parameter(file)));
        // Starting the new session must end the old process, and the new file must still grow.
        waitFor(() -> !old.isAlive());
        waitFor(() -> file.length() > 0);
        // The core now holds a process of its own.
        assertNotNull(core.get().recorderProcess);
    }

    @Test
    public void captureWithAndWithoutARecordingWritesTheImageAndReportsItsPath() throws Exception {
        File image = new File(folder.getRoot(), "shot.jpg");
        // nothing answers the is-running query: the recorder is started for this one image
        assertEquals(99, client.screenCapture(image.getPath(), 1, 0, 0));
        waitFor(() -> !captures.isEmpty());
        assertEquals("0 " + image.getPath(), captures.get(0));
        assertTrue(image.length() > 0);
        // A capture without a recording reports no recording states.
        assertTrue(statuses.isEmpty());

        File during = new File(folder.getRoot(), "during.jpg");
        client.startRecord(parameter(new File(folder.getRoot(), "rec.mp4")));
        waitFor(() -> reported(2));
        assertEquals(99, client.screenCapture(during.getPath(), 1, 0, 0));
        waitFor(() -> captures.size() == 2);
        assertEquals("0 " + during.getPath(), captures.get(1));
        assertTrue(during.length() > 0);
    }

    @Test
    public void pauseAndResumeStopAndContinueTheRecorder() throws Exception {
        File file = new File(folder.getRoot(), "p.mp4");
        client.startRecord(parameter(file));
        waitFor(() -> reported(2));
        assertEquals(0, client.pauseRecord());
        // The wait lets data already in flight reach the file, so the next 500 ms must show no
        // growth.
        Thread.sleep(300);
        long paused = file.length();
        Thread.sleep(500);
        assertEquals(paused, file.length());
        assertEquals(0, client.resumeRecord());
        // Resuming must make the file grow again.
        waitFor(() -> file.length() > paused);
        assertTrue(reported(5) && reported(6));
        // a paused recorder still takes the stop
        assertEquals(0, client.pauseRecord());
        assertEquals(0, client.stopRecord());
        waitFor(() -> reported(4));
    }

    /** A binder of another process: it only carries transactions to the object behind it. */
    static IBinder elsewhere(IBinder target) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return target.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void anotherAppDrivesTheCoreThroughParcels() throws Exception {
        // The service's own binder is wrapped, so asInterface gets an object without a local
        // interface and returns a proxy, as in another process.
        IScrd remote = ScrdStub.asInterface(elsewhere(core.get().onBind(new Intent(app, ScrdService.class))));
        // Confirms the calls below go through parcels rather than direct method calls.
        assertFalse(remote instanceof ScrdStub);
        List<Integer> seen = new ArrayList<>();
        ScrdCallbackStub callback = new ScrdCallbackStub() {
            @Override
            public void notifyStatusMessages(int status) {
                synchronized (seen) {
                    seen.add(status);
                }
            }

            @Override
            public void screenCaptureStatusMessage(int status, String filePath) {
            }
        };
        // The callback is wrapped the same way, so status messages also come back as parcels.
        remote.registerCallback(ScrdCallbackStub.asInterface(elsewhere(callback)));
        File file = new File(folder.getRoot(), "remote.mp4");
        StartParameter p = parameter(file);
        // A 360 x 640 rectangle, which must survive the parcel of StartParameter.
        p.setSpecificRect(new Rect(0, 0, 360, 640));
        assertEquals(0, remote.startRecord(p));
        waitFor(() -> {
            synchronized (seen) {
                return seen.contains(2);
            }
        });
        // the capture rectangle came through the parcel
        assertTrue(core.get().currentParam.isUseVideoScMode());
        assertTrue(remote.isRunning());
        assertEquals(0, remote.stopRecord());
        waitFor(() -> file.length() > 0 && core.get().currentParam == null);
    }

    @Test
    public void aLogoIsDrawnIntoTheRecordersFrames() throws Exception {
        ImageInfo logo = new ImageInfo();
        logo.setWidth(2);
        logo.setHeight(1);
        // Two opaque white pixels in a 2 x 1 image.
        logo.setArgbData(new int[] {0xffffffff, 0xffffffff});
        File file = new File(folder.getRoot(), "logo.mp4");
        StartParameter p = parameter(file);
        p.setLogoImageInfo(logo);
        assertEquals(0, client.startRecord(p));
        waitFor(() -> file.length() > 0);
        int width = p.getStdProfile().getWidthPixel(), height = p.getStdProfile().getHeightPixel();
        // the recorder's first frame: brightness 0, with the white logo in its bottom-right corner
        Inflater frames = new Inflater();
        // The output file is read as one deflate stream, and the first width * height * 3 / 2
        // bytes are taken as the first frame.
        frames.setInput(Files.readAllBytes(file.toPath()));
        byte[] frame = new byte[width * height * 3 / 2];
        frames.inflate(frame);
        // (height - 1) * width + width - 1 equals width * height - 1, the last luma byte of the
        // frame.
        int corner = (height - 1) * width + width - 1;
        // A luma byte of 255 reads as -1 in a signed Java byte; the two logo pixels are 255 and
        // the pixel left of them is 0.
        assertEquals(-1, frame[corner]);
        assertEquals(-1, frame[corner - 1]);
        assertEquals(0, frame[corner - 2]);
    }

    @Test
    public void ipcMessagesKeepTheirByteLayout() {
        // An int followed by one byte: byte 1 reads as running, and byte 2 as not running.
        byte[] reply = ByteBuffer.allocate(8).putInt(0).put((byte) 1).array();
        IsRunningResult running = (IsRunningResult) new StartMessage().fromBytes(IsRunningResult.class, reply);
        assertTrue(running.running);
        reply[4] = 2;
        assertFalse(((IsRunningResult) new StartMessage().fromBytes(IsRunningResult.class, reply)).running);

        ScreenCaptureMessage capture = new ScreenCaptureMessage();
        capture.filePath = "/sdcard/x.jpg";
        ByteBuffer sent = ByteBuffer.allocate(1024);
        // The message begins with the int 3, followed by the path in a fixed 255-byte field padded
        // with zero bytes.
        capture.writeTo(sent);
        assertEquals(3, sent.getInt(0));
        byte[] path = Arrays.copyOfRange(sent.array(), 4, 4 + 255);
        assertArrayEquals(Arrays.copyOf("/sdcard/x.jpg".getBytes(), 255), path);
    }
}
