/*
 * Each test writes a catalogue properties file and an apk file into a temporary folder, serves
 * them through AddonServer, points the addon_server preference at its URL, and launches
 * InitActivity. settle then lets the background request finish and runs what it posts, after which
 * the test answers any dialog and checks the next started activity and whether the splash is
 * finishing. After each test the server stops and SDK_INT is restored.
 */
package com.lanravex.android.scrd.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import com.lanravex.android.scrd.common.PrefsUtils;
import com.lanravex.android.scrd.stubs.AddonServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The startup check against the addon server stand-in, through the app's real HTTP client. */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    AddonServer server;
    InitActivity activity;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        // One test lowers SDK_INT, a static field shared by all tests, so it is set back after
        // each test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /** Starts the server on a catalogue with the main app at mainVersion, and the splash. */
    void start(int mainVersion, boolean playStore, boolean coreForThisDevice) throws Exception {
        // The catalogue's main entries name scrd.apk; the core lines for the robolectric key are
        // added only when coreForThisDevice is true, and without them the not_support dialog
        // appears.
        File dir = folder.newFolder();
        String catalogue = "main.appVersionCode=" + mainVersion + "\nmain.fileName=scrd.apk\nmain.alias=Recorder\n"
                + "main.googlePlaySupport=" + playStore + "\n"
                + (coreForThisDevice ? "core.robolectric.fileName=core.apk\ncore.robolectric.appVersionCode=1\n" : "");
        Files.write(new File(dir, "catalogue.properties").toPath(), catalogue.getBytes());
        new File(dir, "files/main").mkdirs();
        // Fixed content, so the downloaded module can be compared byte for byte.
        Files.write(new File(dir, "files/main/scrd.apk").toPath(), "apk bytes".getBytes());
        server = new AddonServer(new File(dir, "catalogue.properties"));
        launch(server.url());
    }

    void launch(String url) throws Exception {
        // Written before the activity is built, so its check reads this URL.
        PrefsUtils.putPreference(RuntimeEnvironment.getApplication(), "addon_server", url);
        activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        settle();
    }

    /** Lets the request's background thread finish and runs what it posts, plus the splash's second. */
    static void settle() throws InterruptedException {
        // 30 rounds give about 0.6 s of real time for the request thread and 3 s of looper time
        // for posted and delayed work.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    Intent nextStarted() {
        // Takes the intent off Robolectric's queue, so each call returns the next one, or null
        // when none remains.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Answers the dialog of that title with "Install manually"; the module the installer opens. */
    File installFrom(int title) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
        // The positive button is the manual install choice; settle lets the download finish before
        // the installer's intent is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent install = nextStarted();
        // The installer intent carries the package-archive MIME type, and its data URI path is the
        // downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        return new File(install.getData().getPath());
    }

    @Test
    public void upToDateOpensMainScreen() throws Exception {
        // With main at version 1 and core entries present, no dialog appears, MainActivity starts
        // and the splash finishes.
        start(1, false, true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionDownloadsToTheInstaller() throws Exception {
        // Version 2 gives the update dialog; the module is saved as scrd.apk in the module
        // directory with the served bytes.
        start(2, false, true);
        File module = installFrom(StringRes.update);
        assertEquals(new File(ModuleLoader.createModuleDir(), "scrd.apk"), module);
        assertArrayEquals("apk bytes".getBytes(), Files.readAllBytes(module.toPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oldPhoneWithoutTheAppInItsSystemImageInstallsTheCoreModule() throws Exception {
        // A KitKat-level SDK and a set model, served from the checked-in catalogue next to the
        // working directory.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        ShadowBuild.setModel("Galaxy S4");
        File catalogue = new File("stubs/addon-server/catalogue.properties");
        server = new AddonServer(catalogue);
        launch(server.url());
        // the server got the model as it is (it answers it back in the core's entry)
        assertEquals("Galaxy S4", activity.updateChecker.addonJson.getString("model"));
        File module = installFrom(StringRes.install_addon);
        // The saved module must equal the checked-in core apk byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(catalogue.getParentFile(), "files/robolectric/scrd-core-robolectric.apk").toPath()),
                Files.readAllBytes(module.toPath()));
    }

    @Test
    public void aDownloadTheServerRefusesLeavesNothingForTheInstaller() throws Exception {
        start(2, false, true);
        // the file is gone from the server, and an earlier cut-short download is still here
        new File(folder.getRoot().listFiles()[0], "files/main/scrd.apk").delete();
        // A leftover partial download named after the entry's md5 is placed in the app's files
        // directory.
        Files.write(new File(activity.getFilesDir(), activity.updateChecker.addonJson.getString("md5") + "_scrd.apk").toPath(), "apk".getBytes());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // After the refused download no installer intent is started, and the splash still
        // finishes.
        assertNull(nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playStoreChoiceOpensTheStore() throws Exception {
        // With googlePlaySupport true, the positive button opens the market details URI for this
        // package instead of downloading.
        start(2, true, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getData().toString());
    }

    @Test
    public void unsupportedManufacturerShowsItsDialogAndOkCloses() throws Exception {
        // Without the core entries, the dialog titled not_support appears, and its OK only closes
        // the splash.
        start(1, false, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(StringRes.not_support), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void serverDownShowsErrorWithNetworkAndMainScreenWithout() throws Exception {
        // a port nothing listens on: the request fails
        launch("http://127.0.0.1:9");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // With a network present, the failed request shows the error dialog, and OK finishes the
        // splash.
        assertEquals(activity.getString(StringRes.error), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same failure skips the dialog and goes straight to
        // MainActivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch("http://127.0.0.1:9");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
