/*
 * Holds the vault home's settings button, category list and ad container, each found by id once
 * after the layout is inflated without a parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evnemex.calculatorvault.R;

/** View binding of layout activity_dashboard. */
public final class ActivityDashboardBinding {
    private final LinearLayout rootView;
    public final Button settingsButton;
    public final RecyclerView recyclerView;
    public final FrameLayout adViewContainer;

    private ActivityDashboardBinding(LinearLayout root) {
        rootView = root;
        settingsButton = root.findViewById(R.id.settingsButton);
        recyclerView = root.findViewById(R.id.recyclerView);
        adViewContainer = root.findViewById(R.id.adViewContainer);
    }

    public static ActivityDashboardBinding inflate(LayoutInflater inflater) {
        // The layout's root must be a LinearLayout, or this cast throws; attaching the view is
        // left to setContentView.
        return new ActivityDashboardBinding((LinearLayout) inflater.inflate(R.layout.activity_dashboard, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
