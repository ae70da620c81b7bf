/*
 * Shows user messages: a centered custom toast displaying a count, and a titled OK alert that
 * falls back to a long toast when the context is not an activity.
 */
package com.lanravex.android.scrd.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MessageUtils {

    public static Toast showCountToast(Context ctx, int count, int duration, Toast prevToast) {

        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutIds.record_count, null);
        TextView countView = (TextView) layout.findViewById(ViewIds.countText);
        countView.setText(String.valueOf(count));

        // Cancelling the earlier toast makes rapid updates replace the number instead of queueing
        // behind it; the returned toast is meant to come back as prevToast next time.
        if (prevToast != null)
            prevToast.cancel();

        Toast toast = new Toast(ctx);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();

        return toast;
    }

    public static void showMessage(Context ctx, String title, String message) {

        if(ctx instanceof Activity)  {
            Activity activity = (Activity) ctx;
            // Alert
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            // A null title leaves the dialog untitled.
            if(title != null)
                builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, null);
            AlertDialog alertDialog = builder.create();

            // Nothing is shown while the activity is finishing.
            if (!activity.isFinishing()) {
                alertDialog.show();
            }
        } else {
            // No activity to host a dialog, fall back to a toast
            Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
        }
    }
}
