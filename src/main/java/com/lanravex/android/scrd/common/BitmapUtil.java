/*
 * Converts pixel ints into byte arrays, four bytes per int, in two different byte orders.
 */
package com.lanravex.android.scrd.common;

import android.graphics.Bitmap;

import com.lanravex.android.scrd.service.remote.BitmapPixels;

public class BitmapUtil {

    /**
     * @param bmp
     * @return pixels as bytes in the order of {@link #intsToBytes(int[])}
     */
    public static byte[] bitmapToBytes(Bitmap bmp) {
        // The output length is four times the number of ints that readPixels returns.
        return intsToBytes(BitmapPixels.readPixels(bmp));
    }

    /**
     * @param argb The components of this color are interpreted to represent
     *             {alpha, red, green, blue} in the same bit layout as <a
     *             href="{@docRoot}reference/android/graphics/Bitmap.Config.html#ARGB_8888">ARGB_8888</a>.
     * @return bytes in the order red, green, blue, alpha per pixel
     */
    public static byte[] argbToBytes(int[] argb) {
        // Example: 0x80112233 becomes 11 22 33 80. The alpha shift needs no mask because the cast
        // to byte keeps only the low 8 bits.
        byte bytes[] = new byte[argb.length << 2];
        int j = 0;

        for (int i = 0; i < argb.length; i++) {
            bytes[j++] = (byte) ((argb[i] >> 16) & 0xFF);
            bytes[j++] = (byte) ((argb[i] >> 8) & 0xFF);
            bytes[j++] = (byte) ((argb[i]) & 0xFF);
            bytes[j++] = (byte) ((argb[i] >> 24));
        }

        return bytes;
    }

    /**
     * @param pixels
     * @return each int as four little-endian bytes (blue, green, red, alpha for ARGB pixels)
     */
    public static byte[] intsToBytes(int[] pixels) {
        // Example: the same 0x80112233 becomes 33 22 11 80 here, since unsigned shifts and masks
        // take each byte from lowest to highest.
        byte bytes[] = new byte[pixels.length << 2];

        for (int i = 0; i < pixels.length; i++) {
            bytes[i << 2] = (byte) ((pixels[i] >>> 0) & 0xff);
            bytes[(i << 2) + 1] = (byte) ((pixels[i] >>> 8) & 0xff);
            bytes[(i << 2) + 2] = (byte) ((pixels[i] >>> 16) & 0xff);
            bytes[(i << 2) + 3] = (byte) ((pixels[i] >>> 24) & 0xff);
        }

        return bytes;
    }
}
