/*
 * Finds the core and addon packages installed on the device, asks the addon server for addon
 * details, and presents the resulting choices as dialogs. The constructor loads package info, and
 * requestAddonInfo posts device details to the server and hands the reply to VersionCheckCallback.
 * Status codes go back to the caller as messages on the given handler, with what set to
 * messageWhat and the status boxed in obj. showDialog turns a type code into an update, install,
 * unsupported or error dialog, or into a direct retry or exit on the DialogCallback.
 */
package com.lanravex.android.scrd.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanravex.android.scrd.core.CallerPolicy;
import com.lanravex.android.scrd.common.PackageUtils;
import com.lanravex.android.scrd.common.PrefsUtils;

public class ModuleLoader {

    /**
     * Points to a hidden directory at the root of external storage, which is created on demand by
     * createModuleDir.
     */
    public static final String MODULE_DIR = new StringBuilder()
            .append(Environment.getExternalStorageDirectory().getPath())
            .append(File.separator)
            .append(".lanravex_arc")
            .toString();

    final static String TAG = ModuleLoader.class.getSimpleName();

    Handler handler;
    Context context;
    BaseApplication application;
    CallerPolicy settings;
    PackageInfo corePackageInfo;
    PackageInfo addonPackageInfo;
    ApplicationInfo addonAppInfo;
    JSONObject addonJson;
    String addonName;
    /**
     * Sets the message what used for every status this loader sends, so the caller's handler can
     * tell these messages apart from its own.
     */
    int messageWhat;
    boolean installed;
    boolean rooted;

    /**
     * The application context must be both a BaseApplication and a CallerPolicy, or these casts
     * throw ClassCastException.
     */
    public ModuleLoader(Context context, Handler handler, int messageWhat, boolean rooted) {
        this.application = (BaseApplication) context.getApplicationContext();
        this.settings = (CallerPolicy) context.getApplicationContext();
        this.context = context;
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.rooted = rooted;

        loadPackageInfo();
    }

    /**
     * A null platform gives 0, "main" gives 1, and any other value gives 2.
     */
    public static int getPlatformType(String platform) {
        if (platform == null)
            return 0;

        return platform.equals("main") ? 1 : 2;
    }

    /**
     * The message is parsed as HTML, and the dialog cannot be cancelled, so the user has to press
     * one of its buttons.
     */
    private AlertDialog.Builder createAlertBuilder(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(Html.fromHtml(msg));
        builder.setCancelable(false);
        return builder;
    }

    public static String createModuleDir() {
        File dirFile = new File(MODULE_DIR);
        // mkdirs also creates missing parents, and its result is ignored, so the returned path may
        // not exist if creation failed.
        if (!dirFile.exists())
            dirFile.mkdirs();
        return dirFile.getPath();
    }

    /**
     * Returns the app's own package for a system caller or when the saved manufacturer is
     * "rooted". Otherwise it builds an addon name from the saved core package name if one exists,
     * or else from the manufacturer, so a manufacturer of "xyz" gives
     * com.lanravex.android.scrd.addon.xyz. It returns null when no manufacturer is saved.
     */
    public static String getAddonPackageName(Context context) {
        String packageName = null;

        if (((CallerPolicy) context.getApplicationContext()).isSystemCaller()) {
            packageName = context.getPackageName();
        } else {
            String addonName = PrefsUtils.getPreferences(context).getString("manufacturer", null);

            if (addonName != null) {
                if (addonName.equals("rooted")) {
                    packageName = context.getPackageName();
                } else {
                    String separateName = PrefsUtils.getPreferences(context).getString("separate_core_package_name", null);
                    if (separateName != null)
                        packageName = buildAddonPackageName(separateName);
                    else
                        packageName = buildAddonPackageName(addonName);
                }
            }
        }

        return packageName;
    }

