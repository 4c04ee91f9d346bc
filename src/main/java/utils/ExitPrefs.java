/*
 * Keeps the exit flow's state in a private "exit_prefs" preferences file, whose rated flag
 * RateHelper.openStore sets; each setter writes with apply(), so the value is readable at once and
 * reaches disk later.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/** What the exit flow remembers: whether the app was rated, the visit count and the dismissed flag. */
public final class ExitPrefs {
    private static final String RATED = "rated";
    private static final String EXIT_COUNT = "exit_count";
    private static final String DISMISSED = "dismissed";

    private final SharedPreferences prefs;

    public ExitPrefs(Context context) {
        prefs = context.getSharedPreferences("exit_prefs", Context.MODE_PRIVATE);
    }

    public boolean isRated() {
        return prefs.getBoolean(RATED, false);
    }

    public void setRated(boolean rated) {
        prefs.edit().putBoolean(RATED, rated).apply();
    }

    public int getExitCount() {
        return prefs.getInt(EXIT_COUNT, 0);
    }

    /**
     * Read then write: a stored 2 becomes 3, and an absent count counts as 0, so the first call
     * stores 1.
     */
    public void incrementExitCount() {
        prefs.edit().putInt(EXIT_COUNT, getExitCount() + 1).apply();
    }

    public boolean isDismissed() {
        return prefs.getBoolean(DISMISSED, false);
    }

    public void setDismissed(boolean dismissed) {
        prefs.edit().putBoolean(DISMISSED, dismissed).apply();
    }
}
