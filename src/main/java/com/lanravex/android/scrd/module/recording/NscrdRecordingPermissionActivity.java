/*
 * Lives for one consent round only: onCreate asks once, and onActivityResult broadcasts the answer
 * and finishes the activity.
 */
package com.lanravex.android.scrd.module.recording;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

/**
 * Asks the system's screen-capture consent and answers the recording service by broadcast:
 * ACTION_NSCRD_PERMISSION_SUCCESS with the result and the extras it was started with, or
 * ACTION_NSCRD_PERMISSION_FAILED.
 */
public class NscrdRecordingPermissionActivity extends Activity {
    static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has saved state and does not ask a second time.
        if (savedInstanceState == null) {
            MediaProjectionManager manager =
                    (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success needs both RESULT_OK and a non-null data intent; a denied or cancelled request
        // sends the failure action.
        Intent answer = new Intent(resultCode == RESULT_OK && data != null
                ? "com.lanravex.android.scrd.main.ACTION_NSCRD_PERMISSION_SUCCESS"
                : "com.lanravex.android.scrd.main.ACTION_NSCRD_PERMISSION_FAILED");
        // The receiver gets back the extras this activity was started with.
        if (getIntent().getExtras() != null) {
            answer.putExtras(getIntent().getExtras());
        }
        // Both actions carry resultCode and resultData, written after the copied extras, so they
        // replace any extras of the same names.
        answer.putExtra("resultCode", resultCode);
        answer.putExtra("resultData", data);
        sendBroadcast(answer);
        finish();
    }
}
