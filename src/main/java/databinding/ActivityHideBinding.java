/*
 * Gives a category screen its root view and title text, found once after activity_hide is
 * inflated.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnemex.calculatorvault.R;

/** View binding of layout activity_hide. */
public final class ActivityHideBinding {
    private final LinearLayout rootView;
    public final TextView titleText;

    private ActivityHideBinding(LinearLayout root) {
        rootView = root;
        titleText = root.findViewById(R.id.titleText);
    }

    public static ActivityHideBinding inflate(LayoutInflater inflater) {
        // Not attached on inflation; ActivityHide passes getRoot to setContentView. The root must
        // be a LinearLayout for the cast.
        return new ActivityHideBinding((LinearLayout) inflater.inflate(R.layout.activity_hide, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
