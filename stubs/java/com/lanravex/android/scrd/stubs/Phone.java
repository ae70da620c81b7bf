/*
 * STAND-IN: a phone. Runs the app inside Robolectric the way a phone runs it: launches the
 * manifest's launcher activity, starts the activities and services the app asks for, delivers
 * results and broadcasts, and lets a user work it with commands read from standard input, one per
 * line, printing what the screen shows after each. Not part of the app.
 */
package com.lanravex.android.scrd.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app inside Robolectric as a single JUnit test that `main` starts. `run` launches the
 * launcher activity, then reads one command per line from standard input and prints the screen
 * after each. After every command, `settle` advances the paused main looper frame by frame. On
 * each frame, `dispatch` plays the system's part: it starts requested services and activities,
 * destroys finished ones and delivers results, and `drawFrame` draws the windows. The `stack` of
 * `Screen`s and the `services` map are the shared state that `dispatch`, `print` and the lookup
 * and touch helpers read.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {Device.ScreenReader.class, Device.ScreenImage.class})
public class Phone {

    public static void main(String[] args) {
        boolean ok = JUnitCore.runClasses(Phone.class).wasSuccessful();
        // the phone is off: a native recorder that it started does not outlive it
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
        System.exit(ok ? 0 : 1);
    }

    /** One activity on the back stack, with the request it was started for. */
    public static class Screen {
        /** Lays out and draws an overlay window at its size, as the window system does. */
        public static void draw(View window, android.util.DisplayMetrics m) {
            window.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            if (window.getWidth() > 0 && window.getHeight() > 0 && window.getVisibility() == View.VISIBLE) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }

