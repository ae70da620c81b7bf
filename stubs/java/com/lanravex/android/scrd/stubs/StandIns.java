/*
 * STAND-IN registry: starts and registers what a phone and the vendor give the app (the addon
 * server, the media store, the device's recording parts), answers the screen-capture consent,
 * and describes notifications for the phone and fires what they attach. Not part of the app.
 */
package com.lanravex.android.scrd.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.provider.MediaStore;

import com.lanravex.android.scrd.common.PrefsUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandIns {
    static AddonServer addonServer;

    /** The stubs folder, found from the working directory (the project root under Maven). */
    static File stubsDir() {
        return new File(System.getProperty("user.dir"), "stubs");
    }

    static void register(Context app) throws Exception {
        String catalogue = System.getProperty("phone.catalogue",
                new File(stubsDir(), "addon-server/catalogue.properties").getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Device.register(app);
        addonServer = new AddonServer(new File(catalogue));
        PrefsUtils.putPreference(app, "addon_server", addonServer.url());
        System.out.println("addon server: " + addonServer.url() + " (catalogue " + catalogue + ")");
    }

    /** As a phone's media scanner does at boot: every file already in the storage gets its row. */
    static void scanStorage(Context app, File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) scanStorage(app, f);
            else MediaStore.scanFile(app.getContentResolver(), f);
        }
    }

    static void stop() {
        if (addonServer != null) addonServer.stop();
    }

    /** The screen-capture consent that waits for the user's answer, and who asked. */
    static Phone.Screen consentFor;
    static Intent consentIntent;

    /** Phone commands that belong to a stand-in; false when none knows the command. */
    static boolean command(Phone phone, String name, String arg) throws Exception {
        switch (name) {
            case "allow":
            case "deny":
                if (consentFor == null) throw new IllegalStateException("no screen-capture consent is asked");
                shadowOf(consentFor.controller.get()).receiveResult(consentIntent,
                        name.equals("allow") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        name.equals("allow") ? Device.allowCapture() : null);
                consentFor = null;
                return true;
            case "notify":
                notify(phone, arg);
                return true;
            default:
                return false;
        }
    }

    /** An intent that leaves the app, as far as a stand-in answers it. */
    static void outside(Phone phone, Intent intent, Phone.Screen from, int requestCode) {
        if (intent.getComponent() != null && intent.getComponent().getClassName().contains("MediaProjectionPermission")) {
            consentFor = from;
            consentIntent = intent;
            System.out.println("  the system asks: allow the screen capture? (allow / deny)");
        }
    }

    /** Fires what a notification attaches to the named view, action title or title. */
    static void notify(Phone phone, String target) throws Exception {
        PendingIntent pi = offered(phone.app, target);
        if (pi == null) throw new IllegalArgumentException("no notification offers " + target);
        pi.send();
    }

    /** What the app's notifications attach to the named view, action title or title; null if none. */
    public static PendingIntent offered(Context app, String target) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            PendingIntent pi = null;
            if (n.actions != null) {
                for (Notification.Action a : n.actions) if (target.equals(String.valueOf(a.title))) pi = a.actionIntent;
            }
            if (pi == null && n.contentView != null) pi = clickIntents(n.contentView, app).get(target);
            if (pi == null && target.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) pi = n.contentIntent;
            if (pi != null) return pi;
        }
        return null;
    }

    /** The pending intents a notification's custom view fires, by view id name. */
    static Map<String, PendingIntent> clickIntents(RemoteViews views, Context app) throws Exception {
        Map<String, PendingIntent> out = new LinkedHashMap<>();
        Field actions = RemoteViews.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> list = (List<?>) actions.get(views);
        if (list == null) return out;
        for (Object action : list) {
            if (!action.getClass().getSimpleName().equals("SetOnClickResponse")) continue;
            int id = (int) field(action, "mViewId");
            Object response = field(action, "mResponse");
            PendingIntent pi = (PendingIntent) field(response, "mPendingIntent");
            if (pi != null) out.put(app.getResources().getResourceEntryName(id), pi);
        }
        return out;
    }

    static Map<String, PendingIntent> clickIntentsOrEmpty(Notification n, Phone phone) {
        try {
            return clickIntents(n.contentView, phone.app);
        } catch (Exception e) {
            return new LinkedHashMap<>();
        }
    }

    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static String describe(Phone phone, Notification n) {
        StringBuilder sb = new StringBuilder();
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title != null) sb.append('"').append(title).append('"');
        if (text != null) sb.append(" \"").append(text).append('"');
        if (n.actions != null) {
            for (Notification.Action a : n.actions) sb.append(" [").append(a.title).append(']');
        }
        if (n.contentView != null && n.contentIntent != null && !clickIntentsOrEmpty(n, phone).isEmpty()) {
            try {
                View v = n.contentView.apply(phone.app, null);
                String shown = phone.allText(v).replaceAll("\\s+", " ").trim();
                if (!shown.isEmpty()) sb.append(" \"").append(shown).append('"');
                for (String id : clickIntents(n.contentView, phone.app).keySet()) {
                    View b = v.findViewById(phone.app.getResources().getIdentifier(id, "id", phone.app.getPackageName()));
                    if (b != null && b.getVisibility() == View.VISIBLE) sb.append(" [").append(id).append(']');
                }
            } catch (Exception e) {
                sb.append(" (custom view: ").append(e).append(')');
            }
        }
        return sb.toString().trim();
    }
}
