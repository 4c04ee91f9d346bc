/*
 * Holds the settings screen's root and its single change-password button, found once after
 * inflation.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evnemex.calculatorvault.R;

/** View binding of layout activity_settings. */
public final class ActivitySettingsBinding {
    private final LinearLayout rootView;
    public final Button changePassword;

    private ActivitySettingsBinding(LinearLayout root) {
        rootView = root;
        changePassword = root.findViewById(R.id.changePassword);
    }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        // The cast requires a LinearLayout root; the caller attaches the view through
        // setContentView.
        return new ActivitySettingsBinding((LinearLayout) inflater.inflate(R.layout.activity_settings, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
