/*
 * Reads and writes booleans in the shared "app_prefs" file; every call fetches the preferences
 * anew and writes use apply(), so a read right after a write already sees the new value.
 */
package utils;

import android.content.Context;

public final class PrefUtils {
    public static final String KEY_SHOW_RESET_PASS_DIALOG = "show_reset_pass_dialog";
    private static final String PREFS = "app_prefs";

    private PrefUtils() {
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