        final ActivityController<? extends Activity> controller;
        final Screen parent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen parent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.requestCode = requestCode;
        }
    }

    final List<Screen> stack = new ArrayList<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    Context app;
    Toast lastToast;

    @Test
    public void run() throws Exception {
        Path storage = System.getProperty("phone.storage") != null
                ? Files.createDirectories(java.nio.file.Paths.get(System.getProperty("phone.storage")).toAbsolutePath())
                : Files.createTempDirectory("scrd-phone-storage-");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        System.out.println("storage: " + storage);
        app = RuntimeEnvironment.getApplication();
        StandIns.register(app);
        if (Boolean.getBoolean("phone.old")) {
            services.put(com.lanravex.android.scrd.core.ScrdService.class.getName(), OldPhone.setUp((android.app.Application) app));
            System.out.println("an old phone (Android 4.4) with the app in its system image");
        }
        StandIns.scanStorage(app, storage.toFile());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Only the first launcher activity that the package manager returns is started, whereas a
        // real launcher offers every one of them.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, PackageManager.MATCH_ALL).get(0);
        app.startActivity(launcher.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle(0);
        print();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            String[] words = line.split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            try {
                if (!command(words[0], arg)) break;
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            print();
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                System.out.println("the app's process ended");
                break;
            }
        }
        StandIns.stop();
        System.out.println("storage left at: " + storage);
    }

    boolean command(String name, String arg) throws Exception {
        switch (name) {
            case "quit":
                return false;
            case "screen":
                break;
            case "click":
            case "longclick":
                click(arg, name.equals("longclick"));
                break;
            case "type": {
                String[] parts = arg.split("\\s+", 2);
                View v = find(parts[0]);
                if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field " + parts[0]);
                ((EditText) v).setText(parts.length > 1 ? parts[1] : "");
                break;
            }
            case "drag": {
                String[] parts = arg.split("\\s+");
                View v = find(parts[0]);
                if (v == null) throw new IllegalArgumentException("nothing to drag: " + parts[0]);
                touch(v, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                break;
            }
            case "menu":
                menu(arg);
                break;
            case "back":
                // Back goes straight to the top activity's `onBackPressed` even while a dialog is
                // showing. On Android, a showing dialog receives the back key first and, if
                // cancelable, is dismissed by it.
                if (top() != null) top().controller.get().onBackPressed();
                break;
            case "broadcast":
                app.sendBroadcast(new Intent(arg));
                break;
            case "wait":
                settle(Long.parseLong(arg));
                return true;
            case "shot":
                shot(arg);
                break;
            default:
                if (!StandIns.command(this, name, arg)) System.out.println("unknown command: " + name);
        }
        settle(0);
        return true;
    }

    Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Runs the main looper for ms of simulated time (at least a few frames), letting background threads work. */
    void settle(long ms) throws InterruptedException {
        long done = 0;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            dispatch();
            drawFrame();
            // The looper's clock moves 16 ms per frame while only 5 to 20 ms of real time pass, so
            // background threads get less time than on a phone. For example, "wait 1000" runs 63
            // frames (1008 simulated ms) in well under a real second.
            Thread.sleep(done % 160 == 0 ? 20 : 5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            done += 16;
        } while (done < Math.max(ms, 160));
        shadowOf(Looper.getMainLooper()).idle();
        dispatch();
    }

    Bitmap frame;

    /** Draws the windows once, as the screen's refresh would; animations advance on it. */
    void drawFrame() {
        for (View w : overlays()) Screen.draw(w, metrics());
        if (top() == null) return;
        View root = top().controller.get().getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
    }

    /** Does what the system would: starts requested components, finishes activities, delivers results. */
    void dispatch() {
        Intent intent;
        while ((intent = shadowOf((android.app.Application) app).getNextStartedService()) != null) {
            ComponentName c = intent.getComponent();
            if (c == null || !c.getPackageName().equals(app.getPackageName())) continue;
            ServiceController<? extends Service> sc = services.get(c.getClassName());
            if (sc == null) {
                sc = Robolectric.buildService(serviceClass(c.getClassName()), intent).create();
                services.put(c.getClassName(), sc);
            }
            // Each start is delivered with flags 0 and start id 1. Android instead gives every new
            // start of a running service a higher start id, which `stopSelfResult` compares
            // against.
            sc.startCommand(0, 1);
        }
        for (String key : new ArrayList<>(services.keySet())) {
            ServiceController<? extends Service> sc = services.get(key);
            if (shadowOf(sc.get()).isStoppedBySelf()) {
                services.remove(key);
                sc.destroy();
            }
        }
        while ((intent = shadowOf((android.app.Application) app).getNextStartedActivity()) != null) {
            Screen parent = top();
            int requestCode = -1;
            if (parent != null) {
                ShadowActivity.IntentForResult r = shadowOf(parent.controller.get()).peekNextStartedActivityForResult();
                if (r != null && r.intent == intent) {
                    shadowOf(parent.controller.get()).getNextStartedActivityForResult();
                    requestCode = r.requestCode;
                }
            }
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            String pkg = intent.getComponent() != null ? intent.getComponent().getPackageName()
                    : ri != null ? ri.activityInfo.packageName : null;
            if (!app.getPackageName().equals(pkg)) {
                System.out.println("started outside the app: " + describe(intent));
                StandIns.outside(this, intent, parent, requestCode);
                continue;
            }
            String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : ri.activityInfo.name;
            if (parent != null) parent.controller.pause().stop();
            // Intent flags and manifest launch modes are ignored, and every start pushes a new
            // `Screen`. Android can instead reuse or clear existing activities for flags such as
            // `FLAG_ACTIVITY_CLEAR_TOP` or a `singleTop` launch mode.
            stack.add(new Screen(Robolectric.buildActivity(activityClass(cls), intent).setup(), parent, requestCode));
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.controller.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) s.controller.pause().stop();
            s.controller.destroy();
            if (s.parent != null && s.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(s.controller.get());
                shadowOf(s.parent.controller.get()).receiveResult(
                        s.controller.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasTop && top() != null) top().controller.restart().start().resume();
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction() != null ? intent.getAction() : intent.getComponent()));
        if (intent.getData() != null) sb.append(" data=").append(intent.getData());
        if (intent.getType() != null) sb.append(" type=").append(intent.getType());
        if (intent.getExtras() != null) {
            for (String k : intent.getExtras().keySet()) {
                Object v = intent.getExtras().get(k);
                sb.append(' ').append(k).append('=').append(v instanceof Intent ? "[" + describe((Intent) v) + "]" : v);
            }
        }
        return sb.toString();
    }

    /** The windows a user sees, topmost first: dialogs, overlay windows, the foreground activity. */
    List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : showingDialogs()) roots.add(0, d.getWindow().getDecorView());
        for (View v : overlays()) if (v.getVisibility() == View.VISIBLE) roots.add(v);
        if (top() != null) roots.add(top().controller.get().getWindow().getDecorView());
        return roots;
    }

    /** Windows that the app (or its service) added over other apps. */
    List<View> overlays() {
        List<View> out = new ArrayList<>();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams && !isDialogOrActivity(v)) out.add(v);
        }
        return out;
    }

    android.util.DisplayMetrics metrics() {
        return app.getResources().getDisplayMetrics();
    }

    /** Where a view is on the screen; an overlay window's x and y count from the edges its gravity names. */
    int[] screenPosition(View v) {
        int[] at = new int[2];
        View root = v.getRootView();
        android.view.ViewGroup.LayoutParams p = root.getLayoutParams();
        if (p instanceof WindowManager.LayoutParams && overlays().contains(root)) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) p;
            int gravity = lp.gravity;
            // Only `RIGHT` and `CENTER_VERTICAL` gravity are honoured; with any other gravity,
            // such as `BOTTOM` or `CENTER_HORIZONTAL`, x and y count from the left and top edges.
            // Android's window manager counts those from the bottom or the centre. Example with
            // `RIGHT`: screen width 720, `lp.x` 10 and window width 100 put the left edge at 720 -
            // 10 - 100 = 610.
            at[0] = (gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK) == android.view.Gravity.RIGHT
                    ? metrics().widthPixels - lp.x - root.getWidth() : lp.x;
            at[1] = (gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) == android.view.Gravity.CENTER_VERTICAL
                    ? metrics().heightPixels / 2 + lp.y - root.getHeight() / 2 : lp.y;
        }
        for (View c = v; c != root; c = (View) c.getParent()) {
            at[0] += c.getLeft();
            at[1] += c.getTop();
        }
        return at;
    }

    /** A finger on the screen: down at the view's centre, moved by dx, dy in steps, then up. */
    void touch(View v, int dx, int dy) {
        int[] at = screenPosition(v);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        int steps = dx == 0 && dy == 0 ? 0 : 5;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == steps + 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            float f = steps == 0 ? 0 : Math.min(i, steps) / (float) steps;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 16, action, x + dx * f, y + dy * f, 0);
            int[] now = screenPosition(v);
            e.offsetLocation(-now[0], -now[1]);
            // The event is dispatched straight to the target view, so its ancestors'
            // `onInterceptTouchEvent` and the window root's dispatch are skipped. On Android, a
            // touch enters at the window root and passes down through each parent.
            v.dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    boolean isDialogOrActivity(View v) {
        for (Dialog d : showingDialogs()) if (d.getWindow().getDecorView() == v) return true;
        for (Screen s : stack) if (s.controller.get().getWindow().getDecorView() == v) return true;
        return v.getClass().getName().contains("DecorView");
    }

    List<Dialog> showingDialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) out.add(d);
        return out;
    }

    /** Containers of the support library's and the system's window décor, not shown to a user. */
    static final java.util.Set<String> DECOR_IDS = new java.util.HashSet<>(java.util.Arrays.asList(
            "action_bar_root", "content", "decor_content_parent", "action_bar_container", "action_bar",
            "parentPanel", "topPanel", "title_template", "alertTitle", "contentPanel", "scrollView",
            "customPanel", "custom", "buttonPanel", "spacer", "textSpacerNoButtons", "textSpacerNoTitle",
            "scrollIndicatorUp", "scrollIndicatorDown", "action_mode_bar_stub", "action_mode_bar"));

    String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) return null;
        try {
            if ("android".equals(v.getResources().getResourcePackageName(v.getId()))) return null;
            String name = v.getResources().getResourceEntryName(v.getId());
            return DECOR_IDS.contains(name) ? null : name;
        } catch (Exception e) {
            return null;
        }
    }

    String textOf(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return ((TextView) v).getText().toString();
        return v.getContentDescription() != null ? v.getContentDescription().toString() : null;
    }

    View find(String target) {
        for (View root : windows()) {
            View v = find(root, target);
            if (v != null) return v;
        }
        return null;
    }

    View find(View v, String target) {
        if (!v.isShown()) return null;
        if (target.equals(idName(v)) || target.equals(textOf(v))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), target);
                if (f != null) return f;
            }
        }
        return null;
    }

    void click(String target, boolean longClick) {
        for (Dialog d : showingDialogs()) {
            if (d instanceof AlertDialog) {
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    TextView b = ((AlertDialog) d).getButton(which);
                    if (b != null && b.isShown() && target.equalsIgnoreCase(b.getText().toString())) {
                        b.performClick();
                        return;
                    }
                }
            }
        }
        View v = find(target);
        if (v == null) throw new IllegalArgumentException("nothing to click: " + target);
        if (!longClick && overlays().contains(v.getRootView())) {
            touch(v, 0, 0);
            return;
        }
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                if (!longClick) {
                    list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, c, pos, list.getItemIdAtPosition(pos));
                }
                return;
            }
            if (longClick ? c.isLongClickable() : (c.hasOnClickListeners() || c.isClickable())) {
                // For views outside overlay windows, `performClick` or `performLongClick` is
                // called directly. Unlike a real tap, no touch events are sent, so
                // `OnTouchListener`s and pressed states never see the click.
                if (longClick) c.performLongClick(); else c.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("not clickable: " + target);
    }

    void menu(String idName) throws Exception {
        Activity a = top().controller.get();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no such menu item: " + idName);
        for (java.lang.reflect.Field f : a.getClass().getDeclaredFields()) {
            if (f.getType() == android.support.v7.view.ActionMode.class) {
                f.setAccessible(true);
                android.support.v7.view.ActionMode mode = (android.support.v7.view.ActionMode) f.get(a);
                if (mode != null && mode.getMenu().findItem(id) != null) {
                    mode.getMenu().performIdentifierAction(id, 0);
                    return;
                }
            }
        }
        for (View root : windows()) {
            android.support.v7.widget.Toolbar t = toolbarWith(root, id);
            if (t != null && t.getId() != app.getResources().getIdentifier("toolbar", "id", app.getPackageName())) {
                t.getMenu().performIdentifierAction(id, 0);
                return;
            }
        }
        a.openOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        if (!shadowOf(a).clickMenuItem(id)) throw new IllegalArgumentException("menu item not handled: " + idName);
    }

    android.support.v7.widget.Toolbar toolbarWith(View v, int id) {
        if (v instanceof android.support.v7.widget.Toolbar && v.isShown()
                && ((android.support.v7.widget.Toolbar) v).getMenu().findItem(id) != null) {
            return (android.support.v7.widget.Toolbar) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.support.v7.widget.Toolbar t = toolbarWith(((ViewGroup) v).getChildAt(i), id);
                if (t != null) return t;
            }
        }
        return null;
    }

    void shot(String file) throws Exception {
        View root = top().controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(file).getAbsolutePath());
    }

    void print() {
        Screen s = top();
        System.out.println("== " + (s == null ? "(home screen)" : s.controller.get().getClass().getSimpleName()));
        for (View root : windows()) {
            boolean dialog = false;
            for (Dialog d : showingDialogs()) {
                if (d.getWindow().getDecorView() == root) {
                    dialog = true;
                    System.out.println("  dialog:" + (d instanceof AlertDialog ? dialogText((AlertDialog) d) : ""));
                }
            }
            if (!dialog && (s == null || root != s.controller.get().getWindow().getDecorView())) {
                int[] at = screenPosition(root);
                System.out.println("  window at " + at[0] + "," + at[1] + " (" + root.getWidth() + "x" + root.getHeight() + "):");
            }
            if (!dialog) printViews(root, "  ");
            else printDialogViews(root);
        }
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t != lastToast) {
            lastToast = t;
            String text = ShadowToast.getTextOfLatestToast();
            if (text == null && t.getView() != null) text = allText(t.getView());
            System.out.println("  toast: " + text);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) System.out.println("  notification: " + StandIns.describe(this, n));
    }

    /** A dialog's own views beyond its title, message and buttons: text fields, check boxes, lists. */
    void printDialogViews(View v) {
        if (!v.isShown()) return;
        if (v instanceof EditText || v instanceof android.widget.CompoundButton || v instanceof android.widget.ProgressBar
                || v.getParent() instanceof AdapterView
                || (idName(v) != null && !(v instanceof ViewGroup))) {
            printViews(v, "    ");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printDialogViews(((ViewGroup) v).getChildAt(i));
        }
    }

    String dialogText(AlertDialog d) {
        StringBuilder sb = new StringBuilder();
        CharSequence title = shadowOf(d).getTitle();
        CharSequence message = shadowOf(d).getMessage();
        if (title != null && title.length() > 0) sb.append(" title=\"").append(title).append('"');
        if (message != null && message.length() > 0) sb.append(" message=\"").append(message).append('"');
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            TextView b = d.getButton(which);
            if (b != null && b.isShown()) sb.append(" [").append(b.getText()).append(']');
        }
        return sb.toString();
    }

    String allText(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (textOf(v) != null) sb.append(textOf(v)).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(allText(((ViewGroup) v).getChildAt(i))).append(" ");
        }
        return sb.toString().trim();
    }

    void printViews(View v, String indent) {
        if (!v.isShown()) return;
        String id = idName(v);
        String text = textOf(v);
        if (id != null || text != null) {
            System.out.println(indent + (id != null ? "#" + id + " " : "") + v.getClass().getSimpleName()
                    + (text != null ? " \"" + text.replace('\n', ' ') + "\"" : "")
                    + (!v.isEnabled() ? " (disabled)" : "") + (v.isSelected() ? " (selected)" : "")
                    + (v instanceof android.widget.Checkable && ((android.widget.Checkable) v).isChecked() ? " (checked)" : "")
                    + (v instanceof android.widget.ProgressBar ? " " + ((android.widget.ProgressBar) v).getProgress() + "/" + ((android.widget.ProgressBar) v).getMax() : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printViews(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
