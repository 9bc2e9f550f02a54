/*
 * Wraps one private preferences file. init must be called before any getter or setter.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file, opened once when the app starts.
 */
public class SharedPreferencesMgr {
    /**
     * Null until init; any access before that throws NullPointerException.
     */
    private static SharedPreferences sPrefs;

    public static void init(Context context, String name) {
        sPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sPrefs.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        // apply writes to disk in the background, but the new value is visible to getters at once.
        sPrefs.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }
}