    /**
     * The status travels as a boxed Integer in obj, so the receiving handler must unbox it from
     * there.
     */
    void sendMessage(int status) {
        Message msg = this.handler.obtainMessage(this.messageWhat);
        msg.obj = Integer.valueOf(status);
        msg.sendToTarget();
    }

    public static void openApkInstaller(Context context, File apkFile) {
        if (apkFile != null)
            PackageUtils.startInstall(context, Uri.fromFile(apkFile));
    }

    public static String buildAddonPackageName(String s) {
        return String.format("com.lanravex.android.scrd.addon.%s", new Object[] {s});
    }

    final boolean isSupported() {
        return true;
    }

    /**
     * Type 2 offers an update and type 3 an install. Types 1 and 0 call onRetry and onExit
     * straight away, and types 4 to 7 show unsupported or error dialogs. Any other type does
     * nothing. Types 2 and 3 read addonJson, so it must be set before they are used, and a missing
     * key throws JSONException.
     */
    public void showDialog(DialogCallback listener, int type) throws JSONException {
        switch (type) {
            case 2:
                // update
                int platformType = getPlatformType(this.addonJson.getString("model"));
                String binaryFileName = this.addonJson.getString("fileName");
                String alias = this.addonJson.getString("alias");
                String updateFormat = this.context.getString(StringRes.app_update_message);
                String msg = String.format(updateFormat, new Object[] { alias });

                AlertDialog.Builder builder = createAlertBuilder(this.context.getString(StringRes.update), msg);

                // When googlePlaySupport is false, the user installs the binary by hand from its
                // file name. Otherwise the button leads to the store.
                if (!this.addonJson.getBoolean("googlePlaySupport")) {
                    builder.setPositiveButton(StringRes.install_manual,
                            new ChoiceClickListener(this, listener, binaryFileName, platformType));
                } else {
                    builder.setPositiveButton("PlayStore",
                            new OptionClickListener(this, listener, platformType));
                }

                builder.setNegativeButton(android.R.string.no, new DismissClickListener(this, listener));
                listener.showDialog(builder);
                break;
            case 3:
                // install
            	msg = String.format(this.context.getString(StringRes.question_install_addon), new Object[] { this.addonJson.getString("alias")});
                binaryFileName = this.addonJson.getString("fileName");

                builder = createAlertBuilder(this.context.getString(StringRes.install_addon), msg);

                if (!this.addonJson.getBoolean("googlePlaySupport")) {
                    builder.setPositiveButton(StringRes.install_manual,
                            new SelectTextClickListener(this, listener, binaryFileName));
                } else {
                    builder.setPositiveButton("PlayStore",
                            new ConfirmClickListener(this, listener));
                }

                builder.setNegativeButton(android.R.string.no, new ReturnClickListener(this, listener));
                listener.showDialog(builder);
                break;
            case 1:
                listener.onRetry();
                break;
            case 0:
                listener.onExit();
                break;
            case 4:
                // unsupported platform
                msg = String.format("<b>%s</b><br>(%s, %s)<br><br>%s", new Object[] {
                        this.context.getString(StringRes.unsupported_platform),
                        android.os.Build.MANUFACTURER,
                        android.os.Build.VERSION.RELEASE,
                        this.context.getString(StringRes.supported_device_info)
                });

                builder = createAlertBuilder(this.context.getString(StringRes.not_support), msg);
                builder.setPositiveButton(android.R.string.ok, new BackClickListener(this, listener));

                listener.showDialog(builder);
                break;
            // Shows the same text layout as type 4 but with the unsupported-manufacturer heading.
            // Its OK button goes to RetryClickListener instead of BackClickListener.
            case 5:
                // unsupported manufacturer
                msg = String.format("<b>%s</b><br>(%s, %s)<br><br>%s", new Object[] {
                        this.context.getString(StringRes.unsupported_manufacturer),
                        Build.MANUFACTURER,
                        Build.VERSION.RELEASE,
                        this.context.getString(StringRes.supported_device_info)
                });

                String detail = String.format("%s[%s]<br>integration:%s", new Object[] {
                        android.os.Build.MANUFACTURER,
                        android.os.Build.MODEL,
                        this.settings.isSystemCaller() ? "Yes" : "No"
                });

                builder = createAlertBuilder(this.context.getString(StringRes.not_support), msg);
                builder.setPositiveButton(android.R.string.ok, new RetryClickListener(this, listener));

                listener.showDialog(builder);
                break;
            case 6:
                // common error
                if (PrefsUtils.getPreferences(this.context).getBoolean("first_load_core_check", false)) {
                    listener.onRetry();
                } else {
                    msg = this.context.getString(StringRes.module_check_failed1) + " (" + 1 + ")";
                    builder = createAlertBuilder(this.context.getString(StringRes.error), msg);
                    builder.setPositiveButton(android.R.string.ok, new ProceedClickListener(this, listener));
                    listener.showDialog(builder);
                }
                break;
            case 7:
                // common error #2
                if (PrefsUtils.getPreferences(this.context).getBoolean("first_load_core_check", false)) {
                    listener.onRetry();
                } else {
                    // The suffix (2) tells this error apart from type 6, which shows (1).
                    msg = this.context.getString(StringRes.module_check_failed2) + " (" + 2 + ")";
                    builder = createAlertBuilder(this.context.getString(StringRes.error), msg);
                    builder.setPositiveButton(android.R.string.ok, new CancelClickListener(this, listener));
                    listener.showDialog(builder);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Core info is always reloaded. Addon info is looked up only when an addon package name can be
     * worked out, and otherwise the addon fields keep whatever they held before.
     */
    public void loadPackageInfo() {
        Log.d(TAG, "module loader initialize.");

        this.corePackageInfo = PackageUtils.getPackageInfo(this.context, this.context.getPackageName());

        String addonPackageName = getAddonPackageName(this.context);
        if (addonPackageName != null) {
            this.addonPackageInfo = PackageUtils.getPackageInfo(this.context, addonPackageName);
            this.addonAppInfo = PackageUtils.getApplicationInfo(this.context, addonPackageName);
        }
    }

    public void initModule() {
        AppLog.logInfo(TAG, "init Module.");

        // Both branches call requestAddonInfo, so the server request is sent whether or not the
        // addon package was found.
        if (this.addonPackageInfo != null && this.addonAppInfo != null) {
            requestAddonInfo();
        } else {
            requestAddonInfo();
        }
    }

    public void requestAddonInfo() {
        // A missing addon sends status 0 first, and the server request is still made after that.
        if (this.addonPackageInfo == null || this.addonAppInfo == null) {
            sendMessage(0);
        }

        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("os", "android"));
        pairs.add(new BasicNameValuePair("model", model));
        pairs.add(new BasicNameValuePair("manufacturer", manufacturer));
        pairs.add(new BasicNameValuePair("sdk", String.valueOf(Build.VERSION.SDK_INT)));
        // The server gets the integration and rooted flags as the strings "true" or "false".
        pairs.add(new BasicNameValuePair("integration", String.valueOf(this.settings.isSystemCaller())));
        pairs.add(new BasicNameValuePair("rooted", String.valueOf(this.rooted)));

        HttpRequestOptions request = new HttpRequestOptions();
        request.requestFlag = HttpUtils.RequestFlag.GetAddOn;
        request.resultType = HttpUtils.ResultType.JSON;
        request.params = pairs;

        try {
            HttpUtils.sendRequest(new StringBuilder()
                    .append(this.application.getAddonServer())
                    .append("/mobile/scrd/getMobileBinary.jsp").toString(), request, new VersionCheckCallback(this));

        } catch (Exception e) {
            // A failure while sending is only logged, so the caller gets no status message for it.
            AppLog.logError(TAG, e);
        }
    }
}
