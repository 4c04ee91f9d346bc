// Stand-in for the ad network's banner loader: it shows no ad and leaves the container empty.
package ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public final class BannerAdHelper {
    public BannerAdHelper(Activity activity) {
    }

    public void loadBanner(Activity activity, BannerSize size, FrameLayout container) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
