/*
 * Holds every view of the calculator layout (input and output text, a hint, the keys and the ad
 * container), each found once by id after inflation. Screens wire their key handlers through these
 * fields. The layout's root must be a LinearLayout for the cast in inflate.
 */
package qb;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnemex.calculatorvault.R;

/** View binding of layout activity_main. */
public final class ActivityMainBinding {
    private final LinearLayout rootView;
    /**
     * Expression being typed.
     */
    public final TextView input;
    /**
     * Result shown for the expression.
     */
    public final TextView output;
    public final TextView hint;
    /**
     * Navigation and editing keys.
     */
    public final Button back;
    public final Button backspace;
    public final Button openBracket;
    public final Button closeBracket;
    public final Button clear;
    /**
     * The digit keys, zero to nine.
     */
    public final Button zero;
    public final Button one;
    public final Button two;
    public final Button three;
    public final Button four;
    public final Button five;
    public final Button six;
    public final Button seven;
    public final Button eight;
    public final Button nine;
    /**
     * Decimal point and operator keys.
     */
    public final Button dot;
    public final Button divide;
    public final Button multiply;
    public final Button minus;
    public final Button plusMinus;
    public final Button plus;
    /**
     * The key that, according to SecretCodes, follows a typed code.
     */
    public final Button equal;
    public final FrameLayout adViewContainer;

    private ActivityMainBinding(LinearLayout root) {
        rootView = root;
        input = root.findViewById(R.id.input);
        output = root.findViewById(R.id.output);
        hint = root.findViewById(R.id.hint);
        back = root.findViewById(R.id.back);
        backspace = root.findViewById(R.id.backspace);
        openBracket = root.findViewById(R.id.openBracket);
        closeBracket = root.findViewById(R.id.closeBracket);
        clear = root.findViewById(R.id.clear);
        zero = root.findViewById(R.id.zero);
        one = root.findViewById(R.id.one);
        two = root.findViewById(R.id.two);
        three = root.findViewById(R.id.three);
        four = root.findViewById(R.id.four);
        five = root.findViewById(R.id.five);
        six = root.findViewById(R.id.six);
        seven = root.findViewById(R.id.seven);
        eight = root.findViewById(R.id.eight);
        nine = root.findViewById(R.id.nine);
        dot = root.findViewById(R.id.dot);
        divide = root.findViewById(R.id.divide);
        multiply = root.findViewById(R.id.multiply);
        minus = root.findViewById(R.id.minus);
        plusMinus = root.findViewById(R.id.plusMinus);
        plus = root.findViewById(R.id.plus);
        equal = root.findViewById(R.id.equal);
        adViewContainer = root.findViewById(R.id.adViewContainer);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent; the caller attaches getRoot through setContentView.
        return new ActivityMainBinding((LinearLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
