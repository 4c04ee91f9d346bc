// Stand-in for the ad network's interstitials: it shows no ad. loadAd marks one as preloaded;
// showing it uses that up and calls onDone at once, as a closed ad would.
package ads;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class InterstitialManager {
    public static final InterstitialManager INSTANCE = new InterstitialManager();

    private boolean loaded;

    private InterstitialManager() {
    }

    public void loadAd(Activity activity, boolean force) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showInterstitial(Activity activity, boolean force, Function1<? super Boolean, Unit> onDone) {
        loaded = false;
        onDone.invoke(Boolean.FALSE);
    }

    // The form that Kotlin callers compile to when they leave out optional arguments.
    public static void showInterstitial$default(InterstitialManager manager, Activity activity, boolean force,
                                                Function1<? super Boolean, Unit> onDone, int mask, Object unused) {
        manager.showInterstitial(activity, force, onDone);
    }
}
