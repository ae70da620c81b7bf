/*
 * Startup screen that begins ModuleLoader's module initialisation in onCreate and reacts to the
 * outcome through the DialogCallback and ValueListener methods. Depending on the store choice, it
 * either opens a Play Store page for the app or the addon, or downloads the addon file with
 * ApkDownloader into internal storage. After the download, onEntry copies the file into the module
 * directory and opens the APK installer. progressDialog is shared by the callbacks and is
 * dismissed before any new UI appears. finishAfterSplash keeps the screen up for at least one
 * second before MainActivity opens.
 */
package com.lanravex.android.scrd.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import com.lanravex.android.scrd.common.RootChecker;
import com.lanravex.android.scrd.common.StreamUtil;

public class InitActivity extends android.support.v7.app.AppCompatActivity implements DialogCallback, ValueListener {

    static final String LOG_TAG = InitActivity.class.getSimpleName();
    Handler       handler;
    ProgressDialog progressDialog;
    ProgressDialog downloadDialog;
    ModuleLoader   updateChecker;
    BaseApplication app;
    ApkDownloader downloader;

    private long startTimeMillis;
    private boolean keepCache;

    /**
     * Schedules message 1 on the InitHandler. What that message does is decided by InitHandler.
     */
    private void postDelayedMessage(long delayMillis) {
        handler.sendEmptyMessageDelayed(1, delayMillis);
    }

    /**
     * Calling finish() after starting MainActivity means Back does not return to this screen.
     */
    final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Enforces a one-second minimum display. For example, after 300 ms it posts a 700 ms delay,
     * and after 1500 ms it opens MainActivity at once. At exactly 1000 ms it posts with a 0 ms
     * delay.
     */
    private void finishAfterSplash() {
        long durationTimeMillis = System.currentTimeMillis() - startTimeMillis;
        AppLog.logDebug(LOG_TAG, "durationTimeMillis = " + durationTimeMillis);
        if (durationTimeMillis > 1000L) {
            openMainActivity();
        } else {
            postDelayedMessage(1000L - durationTimeMillis);
        }
    }

    private void prepareInit() {
    }

    /**
     * prepareInit is an empty step, so module initialisation starts right away.
     */
    private void startInit() {
        prepareInit();
        updateChecker.initModule();
    }

    @Override
    public void handleChoice(int appType, int storeType) {
        AppLog.logDebug(LOG_TAG, "appType:" + appType + " storeType:" + storeType);
        if (isFinishing()) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A storeType of 2 with appType 2 opens the addon's store page, and with appType 1 it
        // opens this app's page. Every other combination downloads the file, including the (2, 1)
        // call from handleInput, whose storeType is 1.
        if (storeType == 2 && (appType == 1 || appType == 2)) {
            Toast.makeText(this, StringRes.update_google_play_store, Toast.LENGTH_LONG).show();
            Uri uri = null;
            switch (appType) {
                case 2:
                uri = Uri.parse(String.format("market://details?id=%s", ModuleLoader.getAddonPackageName(this)));
                break;
                case 1:
                uri = Uri.parse(String.format("market://details?id=%s", getPackageName()));
                break;
            }
            AppLog.logDebug(LOG_TAG, "market uri:" + uri);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            finish();
        }
        else {
            // The dialog is created only if it is missing, but it is reconfigured on every call,
            // including a new cancel listener.
            if (downloadDialog == null) {
                downloadDialog = new ProgressDialog(this);
            }
            downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloadDialog.setMessage(getString(StringRes.download));
            downloadDialog.setIndeterminate(false);
            downloadDialog.setOnCancelListener(new InitCancelListener(this));
            try {
                // getName keeps only the last path segment of the name built from addonJson. For
                // example, md5 "abc" and fileName "addon.apk" give "<filesDir>/abc_addon.apk".
                String path = getFilesDir().getPath()+File.separator+new File(updateChecker.addonJson.getString("md5")+"_"+updateChecker.addonJson.getString("fileName")).getName();
                String target = ModuleLoader.createModuleDir()+File.separator+new File(updateChecker.addonJson.getString("fileName")).getName();
                downloader = new ApkDownloader(this, downloadDialog, path, target, updateChecker.addonJson.getString("fileName"));
                // Download URL in the form "<addonServer>/m/android/<manufacturer>/<fileName>".
                downloader.start(String.format("%s/m/android/%s/%s", app.getAddonServer(), updateChecker.addonJson.getString("manufacturer"), updateChecker.addonJson.getString("fileName")));
            }
            catch(Exception ex) {
                ex.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void handleInput(String addonName, String fileName) {
        File module = new File(ModuleLoader.createModuleDir(), new File(fileName).getName());
        if (module.exists()) {
            ModuleLoader.openApkInstaller(this, module);
            finish();
        } else {
            handleChoice(2, 1);
        }
    }

    @Override
    public void showDialog(AlertDialog.Builder builder) {
        AppLog.logDebug(LOG_TAG, "moduleResultShowAlertMessage");
        if (isFinishing()) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog popup = builder.create();
        popup.show();
    }

    @Override
    public void onEntry(String path, String fileName) {
        AppLog.logDebug(LOG_TAG, "path:"+path+" fileName:"+fileName);
        File module = null;
        try {
            module = new File(ModuleLoader.createModuleDir()+File.separator+fileName);
            if (module.exists()) {
                module.delete();
            }
            if (!StreamUtil.copyStream(openFileInput(new File(path).getName()), new FileOutputStream(module))) {
                module.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A missing or zero-length file counts as failure. Both branches finish the activity.
        if (module.exists() && module.length() != 0) {
            ModuleLoader.openApkInstaller(this, module);
            finish();
        }
        else {
            finish();
        }
    }

    @Override
    public void onClose() {
        AppLog.logDebug(LOG_TAG, "moduleResultFinish");
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onRetry() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finishAfterSplash();
    }

    @Override
    public void onExit() {
        // Returns early while finishing and otherwise does nothing.
        if (isFinishing()) {
            return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes every pending message and callback, so a delayed message 1 does not fire after
        // Back.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.init);
        // The result of RootChecker.isRooted is stored in keepCache and passed to ModuleLoader.
        keepCache = RootChecker.isRooted();
        app = (BaseApplication) getApplicationContext();
        handler = new InitHandler(this);
        updateChecker = new ModuleLoader(this, handler, 4, keepCache);
        progressDialog = new ProgressDialog(this);
        // The progress dialog cannot be cancelled, so only the callbacks here dismiss it.
        progressDialog.setCancelable(false);
        downloadDialog = new ProgressDialog(this);
        // The start time is taken before startInit, so module initialisation counts toward the
        // one-second minimum.
        startTimeMillis = System.currentTimeMillis();
        startInit();
    }
}
