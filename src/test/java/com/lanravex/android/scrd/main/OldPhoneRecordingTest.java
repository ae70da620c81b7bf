/*
 * Records through MainService while it works with the core ScrdService that
 * CoreServiceTest.startCore starts. Notification targets are fired through RecordingTest's
 * helpers, and progress is polled with waitFor. setUp registers the media provider, empties
 * PackageChecker's certificate cache, and starts the core. Teardown stops the session,
 * force-stopping the service's remote client if it has one, destroys the core, and sets
 * Build.VERSION.SDK_INT to 35 for the tests that follow.
 */
package com.lanravex.android.scrd.main;

import static org.junit.Assert.assertEquals;
import static com.lanravex.android.scrd.core.CoreServiceTest.startCore;
import static com.lanravex.android.scrd.core.CoreServiceTest.stopSession;
import static com.lanravex.android.scrd.core.CoreServiceTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;

import com.lanravex.android.scrd.common.PackageChecker;
import com.lanravex.android.scrd.core.ScrdService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

/** Before Lollipop the recording service records through the core service and its recorder. */
@RunWith(RobolectricTestRunner.class)
public class OldPhoneRecordingTest {
    Application app;
    ServiceController<ScrdService> core;
    /**
     * Stays null in teardown when a test fails before startService, which is why the stop callback
     * checks it.
     */
    MainService service;

    @Before
    public void oldPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Media.register();
        // the signature checks of an earlier device are not this one's
        ReflectionHelpers.setField(PackageChecker.getInstance(), "certCache", new HashMap<>());
        // The core is started before each test and shared with the service, so teardown must
        // always stop and destroy it.
        core = startCore(app);
    }

    @After
    public void backToThisSdk() {
        stopSession(core, () -> {
            if (service != null && service.remote != null) service.remote.forceStop();
        });
        core.destroy();
        // SDK_INT is a static field, so the value set here lasts for later tests in the same
        // process.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    void startService() {
        // After the start command, idling the looper lets the service finish its posted setup
        // before any notification target is fired.
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsThroughTheCoreClient() throws Exception {
        startService();
        RecordingTest.fireAfterCountdown("startRecordLayout");
        // The recorder runs on other threads, so the test polls for state 2, then for the output
        // file to have bytes, stops, and polls for state 4.
        waitFor(() -> service.state == 2);
        File file = new File(service.startParameter.getFilePath());
        waitFor(() -> file.length() > 0);
        RecordingTest.fire("stopRecordLayout");
        waitFor(() -> service.state == 4);
        // The video only gets a row in the provider once it has been scanned after stopping, so
        // the id is polled until it is positive.
        waitFor(() -> Utils.ContentUtils.getVideoIdByPath(app, file.getPath()) > 0);
    }

    @Test
    public void aStartErrorShowsTheFailedStartDialog() throws Exception {
        // the app is not signed with this device's platform key
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("00")};
        // With the changed signature the start must fail, and the countdown idle inside
        // fireAfterCountdown is enough for the dialog to appear.
        startService();
        RecordingTest.fireAfterCountdown("startRecordLayout");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(StringRes.failed_start_record), shadowOf(dialog).getTitle().toString());
    }
}
