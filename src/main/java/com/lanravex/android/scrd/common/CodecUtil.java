/*
 * Queries the device's media codecs. It finds the first encoder for a mime type, picks a YUV420
 * semi-planar input color format from that encoder, and checks that an AVC encoder can be created.
 */
package com.lanravex.android.scrd.common;

import static com.lanravex.android.scrd.common.Logger.logException;
import static com.lanravex.android.scrd.common.Logger.logInfo;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

public class CodecUtil {
    private static final String tag = CodecUtil.class.getSimpleName();


    /**
     * Returns the first color format of the encoder for the given mime type that is handled
     * here, or -1 if there is none. Throws if no encoder supports the mime type.
     */
    public static int findColorFormat(String mimeType) {
        MediaCodecInfo codecInfo = findEncoderInfo(mimeType);
        if (codecInfo == null)
            throw new RuntimeException("Unable to find an appropriate codec for " + mimeType);

        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        // Starts at 0 so that, when no listed format is handled, the check below turns the result
        // into -1.
        int colorFormat = 0;
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            if (isSupportedColorFormat(capabilities.colorFormats[i])) {
                colorFormat = capabilities.colorFormats[i];
                break;
            }
        }

        // Example: an encoder listing a planar and a semi-planar YUV420 format yields the
        // semi-planar value, while one listing only the planar format yields -1.
        if (colorFormat > 0) {
            logInfo(tag, "support color format for " + codecInfo.getName() + " colorFormat:" + colorFormat + " mimeType:" + mimeType);

        } else {
            // no supported color format
            colorFormat = -1;
        }
        return colorFormat;
    }

    /**
     * Returns true if this color format is handled here.
     */
    private static boolean isSupportedColorFormat(int colorFormat) {
        switch (colorFormat) {
            // only YUV420 semi-planar is handled
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true if an AVC encoder can be created.
     */
    public static boolean isAvcEncoderAvailable(int width, int height) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        MediaCodec encoder;
        try {
            // Creating and then releasing an encoder is the whole test. Any failure, such as no
            // AVC encoder on the device, is logged and gives false.
            encoder = MediaCodec.createEncoderByType("video/avc");
            // Released right away so the probe does not keep a codec instance open.
            encoder.release();
            return true;
        } catch (Exception e) {
            logException(tag, e);
            return false;
        }
    }

    private static MediaCodecInfo findEncoderInfo(String mimeType) {
        MediaCodecInfo codecInfo = null;

        // Codecs are walked in the platform's list order, so the first encoder in that order that
        // supports the type is chosen.
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);

            if (!info.isEncoder()) {
                continue;
            }

            String[] types = info.getSupportedTypes();
            for (String supportedType : types) {
                // Mime types match without regard to case; decoders were skipped above.
                if (supportedType.equalsIgnoreCase(mimeType)) {
                    Logger.logWarn(tag, "SelectCodec : " + info.getName());
                    codecInfo = info;
                    return codecInfo;
                }
            }
        }

        // Null here makes findColorFormat throw.
        return codecInfo;
    }
}
