package utils;

import android.content.Context;

import ads.InterstitialManager;

/**
 * Whether an interstitial is due depends only on the shared InterstitialManager state, not on this
 * instance.
 */
public final class AdConfig {
    public AdConfig(Context context) {
    }

    /** An interstitial is due when one was preloaded. */
    public boolean shouldShowInterstitial() {
        return InterstitialManager.INSTANCE.isLoaded();
    }
}
