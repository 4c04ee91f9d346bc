/*
 * Holds the views of the document picker's layout, each found by id once right after inflation, so
 * the screen reaches them through fields. inflate creates the tree without a parent, and the
 * caller attaches getRoot through setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnemex.calculatorvault.R;

/** View binding of layout activity_all_documents. */
public final class ActivityAllDocumentsBinding {
    private final LinearLayout rootView;
    public final Button backButton;
    public final TextView titleText;
    public final CheckBox selectAllCheckBox;
    public final Button doneButton;
    public final RecyclerView recyclerView;
    public final TextView emptyView;
    public final FrameLayout adViewContainer;

    /**
     * An id missing from the layout leaves its field null here, and the failure comes only when
     * that field is used.
     */
    private ActivityAllDocumentsBinding(LinearLayout root) {
        rootView = root;
        backButton = root.findViewById(R.id.backButton);
        titleText = root.findViewById(R.id.titleText);
        selectAllCheckBox = root.findViewById(R.id.selectAllCheckBox);
        doneButton = root.findViewById(R.id.doneButton);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyView = root.findViewById(R.id.emptyView);
        adViewContainer = root.findViewById(R.id.adViewContainer);
    }

    public static ActivityAllDocumentsBinding inflate(LayoutInflater inflater) {
        // The cast requires the layout's root element to be a LinearLayout. With no parent, the
        // root has no parent layout params until it is set as the content view.
        return new ActivityAllDocumentsBinding((LinearLayout) inflater.inflate(R.layout.activity_all_documents, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
