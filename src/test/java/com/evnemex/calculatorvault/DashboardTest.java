/*
 * Robolectric tests of the unlocked vault home, each starting from unlock() and checking the
 * intents and dialogs the dashboard produces: category tiles, the all-files access request, the
 * settings button, the back-press rating flow, the one-time reset notice and the denied-permission
 * dialog. rate() bundles one back press with one answer to the rating dialog.
 */
package com.evnemex.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evnemex.calculatorvault.activity.ActivityDashBoard;
import com.evnemex.calculatorvault.activity.ActivityMain;
import com.evnemex.calculatorvault.activity.ActivitySettings;
import com.evnemex.calculatorvault.hide.ActivityHideAudio;
import com.evnemex.calculatorvault.hide.ActivityHideFile;
import com.evnemex.calculatorvault.hide.ActivityHideImage;
import com.evnemex.calculatorvault.hide.ActivityHideNotes;
import com.evnemex.calculatorvault.hide.ActivityHideVideo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DashboardTest extends VaultTestBase {

    @Test
    public void categoriesOpenTheirScreens() {
        ActivityDashBoard board = unlock();
        RecyclerView list = board.getViewBinding().recyclerView;
        // Six tiles, as in AppUtils.getMainItems; the first five open a screen, and the sixth
        // opens the store.
        assertEquals(6, list.getAdapter().getItemCount());
        Class<?>[] screens = {ActivityHideImage.class, ActivityHideVideo.class, ActivityHideAudio.class,
                ActivityHideFile.class, ActivityHideNotes.class};
        String[] titles = {"Images", "Videos", "Audio", "Files", "Notes", "Rate"};
        for (int i = 0; i < 6; i++) {
            tapItem(list, i);
            // The title read is that of the tapped row, so titles[i] must follow the tile order of
            // getMainItems.
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title);
            assertEquals(titles[i], title.getText().toString());
            // Positions 0 to 4 each start an activity; position 5, Rate, goes through
            // RateHelper.openStore and is checked after the loop.
            if (i < screens.length) {
                next(screens[i]);
            }
        }
        // Only the Rate tap is left, and it opened the market URI, the first one openStore tries.
        Intent store = next(null);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void withoutStorageAccessTheAllFilesAccessIsRequested() {
        ActivityDashBoard board = unlock();
        // MODE_IGNORED for the manage-external-storage op makes the app lack all-files access, so
        // the first tile asks for it instead of opening the images screen.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        tapItem(board.getViewBinding().recyclerView, 0);
        Intent request = next(null);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Without a screen for this package alone, the list of all apps is shown.
        shadowOf(app).checkActivities(true);
        ResolveInfo list = new ResolveInfo();
        list.activityInfo = new ActivityInfo();
        list.activityInfo.packageName = "com.android.settings";
        list.activityInfo.name = "AllFilesAccess";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), list);
        tapItem(board.getViewBinding().recyclerView, 0);
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, next(null).getAction());
    }

    @Test
    public void settingsOpenWithTheNetworkUpAndDown() {
        ActivityDashBoard board = unlock();
        board.getViewBinding().settingsButton.performClick();
        next(ActivitySettings.class);
        // With no active network the button still opens settings.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        board.getViewBinding().settingsButton.performClick();
        next(ActivitySettings.class);
    }

    @Test
    public void backLocksOnTheFirstVisitThenAsksForARating() {
        ActivityDashBoard board = unlock();
        // The first back press locks straight to ActivityMain without a rating dialog.
        board.onBackPressed();
        next(ActivityMain.class);

        // A fresh dashboard; from here each back press offers the rating dialog until the app
        // counts as rated.
        board = start(ActivityDashBoard.class, new Intent(app, ActivityDashBoard.class));
        // Choosing exit (-1) locks the vault like a plain back press.
        rate(board, -1);
        next(ActivityMain.class);
        // Two stars lead to a feedback mail whose text carries "2/5", as RateHelper.sendFeedback
        // writes it.
        rate(board, 2);
        Intent feedback = next(null);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("2/5"));
        // Five stars open the store, and openStore records the app as rated in ExitPrefs.
        rate(board, 5);
        assertEquals("market://details?id=" + app.getPackageName(), next(null).getDataString());
        Dialog last = ShadowDialog.getLatestDialog();
        board.onBackPressed();
        // No new dialog appeared: once rated, back locks the vault directly.
        assertSame(last, ShadowDialog.getLatestDialog());
        next(ActivityMain.class);
    }

    private void rate(ActivityDashBoard board, int stars) {
        board.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A negative stars value presses the exit button, which RateHelper reports as -1;
        // otherwise the bar is set and the rate button pressed.
        if (stars < 0) {
            dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        } else {
            ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    @Test
    public void resetNoticeShowsOnTheFirstVisitOnly() {
        storeCredentials("4321");
        type(launch(), "4321=");
        start(ActivityDashBoard.class, next(ActivityDashBoard.class));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.btnOkay).performClick();
        assertFalse(notice.isShowing());
        start(ActivityDashBoard.class, new Intent(app, ActivityDashBoard.class));
        // The second visit leaves the latest dialog unchanged, so the notice was not shown again.
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void permanentlyDeniedPermissionLeadsToTheAppSettings() {
        ActivityDashBoard board = unlock();
        board.showPermissionDeniedDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogButtonOk).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = next(null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
