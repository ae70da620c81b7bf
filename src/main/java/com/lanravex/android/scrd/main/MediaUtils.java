/*
 * Static helpers used by the app's screens: sharing and opening files through chooser or view
 * intents, vibration feedback, closing system dialogs, storing the recording flag, and small view
 * setup. Every activity launch goes through start, which adds a new-task flag when the context is
 * not an Activity.
 */
package com.lanravex.android.scrd.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravex.android.scrd.common.PrefsUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Static helpers for sharing and opening media, small user feedback and view setup.
 */
final class MediaUtils {

    static void setRecordingFlag(Context context, int flag) {
        PrefsUtils.putPreference(context, "recording_flag", flag);
    }

    /** Asks the system to close the status bar and other system dialogs. */
    static void closeStatusBar(Context context, int reason) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
    }

    /** Gives the user the given number of short vibrations. */
    static void notifyUser(Context context, int count) {
        // Each vibration is a pause then a buzz, both 80 ms, so count 2 gives four entries (wait,
        // buzz, wait, buzz), and repeat index -1 plays the pattern once.
        long[] pattern = new long[count * 2];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = 80L;
        }
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, -1);
    }

    static void shareUris(Context context, ArrayList uris, String title, String type) {
        // One uri is sent with ACTION_SEND and a single EXTRA_STREAM; zero or several uris use
        // ACTION_SEND_MULTIPLE with the whole list.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, (Uri) uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        start(context, Intent.createChooser(intent, title));
    }

    static void shareFiles(Context context, ArrayList<Uri> uris, String title, String type) {
        shareUris(context, uris, title, type);
    }

    static void shareFile(Context context, String path, String type) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        uris.add(Uri.fromFile(new File(path)));
        // A single file is shared with no chooser title.
        shareUris(context, uris, null, type);
    }

    static void openFile(Context context, String path, String type) {
        start(context, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type));
    }

    static void openMedia(Context context, String path, String type) {
        openFile(context, path, type);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as a service, needs
        // FLAG_ACTIVITY_NEW_TASK; without it the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void applyFont(Context context, View view) {
        // Views that are not TextViews are left unchanged, while subclasses such as Button and
        // EditText get the light font too.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
    }

    static void applyClickAnimation(Context context, View view) {
        view.setOnTouchListener(new ClickAnimationListener(context));
    }

    static int dpToPx(Context context, float dp) {
        // The result is rounded to whole pixels: for example, 1.3 dp at density 2.0 gives 2.6 px,
        // which becomes 3.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    static void setupButton(Context context, ImageView button) {
        applyClickAnimation(context, button);
    }
}
