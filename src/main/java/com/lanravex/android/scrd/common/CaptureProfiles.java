/*
 * Picks a capture profile from a fixed preset table and adapts it to the device's display and
 * audio input. A preset is chosen by height (findStandardProfile, getDefaultProfile,
 * findProfileByName). fitProfileToDisplay then derives the other side from the display's aspect
 * ratio through computeOptimalSize, swaps width and height, and logs whether an AVC encoder
 * accepts the size. It also settles on a sample rate for which stereo 16-bit recording reports a
 * valid minimum buffer. Presets looked up here are returned as clone() results, while
 * resolveProfile adapts the profile it is handed by calling its setters.
 */
package com.lanravex.android.scrd.common;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lanravex.android.scrd.service.remote.StandardProfile;

public class CaptureProfiles {
    private final static String                    TAG   = CaptureProfiles.class
                                                                 .getSimpleName();

    /**
     * Fallback sample rates, tried highest first, when the profile's own rate yields no positive
     * minimum buffer size.
     */
    public static final int[]                      sampleRates = {
            48000, 44100, 22050, 16000, 11025,  8000
    };

    /**
     * Ordered from tallest to shortest. findStandardProfile relies on this to return the tallest
     * fitting preset, and fitProfileToDisplay falls back to the last, shortest entry.
     */
    public final static StandardProfile[]          profiles       = {
            new StandardProfile("1080p", 1080, 30,
                    new int[] { 12000000, 8100000, 4100000 }, 48000, 192000),
            new StandardProfile("720p", 720, 30,
                    new int[] { 7500000, 5100000, 2600000 }, 48000, 128000),
            new StandardProfile("480p", 480, 30,
                    new int[] { 4000000, 2700000, 1400000 }, 44100, 64000),
            new StandardProfile("360p", 360, 30,
                    new int[] { 1500000, 1000000, 520000 }, 44100, 64000)
    };

    /**
     * value 을 기준으로 뷰포트 사이즈가 같은 값이 나오는 경우를 계산해서 반환한다.
     * 
     * 만일 계산된 값을 찾을 수 없는 경우에는 주어진 value 를 전체 크기에 대한 비율로 계산해서 반환한다.
     * 
     * @param rotated true 가 세로 회전 상태
     */
    public static int computeOptimalSize(int width, int height, int v, boolean phone,
            boolean rotated) {
        // p is the display's width/height ratio or its inverse; the choice depends on whether the
        // natural orientation is portrait and whether the screen is turned 90 degrees.
        double p;
        if (phone) {
            p = rotated ? (double) height / width : (double) width / height;
        } else {
            p = rotated ? (double) width / height : (double) height / width;
        }
        Logger.logDebug(TAG, "OptimalSize : " + width + "x" + height + " v:" + v
                + " rotated:" + rotated + " isPhone:" + phone + " p:" + p);
        // Tries v, v+1, … for as many steps as the longer display side and returns the first value
        // that divides exactly by p, so the other side comes out whole. For 1080x1920, phone, not
        // rotated: p = 0.5625, v=720 gives 1280 at i=0, while v=480 needs i=6 (486) and returns
        // 864.
        for (int i = 0, loop = (width < height ? height : width); i < loop; ++i) {
            double tv = (v + i) / p;
            if ((v + i) % p == 0) {
                Logger.logDebug(TAG, "find value[" + i + "] >> " + (int) tv);
                return (int) tv;
            }
        }
        // No exact multiple was found, so the ratio result is truncated toward zero.
        Logger.logWarn(TAG, "not found optimal size returned >>>>>>>>>>>>>>>>>>>>> " + v / p);
        return (int) (v / p);
    }

    /**
     * Returns the first preset whose height is at most the limit, adapted by fitProfileToDisplay.
     * A null profile reaches that call when nothing fits, and the call then substitutes the
     * shortest preset.
     */
    @SuppressWarnings("deprecation")
    public static StandardProfile findStandardProfile(Context context,
            int maxHeight) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = DisplayUtil.getRealDisplayMetrics(wm);
        // The limit used when maxHeight is 0 is the shorter side of the real display metrics.
        int maxSizeValue = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels
                : metrics.heightPixels;

