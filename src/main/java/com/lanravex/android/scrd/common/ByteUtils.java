/*
 * Small byte helpers: reading a big-endian int, decoding a one-byte boolean, turning strings into
 * fixed-length byte fields, and copying a byte range.
 */
package com.lanravex.android.scrd.common;

public final class ByteUtils {

    public final static int readBigEndianInt(byte[] b, int offset)
    {
        // Masking each byte with 0xFF stops sign extension, so bytes 00 00 01 02 give 258. Index
        // offset+3 must lie inside the array.
        return (b[offset] & 0xFF) << 24
                | (b[offset + 1] & 0xFF) << 16
                | (b[offset + 2] & 0xFF) << 8
                | (b[offset + 3] & 0xFF);
    }

    public static boolean toBoolean(byte b) {
        // Only exactly 1 is true; 2 or -1 give false.
        return b == 1;
    }

    public static byte[] toPaddedBytes(String data, int total) {
        return toBytesWithAlignment(data, total, true);
    }

    public static byte[] toBytesWithAlignment(String data, int total, boolean alignLeft) {

        byte[] convertedBytes;

        if (data == null) {
            convertedBytes = new byte[total];
        } else {
            // Encodes with the platform default charset, so a multi-byte character counts as
            // several bytes toward total and can be cut in the middle when the string is
            // truncated.
            byte[] rawBytes = data.getBytes();
            int rawBytesLen = rawBytes.length;

            if (rawBytesLen == total) {
                // When the lengths are equal, the encoded array itself is returned without
                // copying.
                convertedBytes = rawBytes;
            } else {
                // Converted byte array of a fixed length
                convertedBytes = new byte[total];

                if (rawBytesLen > total) {
                    // Input that is too long keeps its first total bytes, whatever the alignment.
                    System.arraycopy(rawBytes, 0, convertedBytes, 0, total);
                } else {
                    /* String length is less than total.
                     * Left alignment:  copy to the start, zero padding at the end
                     * Right alignment: copy to the end, zero padding at the start
                     */
                    if (alignLeft) {
                        System.arraycopy(rawBytes, 0, convertedBytes, 0, rawBytesLen);
                    } else {
                        // Example: "abc" with total 5 gives 00 00 61 62 63 here, and 61 62 63 00
                        // 00 when left-aligned.
                        System.arraycopy(rawBytes, 0, convertedBytes, total - rawBytesLen, rawBytesLen);
                    }
                }
            }
        }

        return convertedBytes;

    }

    /**
     * Returns a new array containing a portion of a given byte array.
     *
     * @param b
     *            The array to copy a portion of.
     * @param from
     *            The offset of the first byte of the portion to copy.
     * @param length
     *            The number of bytes of the portion to copy.
     *
     * @throws IndexOutOfBoundsException
     *             If the portion specified by <code>from, length</code> would reach outside the
     *             bounds of the input array.
     *
     * @return A new byte array of the given length, containing the requested portion of
     *         <code>b</code>.
     */
    public static final byte[] copyOfRange(byte[] b, int from, int length) {
        byte[] r = new byte[length];
        System.arraycopy(b, from, r, 0, length);
        return r;
    }
}
