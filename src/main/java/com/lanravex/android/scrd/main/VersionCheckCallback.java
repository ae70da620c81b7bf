/*
 * Turns the HTTP reply of a version check into a numeric message posted through the owning
 * ModuleLoader's sendMessage, and writes server-supplied values to preferences. On a success
 * result it compares the server's mainBean version with the installed core package. On
 * pre-Lollipop devices with a non-system caller and a coreBean present, it also reconciles a
 * separate addon, updating the owner's addonPackageInfo, addonAppInfo and addonJson. Failed
 * requests are split by current network connectivity, and exceptions while reading the reply fall
 * back to message 1.
 */
package com.lanravex.android.scrd.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanravex.android.scrd.common.PackageChecker;
import com.lanravex.android.scrd.common.PackageUtils;
import com.lanravex.android.scrd.common.PrefsUtils;

import org.json.JSONObject;

class VersionCheckCallback implements HttpCallback {
    final ModuleLoader owner;

    VersionCheckCallback(ModuleLoader container) {
        owner = container;
    }

	@Override
	public void onSuccess(HttpResult result) {
        AppLog.logInfo(ModuleLoader.TAG, "onSuccess");

		// The result data must be a JSONObject; this cast sits outside the try, so a wrong type
		// propagates to the caller instead of falling back to message 1.
		JSONObject json = (JSONObject)result.data;

		String resultCode;
		String manufacturers;

		try {
            AppLog.logInfo(ModuleLoader.TAG, "json >> " + json.toString());

			// A missing "result" key throws and is caught below as message 1, while a result value
			// other than the three compared strings posts no message.
			resultCode = json.getString("result");
            AppLog.logInfo(ModuleLoader.TAG, "result:" + resultCode);

			if (resultCode.equals("success")) {
				JSONObject mainBean = json.getJSONObject("mainBean");

                // A JSON null manufacturer is stored as a Java null instead of being read with
                // getString.
                manufacturers = json.isNull("manufacturer") ? null : json.getString("manufacturer");
                PrefsUtils.putPreference(owner.context, "manufacturer", manufacturers);

                // On Lollipop and later only the main app version is compared, and the coreBean
                // handling is skipped entirely.
                if (MainService.isLollipopOrLater()) {
                    // A newer server appVersionCode stores mainBean as addonJson and posts 2. For
                    // example, server 15 against installed 14 posts 2, while 14 against 14 posts
                    // 1.
                    if (mainBean.getInt("appVersionCode") > owner.corePackageInfo.versionCode) {
                        owner.addonJson = mainBean;

                        owner.sendMessage(2);
                    } else {
                        owner.sendMessage(1);
                    }
                } else {
                    // Runs only for a non-system caller whose reply has a non-null coreBean;
                    // otherwise the else branch does the main-version check followed by the
                    // isSupported test.
                    if(!owner.settings.isSystemCaller() && !json.isNull("coreBean")) {
                        JSONObject coreBean = json.getJSONObject("coreBean");

                        String separateCorePackageName = coreBean.getString("separateCorePackageName");

                        // An empty name removes the stored preference instead of saving an empty
                        // string; both paths finish before getAddonPackageName runs below.
                        if (separateCorePackageName.isEmpty()) {
                            PrefsUtils.removePreference(owner.context, "separate_core_package_name");
                        } else {
                            PrefsUtils.putPreference(owner.context, "separate_core_package_name", separateCorePackageName);
                        }

                        PrefsUtils.putPreference(owner.context, "first_load_core_check", true);

                        // When this returns null, the owner's earlier addonPackageInfo and
                        // addonAppInfo are left as they were.
                        String corePackageName = ModuleLoader.getAddonPackageName(owner.context);

                        AppLog.logInfo(ModuleLoader.TAG, "first load core re-check ! corePackageName:" + corePackageName);

                        if(corePackageName != null) {
                            owner.addonPackageInfo = PackageUtils.getPackageInfo(owner.context, corePackageName);
                            owner.addonAppInfo = PackageUtils.getApplicationInfo(owner.context, corePackageName);
                        }

                        AppLog.logInfo(ModuleLoader.TAG, coreBean.toString());
                        AppLog.logInfo(ModuleLoader.TAG, "separateCorePackageName:" + separateCorePackageName);

                        // A main app update takes priority: coreBean is examined only when
                        // mainBean is not newer than the installed core.
                        if (mainBean.getInt("appVersionCode") > owner.corePackageInfo.versionCode) {
                            owner.addonJson = mainBean;

                            owner.sendMessage(2);
                        } else {
                            // With no addon package info, coreBean becomes addonJson and message 3
                            // is posted.
                            if(owner.addonPackageInfo == null) {
                                owner.addonJson = coreBean;

                                owner.sendMessage(3);
                            } else {
                                // An addon older than coreBean posts 2 with coreBean as addonJson;
                                // for example, server 7 against installed 5.
                                if (coreBean.getInt("appVersionCode") > owner.addonPackageInfo.versionCode) {
                                    owner.addonJson = coreBean;

                                    owner.sendMessage(2);
                                } else {
                                    boolean allowed = PackageChecker.getInstance().isSystemSigned(owner.context, owner.addonPackageInfo.applicationInfo.packageName);

                                    AppLog.logInfo(ModuleLoader.TAG, "core >>>>>>>>>>>>>>>> " + owner.addonPackageInfo.applicationInfo.packageName + " (" + allowed + ")");

                                    // An addon that is not system-signed on a rooted device
                                    // overwrites the manufacturer preference saved above with
                                    // "rooted".
                                    if (!allowed && owner.rooted) {
                                        PrefsUtils.putPreference(owner.context, "manufacturer", "rooted");
                                    }

                                    // isSupported chooses between 1 and 4 and is called after the
                                    // manufacturer preference may have changed.
                                    if(owner.isSupported()) {
                                        owner.sendMessage(1);
                                    } else {
                                        owner.sendMessage(4);
                                    }
                                }
                            }
                        }
                    } else {
                        if (mainBean.getInt("appVersionCode") > owner.corePackageInfo.versionCode) {
                            owner.addonJson = mainBean;

                            owner.sendMessage(2);
                        } else {
                            if(owner.isSupported()) {
                                owner.sendMessage(1);
                            } else {
                                owner.sendMessage(4);
                            }
                        }
                    }
                }
			} else if (resultCode.equals("notSupportManufacturers")) {
                // Posts 5 without writing any preference, since the manufacturer value is stored
                // only on success.
                owner.sendMessage(5);
			} else if (resultCode.equals("failed")) {
                owner.sendMessage(6);
			}
		} catch (Exception e) {
            // Any exception while parsing, looking up packages or writing preferences posts 1, the
            // same message as an up-to-date result.
            owner.sendMessage(1);

			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpResult result) {
        AppLog.logInfo(ModuleLoader.TAG, "onFailed");

        // The failure is classified by live connectivity. A connected active network posts 6, like
        // a "failed" result code, while no active network or a disconnected one posts 1.
        ConnectivityManager connMgr = (ConnectivityManager) owner.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            owner.sendMessage(6);
        } else {
            owner.sendMessage(1);
        }
	}
}
