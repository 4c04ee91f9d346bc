/*
 * Drives the rating and feedback steps: a dialog reports the chosen stars or an exit through
 * RatingListener, openStore opens the store page and records the app as rated in ExitPrefs, and
 * sendFeedback hands a mail draft to a mail app.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.evnemex.calculatorvault.R;

public final class RateHelper {
    private RateHelper() {
    }

    public static String getLogTag() {
        return "RateHelper";
    }

    public static void showRateDialog(Activity activity, RatingListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_rate, null);
        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        // The float rating is truncated to int, so 3.5 stars arrives as 3; the exit button always
        // reports -1.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setView(view)
                .setPositiveButton(R.string.rate, (dialog, which) -> listener.onRatingSelected((int) ratingBar.getRating()))
                .setNegativeButton(R.string.exit, (dialog, which) -> listener.onRatingSelected(-1))
                .show();
    }

    /** Opens the app's store page; from then on the app counts as rated. */
    public static void openStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market scheme needs a store app; without one, ActivityNotFoundException leads to
            // the store's web page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        // Runs after either branch, so the app counts as rated whether the store app or the
        // browser opened.
        new ExitPrefs(activity).setRated(true);
    }

    /** Opens a mail app with the feedback, the rating given in its text. */
    public static void sendFeedback(Activity activity, String subject, String body, int rating) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // A rating of 4 appends a new line reading "Rating: 4/5".
        intent.putExtra(Intent.EXTRA_TEXT, body + "\nRating: " + rating + "/5");
        try {
            // With no mail app the failure is swallowed and nothing opens.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
