/*
 * Builds the vault home's category list and wraps two checks: ads depend on connectivity, and
 * rating goes through RateHelper, which also marks the app rated.
 */
package utils;

import android.app.Activity;
import android.content.Context;

import com.evnemex.calculatorvault.R;

import java.util.Arrays;
import java.util.List;

import gc.ConnectivityChecker;

public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Returns a fixed-size list whose order sets each tile's position, so index 3 is the files
     * tile; adding or removing tiles shifts every later index that callers tap by number.
     */
    public static List<MainItem> getMainItems() {
        return Arrays.asList(
                new MainItem(ItemGroup.INFO_GROUP_01, R.string.label_images, R.drawable.ic_images),
                new MainItem(ItemGroup.INFO_GROUP_02, R.string.label_videos, R.drawable.ic_videos),
                new MainItem(ItemGroup.INFO_GROUP_03, R.string.label_audio, R.drawable.ic_audio),
                new MainItem(ItemGroup.INFO_GROUP_05, R.string.label_file, R.drawable.ic_files),
                new MainItem(ItemGroup.INFO_GROUP_07, R.string.label_notes, R.drawable.ic_notes),
                new MainItem(ItemGroup.INFO_GROUP_09, R.string.label_rate, R.drawable.ic_rate));
    }

    /** Ads are only requested while the network is up. */
    public static boolean canShowAds(Context context) {
        return ConnectivityChecker.isConnected(context);
    }

    public static void rateApp(Activity activity) {
        RateHelper.openStore(activity);
    }
}
