/*
 * Reads and writes one private preferences file named "scrd.pref", or a caller-supplied
 * SharedPreferences. Every put and remove commits immediately through its own editor.
 */
package com.lanravex.android.scrd.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {

    public static SharedPreferences getPreferences(Context context) {
        return openPreferences(context);
    }

    public static void removePreference(Context context, String key) {
        editPreferences(context).remove(key).commit();
    }

    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = editPreferences(context);
        applyValue(editor, key, value);
    }

    private static void applyValue(SharedPreferences.Editor editor, String key, Object value) {
        // Values of any other type, null included, are skipped silently, but commit still runs.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        // commit() writes synchronously, so the calling thread blocks until the preferences are
        // saved.
        editor.commit();
    }

    public static void removePreference(SharedPreferences preferences, String key) {
        preferences.edit().remove(key).commit();
    }

    public static void putPreference(SharedPreferences preferences, String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        applyValue(editor, key, value);
    }

    private static SharedPreferences openPreferences(Context context) {
        return context.getSharedPreferences("scrd.pref", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor editPreferences(Context context) {
        return openPreferences(context).edit();
    }
}
