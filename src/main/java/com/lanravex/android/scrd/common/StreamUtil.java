/*
 * Copies one stream into another in 8 KB chunks until end of input, then closes both streams
 * whether or not the copy succeeded, so the caller gives up both. A read or write exception is
 * printed and gives false; close failures are ignored.
 */
package com.lanravex.android.scrd.common;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

    public static boolean copyStream(InputStream src, OutputStream dst) {
        try {
            byte[] buf = new byte[8192];
            int len;

            while ((len = src.read(buf)) != -1) {
                dst.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (src != null) {
                try {
                    src.close();
                } catch (Exception ignore) {
                    // ignore
                }
            }
            if (dst != null) {
                try {
                    dst.close();
                } catch (Exception ignore) {
                    // ignore
                }
            }
        }

        return true;
    }
}
