/*
 * Presents the vault's home grid and routes each tapped tile to a hiding screen, the notes screen
 * or the app rating flow. Storage tiles are gated behind file access: all-files access on Android
 * 11 and later, or runtime storage permissions through Dexter on older versions. A tap stores the
 * tile in selectedItem and calls runSelectedItemAction; once access is granted, openSelectedItem
 * reads the same field to pick the target. Most start paths first check AppUtils and AdConfig, and
 * when both allow an interstitial, the start is handed to InterstitialManager as a callback and
 * the method returns. Back presses either jump to the main screen or show a rating dialog,
 * depending on ExitPrefs counters that onCreate updates.
 */
package com.evnemex.calculatorvault.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.evnemex.calculatorvault.R;
import com.evnemex.calculatorvault.hide.ActivityHideAudio;
import com.evnemex.calculatorvault.hide.ActivityHideFile;
import com.evnemex.calculatorvault.hide.ActivityHideImage;
import com.evnemex.calculatorvault.hide.ActivityHideNotes;
import com.evnemex.calculatorvault.hide.ActivityHideVideo;

import ads.BannerAdHelper;
import ads.BannerSize;
import ads.InterstitialManager;

import adapter.MainScreenAdapter;

import base.BaseActivity;

import databinding.ActivityDashboardBinding;

import listeners.OnItemClickListener;

