/*
 * Tests the floating record widget that MainService shows when it receives the
 * ACTION_SHOW_RECORD_WIDGET broadcast. frames advances the main looper in 16 ms steps and draws
 * every window the window manager holds, so layout and animations move forward. touch sends a
 * synthetic down, move and up gesture to the widget's main button. The tests then check the
 * panel's visibility and side, the snap after a drag, the margins, starting a recording or a
 * screenshot, and that closing removes both windows.
 */
package com.lanravex.android.scrd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanravex.android.scrd.module.recording.NscrdRecordingPermissionActivity;
import com.lanravex.android.scrd.stubs.Device;
import com.lanravex.android.scrd.stubs.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The floating record widget of the recording service. */
@RunWith(RobolectricTestRunner.class)
public class RecordWidgetTest {
    /**
     * Kept so that one test can destroy the service the way the system would.
     */
    ServiceController<MainService> controller;
    MainService service;
    RecordWidget widget;
    /**
     * Display width in pixels, used to place touches near the right edge.
     */
    int width;

    @Before
    public void showWidget() {
        Media.register();
        controller = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        service = controller.get();
        service.sendBroadcast(new Intent("com.lanravex.android.scrd.main.ACTION_SHOW_RECORD_WIDGET"));
        // One frame lets the broadcast be handled and the widget window be added before
        // service.widget is read.
        frames(1);
        widget = service.widget;
        width = service.getResources().getDisplayMetrics().widthPixels;
    }

    List<View> windows() {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // The views the shadow window manager holds, meaning the windows currently added; the
        // widget and its panel make two.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** Runs the looper and lets the window system lay out and draw the windows. */
    void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Each window is drawn after every looper step, so sizes and positions read by the
            // tests reflect the latest layout.
            for (View w : windows()) Phone.Screen.draw(w, service.getResources().getDisplayMetrics());
        }
    }

    /** A finger on the widget's button: down, moved by dx (screen pixels), up. */
    void touch(float startX, float dx) {
        View button = widget.findViewById(ViewIds.mainBtn);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, startX, 300, 0));
        for (int i = 1; i <= 4; i++) {
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, startX + dx * i / 4, 300, 0));
        }
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, startX + dx, 300, 0));
        frames(1);
    }

    @Test
    public void tapOpensThePanelOnTheSideThatFits() {
        // Both windows exist from the start, but the panel stays hidden until the button is
        // tapped.
        assertEquals(2, windows().size());
        assertEquals(View.GONE, widget.recordSubWidget.getVisibility());
        touch(width - 10, 0);
        assertEquals(View.VISIBLE, widget.recordSubWidget.getVisibility());
        // the button sits at the right edge, so the panel goes to its left
        assertEquals(widget.getWidth(), widget.recordSubWidget.layoutParams.x);
    }

    @Test
    public void dragPastTheMiddleSnapsLeftAndFlipsTheMargins() {
        // The finger ends at x 20, past the middle. The widget's x must then equal the width minus
        // the button width, the panel must be hidden, and its margins must be mirrored.
        touch(width - 10, -(width - 30));
        assertEquals(width - widget.findViewById(ViewIds.mainBtn).getWidth(), widget.layoutParams.x);
        // 20 dp converted with the same MediaUtils.dpToPx the widget uses, so the check holds at
        // any screen density.
        int margin = MediaUtils.dpToPx(service, 20);
        assertEquals(0, ((LinearLayout.LayoutParams) widget.recordSubWidget.recLayout.getLayoutParams()).leftMargin);
        assertEquals(margin, ((LinearLayout.LayoutParams) widget.recordSubWidget.scBtn.getLayoutParams()).leftMargin);
        assertEquals(View.GONE, widget.recordSubWidget.getVisibility());
    }

    @Test
    public void recordFromThePanelStartsARecording() {
        touch(width - 10, 0);
        // Record asks for capture consent by starting the permission activity, and while that
        // request is pending the button stays disabled and selected.
        widget.recordSubWidget.recBtn.performClick();
        frames(1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NscrdRecordingPermissionActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(widget.recordSubWidget.recBtn.isEnabled());
        assertTrue(widget.recordSubWidget.recBtn.isSelected());
    }

    @Test
    @Config(shadows = {Device.ScreenReader.class, Device.ScreenImage.class})
    public void afterAScreenshotFromThePanelRecordStartsARecording() throws Exception {
        // Registers the device screen on the service so that capture and the screenshot work in
        // this test.
        Device.register(service);
        touch(width - 10, 0);
        widget.recordSubWidget.scBtn.performClick();
        // Waits 1100 ms before answering consent for the screenshot, then 2000 ms for it to be
        // written, before checking that exactly one file exists.
        RecordingTest.run(1100);
        RecordingTest.consent(true);
        RecordingTest.run(2000);
        assertEquals(1, new File(Media.videoDir().getParentFile(), "screenshot").listFiles().length);
        assertTrue(widget.recordSubWidget.scBtn.isEnabled());
        widget.recordSubWidget.recBtn.performClick();
        // A second consent is answered for the recording, which shows that after the screenshot
        // the panel's record button still starts a new capture.
        RecordingTest.consent(true);
        assertTrue(service.recording);
        RecordingTest.fire("stopRecordLayout");
        RecordingTest.run(1000);
    }

    @Test
    public void notificationCloseStopsTheServiceAndRemovesNotificationAndWidget() throws Exception {
        RecordingTest.fire("closeBtn");
        // 40 frames advance 640 ms, which gives removal time to run before checking that no
        // windows remain.
        frames(40);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // the system destroys a service that stopped itself
        controller.destroy();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void closeRemovesBothWindows() {
        touch(width - 10, 0);
        // Closing from the panel must remove both windows and clear service.widget.
        widget.recordSubWidget.closeBtn.performClick();
        frames(40);
        assertTrue(windows().isEmpty());
        assertNull(service.widget);
    }
}
