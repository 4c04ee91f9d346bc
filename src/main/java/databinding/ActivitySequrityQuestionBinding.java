/*
 * Holds the question screen's spinner, question text, answer field and save button.
 * ActivitySequrityQuestion hides either the spinner or the text, depending on its mode.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnemex.calculatorvault.R;

/** View binding of layout activity_sequrity_question. */
public final class ActivitySequrityQuestionBinding {
    private final LinearLayout rootView;
    public final Spinner questionSpinner;
    public final TextView questionText;
    public final EditText answerInput;
    public final Button saveButton;

    private ActivitySequrityQuestionBinding(LinearLayout root) {
        rootView = root;
        questionSpinner = root.findViewById(R.id.questionSpinner);
        questionText = root.findViewById(R.id.questionText);
        answerInput = root.findViewById(R.id.answerInput);
        saveButton = root.findViewById(R.id.saveButton);
    }

    public static ActivitySequrityQuestionBinding inflate(LayoutInflater inflater) {
        // The layout's root must be a LinearLayout for this cast; with no parent, the view is
        // attached later by setContentView.
        return new ActivitySequrityQuestionBinding((LinearLayout) inflater.inflate(R.layout.activity_sequrity_question, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
