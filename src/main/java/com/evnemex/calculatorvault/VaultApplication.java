/*
 * Tracks how many of the app's screens are started, using lifecycle callbacks registered when the
 * application is created. When the count falls to zero outside a configuration change, the app is
 * marked as left. The next start from zero clears that mark and decides whether to put the lock
 * screen over the screen being shown.
 */
package com.evnemex.calculatorvault;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evnemex.calculatorvault.activity.ActivityMain;
import com.evnemex.calculatorvault.activity.ActivitySequrityQuestion;

/**
 * Counts the app's started screens. When the user comes back to a vault screen after the app was
 * left (no screen of it started), the lock screen opens over it with fromWhere=recent.
 */
public final class VaultApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of started screens; onActivityStarted raises it and onActivityStopped lowers it.
     */
    private int started;
    private boolean left;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment means only the start that lifts the count from 0 to 1 gets here.
        // Moving between two screens does not, because the new screen starts before the old one
        // stops (1 to 2, then 2 to 1).
        if (started++ == 0) {
            boolean lock = left && isVaultScreen(activity);
            // The mark is cleared whether or not the lock opens, so later starts do not lock again
            // until the app is left once more.
            left = false;
            if (lock) {
                Intent intent = new Intent(activity, ActivityMain.class);
                intent.putExtra("fromWhere", "recent");
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A rotation stops and restarts the screen; the isChangingConfigurations check keeps that
        // from counting as leaving, so turning the device does not bring up the lock.
        if (--started == 0 && !activity.isChangingConfigurations()) {
            left = true;
        }
    }

    private boolean isVaultScreen(Activity activity) {
        // The lock screen and the question screen are excluded so that the lock is not launched
        // over itself. Classes outside the app's package never trigger it.
        return !(activity instanceof ActivityMain) && !(activity instanceof ActivitySequrityQuestion)
                && activity.getClass().getName().startsWith(getPackageName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