import utils.AdConfig;
import utils.AppUtils;
import utils.ExitPrefs;
import utils.ItemGroup;
import utils.MainItem;
import utils.PermissionUtils;
import utils.PrefUtils;
import utils.RateHelper;
import utils.RatingListener;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityDashBoard extends BaseActivity {
    public MainScreenAdapter adapter;
    public ActivityDashboardBinding binding;
    /**
     * Tile chosen by the last tap, read by both runSelectedItemAction and openSelectedItem. It
     * must be set before either runs, and while it is null both methods do nothing.
     */
    public MainItem selectedItem;

    public ActivityResultLauncher<Intent> resultLauncher;

    public ActivityDashBoard() {
        // Registered in the constructor because the AndroidX result API requires registration
        // before the activity reaches STARTED. Its callback discards the result.
        this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> ignoreActivityResult(result));
    }

    /**
     * Static bridge the Dexter listener uses to open the stored tile once every permission is
     * granted.
     */
    public static final void runOpenItem(ActivityDashBoard board) {
        board.openSelectedItem();
    }

    /**
     * Static bridge the recycler click listener calls right after setSelectedItem, so the action
     * runs on the tile just stored.
     */
    public static final void runSelectedAction(ActivityDashBoard board) {
        board.runSelectedItemAction();
    }

    /**
     * Static bridge the rating listener uses when the rating dialog reports -1.
     */
    public static final void openMainActivity(ActivityDashBoard board) {
        board.openMainScreen();
    }

    public static final void setSelectedItem(ActivityDashBoard board, MainItem item) {
        board.selectedItem = item;
    }

    /**
     * Settings button handler. When both ad checks pass, starting ActivitySettings is handed to
     * SettingsLauncher through InterstitialManager and the method returns, so the screen is not
     * started a second time here. Otherwise it starts directly.
     */
    public static final void onSettingsClick(ActivityDashBoard board, View view) {
        Intrinsics.checkNotNullParameter(board, "this$0");
        if (AppUtils.canShowAds(board)) {
            if (new AdConfig(board.getActivityContext()).shouldShowInterstitial()) {
                InterstitialManager.showInterstitial$default(InterstitialManager.INSTANCE, board, false, new SettingsLauncher(board), 1, null);

                return;
            }
        }
        board.startActivity(new Intent(board, ActivitySettings.class));
    }

    /**
     * Click handler for the Okay button of the reset-password dialog.
     */
    public static final void dismissDialog(AlertDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.dismiss();
    }

    /**
     * Cancels the permanently-denied dialog before opening the app's system details page, where
     * storage permission can be granted by hand.
     */
    public static final void confirmOpenAppSettings(Dialog dialog, ActivityDashBoard board, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(board, "this$0");
        dialog.cancel();
        board.openAppSettings();
    }

    public static final void cancelDialog(Dialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.cancel();
    }

    /**
     * Groups 01, 02, 03 and 05 map to the image, video, audio and file hiding screens, and group
     * 09 rates the app. Any other group, including 07, does nothing here. Each case either defers
     * to an interstitial callback and returns, or breaks to the shared startActivity below the
     * switch.
     */
    public final void openSelectedItem() {
        Intent intent;
        if (this.selectedItem != null) {
            MainItem item = this.selectedItem;
            Intrinsics.checkNotNull(item);
            ItemGroup group = item.getGroup();
            switch (group) {
                case INFO_GROUP_01:
                    if (AppUtils.canShowAds(this)) {
                        if (new AdConfig(getActivityContext()).shouldShowInterstitial()) {
                            InterstitialManager.showInterstitial$default(InterstitialManager.INSTANCE, this, false, new Function1<Boolean, Unit>() {


                                // The Boolean passed by InterstitialManager is ignored, so the
                                // screen opens whatever value arrives; the callbacks below behave
                                // the same way.
                                public void launch(boolean isGranted) {
                                    ActivityDashBoard.this.startActivity(new Intent(ActivityDashBoard.this, ActivityHideImage.class));
                                }

                                @Override
                                public Unit invoke(Boolean bool) {
                                    launch(bool.booleanValue());
                                    return Unit.INSTANCE;
                                }
                            }, 1, null);

                            return;
                        }
                    }
                    intent = new Intent(this, ActivityHideImage.class);
                    break;
                case INFO_GROUP_02:
                    if (AppUtils.canShowAds(this)) {
                        if (new AdConfig(getActivityContext()).shouldShowInterstitial()) {
                            InterstitialManager.showInterstitial$default(InterstitialManager.INSTANCE, this, false, new Function1<Boolean, Unit>() {


                                public void launch(boolean isGranted) {
                                    ActivityDashBoard.this.startActivity(new Intent(ActivityDashBoard.this, ActivityHideVideo.class));
                                }

                                @Override
                                public Unit invoke(Boolean bool) {
                                    launch(bool.booleanValue());
                                    return Unit.INSTANCE;
                                }
                            }, 1, null);

                            return;
                        }
                    }
                    intent = new Intent(this, ActivityHideVideo.class);
                    break;
                case INFO_GROUP_03:
                    if (AppUtils.canShowAds(this)) {
                        if (new AdConfig(getActivityContext()).shouldShowInterstitial()) {
                            InterstitialManager.showInterstitial$default(InterstitialManager.INSTANCE, this, false, new Function1<Boolean, Unit>() {


                                public void launch(boolean isGranted) {
                                    ActivityDashBoard.this.startActivity(new Intent(ActivityDashBoard.this, ActivityHideAudio.class));

                                }

                                @Override
                                public Unit invoke(Boolean bool) {
                                    launch(bool.booleanValue());
                                    return Unit.INSTANCE;
                                }
                            }, 1, null);

                            return;
                        }
                    }
                    intent = new Intent(this, ActivityHideAudio.class);
                    break;
                case INFO_GROUP_05:
                    if (AppUtils.canShowAds(this)) {
                        if (new AdConfig(getActivityContext()).shouldShowInterstitial()) {
                            InterstitialManager.showInterstitial$default(InterstitialManager.INSTANCE, this, false, new Function1<Boolean, Unit>() {


                                public void launch(boolean isGranted) {
                                    ActivityDashBoard.this.startActivity(new Intent(ActivityDashBoard.this, ActivityHideFile.class));
                                }

                                @Override
                                public Unit invoke(Boolean bool) {
                                    launch(bool.booleanValue());
                                    return Unit.INSTANCE;
                                }
                            }, 1, null);

                            return;
                        }
                    }
                    intent = new Intent(this, ActivityHideFile.class);
                    break;
                case INFO_GROUP_09:
                    if (AppUtils.canShowAds(this)) {
                        if (new AdConfig(getActivityContext()).shouldShowInterstitial()) {
                            InterstitialManager.showInterstitial$default(InterstitialManager.INSTANCE, this, false, new Function1<Boolean, Unit>() {

                                public void rateApp(boolean isGranted) {
                                    AppUtils.rateApp(ActivityDashBoard.this);
                                }

                                @Override
                                public Unit invoke(Boolean bool) {
                                    rateApp(bool.booleanValue());
                                    return Unit.INSTANCE;
                                }
                            }, 1, null);

                            return;
                        }
                    }
                    // Rating does not go through the shared startActivity, so this case returns
                    // instead of breaking.
                    AppUtils.rateApp(this);
                    return;
                default:
                    return;
            }
            startActivity(intent);
        }
    }

    /**
     * Storage tiles (01, 02, 03, 05) never open their screen here; they only request access, and
     * openSelectedItem is reached from the permission paths. Notes (07) needs no storage access
     * and opens directly, behind the optional interstitial. Rating (09) skips the ad check that
     * openSelectedItem applies to the same group.
     */
    public final void runSelectedItemAction() {
        Intent intent;
        if (this.selectedItem != null) {
            MainItem item = this.selectedItem;
            Intrinsics.checkNotNull(item);
            ItemGroup group = item.getGroup();
            switch (group) {
                case INFO_GROUP_01:
                    // On API 30 (Android 11) and later, the all-files-access special permission
                    // replaces runtime storage permissions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                        requestAllFilesAccess();
                        return;
                    } else {
                        requestPermissions();
                        return;
                    }
                case INFO_GROUP_02:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                        requestAllFilesAccess();
                        return;
                    } else {
                        requestPermissions();
                        return;
                    }
                case INFO_GROUP_03:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                        requestAllFilesAccess();
                        return;
                    } else {
                        requestPermissions();
                        return;
                    }
                case INFO_GROUP_05:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                        requestAllFilesAccess();
                        return;
                    } else {
                        requestPermissions();
                        return;
                    }
                case INFO_GROUP_07:
                    if (AppUtils.canShowAds(this)) {
                        if (new AdConfig(getActivityContext()).shouldShowInterstitial()) {
                            InterstitialManager.showInterstitial$default(InterstitialManager.INSTANCE, this, false, new Function1<Boolean, Unit>() {


                                public void launch(boolean isGranted) {
                                    ActivityDashBoard.this.startActivity(new Intent(ActivityDashBoard.this, ActivityHideNotes.class));

                                }

                                @Override
                                public Unit invoke(Boolean bool) {
                                    launch(bool.booleanValue());
                                    return Unit.INSTANCE;
                                }
                            }, 1, null);

                            return;
                        }
                    }
                    intent = new Intent(this, ActivityHideNotes.class);
                    break;
                case INFO_GROUP_09:
                    AppUtils.rateApp(this);
                    return;
                default:
                    return;
            }
            startActivity(intent);
        }
    }

    /**
     * If access is already held, the tile opens at once. Otherwise the user is sent to the system
     * toggle for this package, with data "package:" followed by getPackageName(). Because
     * ignoreActivityResult does nothing, returning from settings does not open the tile; a second
     * tap then takes the granted branch. Below API 30 this method does nothing, and its callers
     * only use it on 30 and above.
     */
    public final void requestAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                openSelectedItem();
            } else {
                String format = String.format("package:%s", getPackageName());
                Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                Intent action = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", Uri.parse(format));
                try {
                    // Some devices have no activity for this action; they get the list of all apps.
                    this.resultLauncher.launch(action);
                } catch (ActivityNotFoundException unused) {
                    this.resultLauncher.launch(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                }
            }
        }
    }

    // The result of the all-files-access settings screen is not used.
    public static final void ignoreActivityResult(ActivityResult activityResult) {
    }

    /**
     * Targets this app's details page through a package URI built with fromParts. NEW_TASK starts
     * that page as a separate task.
     */
    public final void openAppSettings() {
        Intent action = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
       action.setData(Uri.fromParts("package", getPackageName(), null));

        action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(action);
    }

    /**
     * The storage permissions requested come from PermissionUtils. The listener chooses between
     * opening the tile, pointing to app settings, or showing a toast.
     */
    public final void requestPermissions() {
        String[] permissions = PermissionUtils.getStoragePermissions();
        Dexter.withContext(this).withPermissions(permissions).withListener(new MultiplePermissionsListener() {

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                Intrinsics.checkNotNullParameter(permissions, "permissions");
                Intrinsics.checkNotNullParameter(token, "token");
                // Goes straight on to the system prompt without showing any rationale of its own.
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                Intrinsics.checkNotNullParameter(report, "report");
                // All granted opens the tile. If any permission was denied permanently, the system
                // prompt can no longer appear, so a dialog offers the settings page instead. Any
                // other denial only shows a toast and leaves the tile closed.
                if (report.areAllPermissionsGranted()) {
                    ActivityDashBoard.runOpenItem(ActivityDashBoard.this);
                } else if (report.isAnyPermissionPermanentlyDenied()) {
                    ActivityDashBoard.this.showPermissionDeniedDialog();
                } else {
                    Toast.makeText(ActivityDashBoard.this, ActivityDashBoard.this.getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                }

            }
        }).check();
    }

    public final void openMainScreen() {
        Intent intent = new Intent(this, ActivityMain.class);
        // With CLEAR_TOP, if ActivityMain is already in the task, the activities above it,
        // including this one, are finished instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void setViewBinding(ActivityDashboardBinding viewBinding) {
        Intrinsics.checkNotNullParameter(viewBinding, "<set-?>");
        this.binding = viewBinding;
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps do nothing and only its two
     * buttons close it. The transparent window background lets the layout's own background show,
     * and the window spans the full screen width.
     */
    public final void showPermissionDeniedDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_permissions);
        Window window = dialog.getWindow();
        Intrinsics.checkNotNull(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView okButton = dialog.findViewById(R.id.dialogButtonOk);


        okButton.setOnClickListener(view -> confirmOpenAppSettings(dialog, ActivityDashBoard.this, view));
        TextView cancelButton = dialog.findViewById(R.id.dialogButtonCancel);
        cancelButton.setOnClickListener(view -> cancelDialog(dialog, view));
        dialog.show();
    }

    /**
     * The preference is written as false before the dialog shows, so later onCreate calls skip it.
     * The builder's setCancelable(true) is overridden by create.setCancelable(false), which leaves
     * the Okay button as the only way to close it.
     */
    public final void showResetPasswordDialog() {
        PrefUtils.putBoolean(getApplicationContext(), PrefUtils.KEY_SHOW_RESET_PASS_DIALOG, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_reset_pass, null);
        AppCompatButton appCompatButton = inflate.findViewById(R.id.btnOkay);
        builder.setView(inflate);
        AlertDialog create = builder.create();
        Intrinsics.checkNotNullExpressionValue(create, "builder.create()");
        appCompatButton.setOnClickListener(view -> dismissDialog(create, view));
        Window window = create.getWindow();
        Intrinsics.checkNotNull(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        create.setCancelable(false);
        create.show();
    }

    public final void showExitDialogOrExit() {
        ExitPrefs exitPrefs = new ExitPrefs(this);
        Log.e(RateHelper.getLogTag(), "displayExitDialog isRated: " + exitPrefs.isRated());
        Log.e(RateHelper.getLogTag(), "displayExitDialog getExitCount: " + exitPrefs.getExitCount());
        Log.e(RateHelper.getLogTag(), "displayExitDialog isDismissed: " + exitPrefs.isDismissed());
        // Exit count 1 with no rating goes straight to the main screen. Exit count 2 with no
        // rating shows the rating dialog. Once isRated is true, the main screen always opens
        // directly.
        if (exitPrefs.isRated() || exitPrefs.getExitCount() <= 1) {
            openMainScreen();
        } else {
            RateHelper.showRateDialog(this, new RatingListener() {

                @Override
                public void onRatingSelected(int storeRating) {
                    // A rating of -1 goes to the main screen, 4 or more opens the store, and 0 to
                    // 3 sends feedback carrying that value (rating 3 passes 3). Any other negative
                    // value does nothing, and apart from the -1 case this activity stays open.
                    if (storeRating == -1) {
                        ActivityDashBoard.openMainActivity(ActivityDashBoard.this);
                    } else if (storeRating >= 4) {
                        RateHelper.openStore(ActivityDashBoard.this);
                    } else if (storeRating >= 0) {
                        RateHelper.sendFeedback(ActivityDashBoard.this, "Feedback/Suggestion", "", storeRating);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity directly; it always goes through the exit and rating
        // check.
        showExitDialogOrExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityDashboardBinding viewBinding = ActivityDashboardBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(viewBinding, "inflate(layoutInflater)");
        setViewBinding(viewBinding);
        LinearLayout root = getViewBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "viewBinding.root");
        setContentView(root);
        // The large banner is loaded into adViewContainer only when ads are allowed; otherwise the
        // container is left alone.
        if (AppUtils.canShowAds(this)) {
            BannerAdHelper adHelper = new BannerAdHelper(this);
            BannerSize adSize = BannerSize.Big;
            FrameLayout frameLayout = getViewBinding().adViewContainer;
            Intrinsics.checkNotNullExpressionValue(frameLayout, "viewBinding.adViewContainer");
            adHelper.loadBanner(this, adSize, frameLayout);


        }

        // Each creation clears the dismissed flag and then counts one more visit, which
        // showExitDialogOrExit compares against 1.
        if (new ExitPrefs(this).isDismissed()) {
            new ExitPrefs(this).setDismissed(false);
        }
        new ExitPrefs(this).incrementExitCount();
        // The default is true, so the reset-password dialog keeps appearing until
        // showResetPasswordDialog stores false.
        if (PrefUtils.getBoolean(getApplicationContext(), PrefUtils.KEY_SHOW_RESET_PASS_DIALOG, true)) {
            showResetPasswordDialog();
        }
    }

    @Override
    public AppCompatActivity getAdHost() {
        return this;
    }

    /**
     * Throws an uninitialized-property exception if called before onCreate sets the binding, so
     * the null return after it is never reached.
     */
    public final ActivityDashboardBinding getViewBinding() {
        ActivityDashboardBinding viewBinding = this.binding;
        if (viewBinding != null) {
            return viewBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewBinding");
        return null;
    }

    @Override
    public void setupClickListeners() {
        getViewBinding().settingsButton.setOnClickListener(view -> onSettingsClick(ActivityDashBoard.this, view));
    }

    @Override
    public void showAd() {
        // Only loads an interstitial through InterstitialManager; nothing is displayed here.
        InterstitialManager.INSTANCE.loadAd(this, false);
    }

    @Override
    public void onAdClosed() {


    }

    @Override
    public void setupRecyclerAdapter() {
        Log.e("init==", "--true");
        // The click index selects from this same list, so positions in the adapter must match list
        // order.
        List<MainItem> items = AppUtils.getMainItems();
        this.adapter = new MainScreenAdapter(getActivityContext(), R.layout.item_raw_main_screen_item, items, new OnItemClickListener() {
            @Override
            public void onItemClick(int it) {
                // The tile is stored before the action runs, because runSelectedItemAction and the
                // later permission callbacks read selectedItem.
                ActivityDashBoard.setSelectedItem(ActivityDashBoard.this, items.get(it));
                ActivityDashBoard.runSelectedAction(ActivityDashBoard.this);
            }
        });
        getViewBinding().recyclerView.setAdapter(this.adapter);
    }
}
