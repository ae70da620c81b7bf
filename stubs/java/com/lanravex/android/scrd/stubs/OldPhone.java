/*
 * STAND-IN: an old (pre-Lollipop) phone whose system image integrates the app: Android 4.4's
 * SDK_INT, the app installed as a system app and signed with the platform's key
 * (stubs/old-phone/platform.pem, a self-signed stand-in key), the core service running in the app's
 * process and bound like a system service, and the native recorder stand-in as the device's
 * recorder. Not part of the app.
 */
package com.lanravex.android.scrd.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;

import com.lanravex.android.scrd.common.PrefsUtils;
import com.lanravex.android.scrd.core.ScrdService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.io.ByteArrayInputStream;

public class OldPhone {

    /** Turns this Robolectric device into the old phone; returns the running core service. */
    public static ServiceController<ScrdService> setUp(Application app) throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        PrefsUtils.putPreference(app, "native_recorder_command", NativeRecorder.command());

        byte[] pem = Files.readAllBytes(new File(StandIns.stubsDir(), "old-phone/platform.pem").toPath());
        Signature platform = new Signature(CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem)).getEncoded());
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
        self.signatures = new Signature[] {platform};
        PackageInfo system = new PackageInfo();
        system.packageName = "android";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = "android";
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        system.signatures = new Signature[] {platform};
        shadowOf(app.getPackageManager()).installPackage(system);

        ServiceController<ScrdService> core = Robolectric.buildService(ScrdService.class).create();
        Intent bind = new Intent(app, ScrdService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, ScrdService.class), core.get().onBind(bind));
        return core;
    }
}