        StandardProfile profile = null;
        boolean found = false;
        for (StandardProfile p : profiles) {
            // maxHeight 0 means "use the display's shorter side"; any other value is the cap
            // itself. Example: a shorter side of 800 skips 1080p and picks 720p.
            switch (maxHeight) {
                case 0:
                    if (p.getHeightPixel() <= maxSizeValue) {
                        profile = p.clone();
                        Logger.logDebug(TAG, "get standard profile >> " + profile);
                        found = true;
                    }
                    break;
                default:
                    if (p.getHeightPixel() <= maxHeight) {
                        profile = p.clone();
                        found = true;
                    }
                    break;
            }

            if (found) {
                break;
            }
        }
        
        return fitProfileToDisplay(context, profile);
    }

    public static StandardProfile resolveProfile(Context context, StandardProfile profile) {
        return fitProfileToDisplay(context, profile);
    }
    
    public static StandardProfile findProfileByName(String profileName) {
        for (StandardProfile p : profiles) {
            if (p.getName().equals(profileName)) return p.clone();
        }
        return null;
    }
    
    public static boolean hasSupportedWidth(Context context) {
        boolean hasWidth = false;
        DisplayMetrics metrics = DisplayUtil.getDisplayMetricsOf(context);
        
        for (StandardProfile p : profiles) {
            if (metrics.widthPixels >= p.getWidthPixel()) {
                hasWidth = true;
                break;
            }
        }
        
        return hasWidth;
    }

    public static StandardProfile getDefaultProfile(Context context) {
        return findStandardProfile(context, 0);
    }

    /**
     * Mutates and returns the profile given, or a clone of the shortest preset when it is null.
     */
    @SuppressWarnings("deprecation")
    public static StandardProfile fitProfileToDisplay(Context context, StandardProfile profile) {
        if (profile == null) {
            Logger.logError(TAG, "not find optimal standard profile.");
            profile = profiles[profiles.length - 1].clone();
        }

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = DisplayUtil.getRealDisplayMetrics(wm);
        Display display = wm.getDefaultDisplay();
        // Together with isRotated90, this chooses which ratio computeOptimalSize uses.
        boolean isPhone = DisplayUtil.isNaturalOrientationPortrait(context);
        int value = profile.getHeightPixel();

        boolean rotate = DisplayUtil.isRotated90(context);
        if (rotate) {
            Logger.logDebug(TAG, "rotate : " + display.getRotation());
            profile.setWidthPixel(computeOptimalSize(metrics.widthPixels,
                    metrics.heightPixels, value, isPhone, true));
            profile.setHeightPixel(value);
        } else {
            Logger.logDebug(TAG, "rotation : none");
            profile.setWidthPixel(computeOptimalSize(metrics.widthPixels,
                    metrics.heightPixels, value, isPhone, false));
        }

        // 가로와 세로 값을 맞바꾼다.
        int width = profile.getWidthPixel();
        // After the swap, the preset height becomes the width. In the 1080x1920 example a 720
        // preset ends as 720 wide and 1280 high.
        profile.setWidthPixel(profile.getHeightPixel());
        profile.setHeightPixel(width);
        
        // The encoder check only logs; the profile is returned either way.
        if (CodecUtil.isAvcEncoderAvailable(profile.getWidthPixel(), profile.getHeightPixel())) {
            Logger.logInfo(TAG, "supported screen size >> " + profile.getWidthPixel() + "x"
                    + profile.getHeightPixel());
        } else {
            Logger.logWarn(TAG, "unsupported screen size >> " + profile.getWidthPixel() + "x"
                    + profile.getHeightPixel());
        }
        
        int bufferSize = AudioRecord.getMinBufferSize(profile.getAudioSampleRate(),
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize reports unsupported parameters with a non-positive error value, which
        // triggers the scan of sampleRates.
        if (bufferSize <= 0) {
            for (int sampleRate : sampleRates) {
                bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                if (bufferSize > 0) {
                    profile.setAudioSampleRate(sampleRate);
                    break;
                }
            }
        }

        // Stores double the reported minimum buffer size for the rate in effect.
        profile.setAudioBufferSize(bufferSize * 2);
        
        return profile;
    }
}
