/*
 * Acts as a calculator screen that doubles as a lock. When equals is pressed, the typed expression
 * is compared with the stored four-digit code and two special codes; a match opens the next
 * screen, and anything else is evaluated with mXparser. When no code is stored, or a change is
 * requested, digits go into the output field instead, and two matching four-digit entries set the
 * password. On creation the screen runs the storage permission flow, which ends in initFromIntent
 * loading credentials and choosing the mode. It also starts MediaMoveTask, which moves files from
 * legacy folders into vault folders, records them through DbHelper and removes them from
 * MediaStore.
 */
package com.evnemex.calculatorvault.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterBuilder;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.evnemex.calculatorvault.R;

import ads.BannerAdHelper;
import ads.BannerSize;

import gc.ConnectivityChecker;
import gc.PasswordHandler;
import gc.PathResolver;
import gc.PermissionLists;
import gc.SecretCodes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.List;

import qb.ActivityMainBinding;

import rb.Credentials;
import rb.DbHelper;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.mariuszgromada.math.mxparser.Expression;

/**
 * The static key handlers below share screen state with the activity through these public fields.
 */
public final class ActivityMain extends AppCompatActivity {

    /**
     * Assigned in onCreate and read through getViewBinding, which throws while this is still null.
     */
    public ActivityMainBinding viewBinding;
    public Context context;
    public DbHelper dbHelper;
    /**
     * First of the two codes typed during password setup. It stays empty until the first valid
     * equals press and is compared with secondPassword before the code is accepted.
     */
    public String firstPassword = "";
    public String secondPassword = "";
    /**
     * True when initFromIntent finds no stored password, or a change was requested. Digit keys
     * then type into the output field, and equals runs the setup check instead of evaluating.
     */
    public boolean passwordSet;
    /**
     * Value of the fromWhere intent extra. Empty means back closes the whole task; 'changePwd' and
     * 'recent' change what openNextScreen does.
     */
    public String fromWhere = "";
    public boolean fromHome;
    /**
     * Replaced by the stored record in initFromIntent; if loading throws, this default instance
     * stays in use.
     */
    public Credentials credentials = new Credentials();

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. The callback runs when the user returns from the all-files
     * settings screen.
     */
    public final ActivityResultLauncher<Intent> allFilesLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // If access is still missing, a non-cancelable dialog offers to retry. Its button
                // runs checkStoragePermission, which may reopen the settings screen, so the prompt
                // repeats while access is missing.
                if (ActivityPermission.Companion.hasPermission(getApplicationContext()))
                    initFromIntent();
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
                    builder.setCancelable(false);
                    builder.setTitle("Need Permissions");
                    builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
                    builder.setPositiveButton("GOTO PERMISSION", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            ActivityMain.onPermissionDialogOk(ActivityMain.this, dialog, which);
                        }
                    });
                    builder.show();
                }
            });


    /**
     * Returning from the app details screen re-runs checkStoragePermission whatever the result
     * code, since only the current permission state is checked.
     */
    public ActivityResultLauncher<Intent> appSettingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> checkStoragePermission());
    public final String[] operators = {"+", "-", "*", "÷"};

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The binding must be set before any getViewBinding call, including those made by
        // initFromIntent just below.
        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
        setViewBinding(binding);
        LinearLayout root = getViewBinding().getRoot();
        setContentView(root);
        context = this;
        dbHelper = new DbHelper(context);

        // With storage access already granted, the mode is chosen at once. Otherwise
        // initFromIntent waits until one of the permission callbacks confirms access.
        if (ActivityPermission.Companion.hasPermission(getApplicationContext())) {
            initFromIntent();
        } else {
            requestStoragePermissions();
        }

        // The background move of legacy folder contents is started on every creation, whether or
        // not storage access has been granted yet.
        new MediaMoveTask(this).execute();


        // The handlers are static methods that take the activity explicitly, so each listener
        // passes this captured reference.
        final ActivityMain main = this;
        getViewBinding().back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                pressBack(main, view);
            }
        });
        getViewBinding().backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                pressBackspace(main, view);
            }
        });
        getViewBinding().openBracket.setOnClickListener(view -> pressOpenBracket(main, view));
        getViewBinding().closeBracket.setOnClickListener(view -> pressCloseBracket(main, view));
        getViewBinding().clear.setOnClickListener(view -> pressClear(main, view));
        getViewBinding().zero.setOnClickListener(view -> pressZero(main, view));
        getViewBinding().one.setOnClickListener(view -> pressOne(main, view));
        getViewBinding().two.setOnClickListener(view -> pressTwo(main, view));
        getViewBinding().three.setOnClickListener(view -> pressThree(main, view));
        getViewBinding().four.setOnClickListener(view -> pressFour(main, view));
        getViewBinding().five.setOnClickListener(view -> pressFive(main, view));
        getViewBinding().six.setOnClickListener(view -> pressSix(main, view));
        getViewBinding().seven.setOnClickListener(view -> pressSeven(main, view));
        getViewBinding().eight.setOnClickListener(view -> pressEight(main, view));
        getViewBinding().nine.setOnClickListener(view -> pressNine(main, view));
        getViewBinding().dot.setOnClickListener(view -> pressDot(main, view));
        getViewBinding().divide.setOnClickListener(view -> pressDivide(main, view));
        getViewBinding().multiply.setOnClickListener(view -> pressMultiply(main, view));
        getViewBinding().minus.setOnClickListener(view -> pressMinus(main, view));
        getViewBinding().plusMinus.setOnClickListener(view -> pressNegate(main, view));
        getViewBinding().plus.setOnClickListener(view -> pressPlus(main, view));
        getViewBinding().equal.setOnClickListener(view -> pressEqual(main, view));


        // Showing ads
        if (ConnectivityChecker.isConnected(this)) {
            // The banner is requested only when a connection is present; offline, the container is
            // left as it is.
            BannerAdHelper loader = new BannerAdHelper(this);
            loader.loadBanner(this, BannerSize.Medium, findViewById(R.id.adViewContainer));

        }
    }

    /**
     * Requests runtime permissions through Dexter, with a list chosen by SDK level, then routes
     * the outcome. From API 30 on, a granted or permanently denied result moves on to the
     * all-files check. Below that, a full grant goes straight to initFromIntent and a permanent
     * denial shows the app settings dialog. A plain denial only shows a toast.
     */
    public final void requestStoragePermissions() {

        int sdk = android.os.Build.VERSION.SDK_INT;

        MultiplePermissionsListener requestMutliplePermissionsListener = null;
        DexterBuilder.MultiPermissionListener builder = null;
        // API 33 and later use the list from getPermissionsApi33; API 30 to 32 and older versions
        // share getPermissions.
        if(sdk >= android.os.Build.VERSION_CODES.TIRAMISU) {
            builder = Dexter.withContext(this)
                    .withPermissions(PermissionLists.getPermissionsApi33());

                    requestMutliplePermissionsListener = new MultiplePermissionsListener() {
                @Override
                public void onPermissionRationaleShouldBeShown(
                        List<PermissionRequest> permissions,
                        PermissionToken token) {
                    // Continues without showing any explanation, so the system prompt appears
                    // again directly.
                    token.continuePermissionRequest();
                }

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // A permanent denial also proceeds, so checkAllFilesAccess decides whether the
                    // settings screen or the dialog comes next.
                    if (report.areAllPermissionsGranted() || report.isAnyPermissionPermanentlyDenied()) {
                        checkAllFilesAccess();
                    }else{
                        Toast.makeText(ActivityMain.this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                    }
                }
            };

        }else if( sdk >= android.os.Build.VERSION_CODES.R){
            builder = Dexter.withContext(this)
                    .withPermissions(PermissionLists.getPermissions());

                requestMutliplePermissionsListener = new MultiplePermissionsListener() {
                @Override
                public void onPermissionRationaleShouldBeShown(
                        List<PermissionRequest> permissions,
                        PermissionToken token) {
                    token.continuePermissionRequest();
                }

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted() || report.isAnyPermissionPermanentlyDenied()) {
                        checkAllFilesAccess();
                    }else{
                        Toast.makeText(ActivityMain.this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                    }
                }
            };

        }else {
            builder = Dexter.withContext(this)
                    .withPermissions(PermissionLists.getPermissions());

                requestMutliplePermissionsListener = new MultiplePermissionsListener() {
                @Override
                public void onPermissionRationaleShouldBeShown(
                        List<PermissionRequest> permissions,
                        PermissionToken token) {
                        token.continuePermissionRequest();
                }

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // Below API 30 there is no all-files screen, so a full grant initialises the
                    // screen directly.
                    if (report.areAllPermissionsGranted()) {
                        initFromIntent();

                    }else if(report.isAnyPermissionPermanentlyDenied()){
                        showPermissionDialog();

                    }  else {
                        Toast.makeText(ActivityMain.this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                    }
                }
            };

        }
         // One of the three branches above always assigns both builder and listener before this
         // call.
         builder.withListener(requestMutliplePermissionsListener).check();


    }

    /**
     * Called only from the API 30+ branches, which matters because
     * Environment.isExternalStorageManager exists only from API 30. If all-files access is granted
     * but hasPermission is still false, the app details dialog is shown instead.
     */
    public final void checkAllFilesAccess() {
        if (ActivityPermission.Companion.hasPermission(getApplicationContext())) {
            initFromIntent();
        } else if (!Environment.isExternalStorageManager()) {
            openAllFilesSettings();
        } else {
            showPermissionDialog();
        }
    }

    /**
     * Makes the same decision as checkAllFilesAccess but with an explicit SDK guard, so it can
     * also run on older versions. There it falls through to the app settings dialog.
     */
    public final void checkStoragePermission() {
        if (ActivityPermission.Companion.hasPermission(getApplicationContext())) {
            initFromIntent();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                openAllFilesSettings();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Opens this app's details screen; the result comes back through appSettingsLauncher, which
     * rechecks permissions.
     */
    public final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        appSettingsLauncher.launch(intent);
    }

    public final void openAllFilesSettings() {
        try {
            // The package in this URI is written into the string rather than read from
            // getPackageName, so it must match the application id for the per-app screen to open.
            Uri uri = Uri.parse("package:com.evnemex.calculatorvault");
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", uri);
            allFilesLauncher.launch(intent);
        } catch (Exception e) {
            // Fallback to main list
            Intent intent = new Intent();
            // If launching the per-app screen throws, the general all-files list is opened
            // instead. Its result still goes to allFilesLauncher.
            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            allFilesLauncher.launch(intent);
        }
    }

    /**
     * Shows a custom-layout dialog that back and outside taps cannot dismiss. OK closes it and
     * opens app details; Cancel only closes it, leaving initFromIntent unrun.
     */
    public final void showPermissionDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_permissions);
        Window window = dialog.getWindow();
        Intrinsics.checkNotNull(window);
        // A transparent window background lets the layout's own shape show; the dialog fills the
        // screen width and wraps its content height.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.dialogButtonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.cancel();
                openAppSettings();
            }
        });
        dialog.findViewById(R.id.dialogButtonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public final void setViewBinding(ActivityMainBinding activityMainBinding) {
        viewBinding = activityMainBinding;
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onCreate set the binding; the
     * null return after it is never reached.
     */
    public final ActivityMainBinding getViewBinding() {
        ActivityMainBinding binding = viewBinding;
        if (binding != null) {
            return binding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewBinding");
        return null;
    }

    /**
     * Handles the retry button of the dialog that allFilesLauncher shows.
     */
    public static final void onPermissionDialogOk(ActivityMain activity, DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        activity.checkStoragePermission();
    }

    /**
     * Moves files found in five legacy folders into the vault folders given by PermissionLists.
     * doInBackground lists each folder off the main thread but posts every per-file step back to
     * the UI thread. There the static helpers resolve the file's path and call moveToTarget or
     * importFile. The dbHelper field is created at the start of doInBackground, before any step is
     * posted, so the helpers' null checks pass.
     */
    public static final class MediaMoveTask extends AsyncTask<Void, Void, String> {
        public final AppCompatActivity activity;
        public DbHelper dbHelper;

        public MediaMoveTask(AppCompatActivity activity) {
            this.activity = activity;
        }

        /**
         * Resolves the file URI to a path through PathResolver; a null result makes checkNotNull
         * throw. Mask 28 (16+8+4) forces video, audio and other to false and keeps the image flag
         * as passed, so only image is true.
         */
        public static final void moveImageFile(MediaMoveTask task, File file) {
            PathResolver resolver = PathResolver.INSTANCE;
            AppCompatActivity activity = task.activity;
            Uri fromFile = Uri.fromFile(file);
            String resolve = resolver.resolve(activity, fromFile);
            Intrinsics.checkNotNull(resolve);
            MediaMoveTask.moveToTargetWithDefaults(task, resolve, true, false, false, false, 28, null);
        }

        /**
         * Mask 14 (8+4+2) forces image, video and audio to false and keeps other true, so the file
         * goes to the others folder and insertOther.
         */
        public static final void moveOtherFile(MediaMoveTask task, File file) {
            PathResolver resolver = PathResolver.INSTANCE;
            AppCompatActivity activity = task.activity;
            Uri fromFile = Uri.fromFile(file);
            String resolve = resolver.resolve(activity, fromFile);
            Intrinsics.checkNotNull(resolve);
            MediaMoveTask.moveToTargetWithDefaults(task, resolve, false, false, false, true, 14, null);
        }

        /**
         * Mask 26 (16+8+2) leaves only the video flag as passed.
         */
        public static final void moveVideoFile(MediaMoveTask task, File file) {
            PathResolver resolver = PathResolver.INSTANCE;
            AppCompatActivity activity = task.activity;
            Uri fromFile = Uri.fromFile(file);
            String resolve = resolver.resolve(activity, fromFile);
            Intrinsics.checkNotNull(resolve);
            MediaMoveTask.moveToTargetWithDefaults(task, resolve, false, true, false, false, 26, null);
        }

        /**
         * Mask 22 (16+4+2) leaves only the audio flag as passed.
         */
        public static final void moveAudioFile(MediaMoveTask task, File file) {
            PathResolver resolver = PathResolver.INSTANCE;
            AppCompatActivity activity = task.activity;
            Uri fromFile = Uri.fromFile(file);
            String resolve = resolver.resolve(activity, fromFile);
            Intrinsics.checkNotNull(resolve);
            MediaMoveTask.moveToTargetWithDefaults(task, resolve, false, false, true, false, 22, null);
        }

        /**
         * Reads a record file line by line and hands the joined text to importFile. Lines are
         * appended without separators, so 'a' and 'b' on two lines become 'ab'. If reading fails
         * partway, the exception is printed and whatever was read so far is still imported.
         */
        public static final void readFileContent(File file, MediaMoveTask task) {
            Log.e("PATH", "" + file.getAbsolutePath());
            try {
                String absolutePath = file.getAbsolutePath();
                file.lastModified();
                file.length();
                StringBuilder stringBuilder = new StringBuilder();
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(absolutePath))) {
                    while (true) {
                        String str = bufferedReader.readLine();
                        if (str == null) {
                            break;
                        }
                        stringBuilder.append(str);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                String string = stringBuilder.toString();
                task.importFile(string);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Each bit set in defaultsMask leaves the matching flag at its default, false.
        public static void moveToTargetWithDefaults(MediaMoveTask mediaMoveTask, String path, boolean isImage, boolean isVideo, boolean isAudio, boolean isOther, int defaultsMask, Object unused) {
            // Bit 1 is not tested, so only the values 2, 4, 8 and 16 have an effect. Example: mask
            // 28 keeps isImage and forces the video, audio and other flags to false. The last
            // parameter is ignored.
            boolean other = false;
            boolean image = (defaultsMask & 2) != 0 ? false : isImage;
            boolean video = (defaultsMask & 4) != 0 ? false : isVideo;
            boolean audio = (defaultsMask & 8) != 0 ? false : isAudio;
            // other starts false and takes isOther only when bit 16 is clear.
            if ((defaultsMask & 16) == 0) {
                other = isOther;
            }
            mediaMoveTask.moveToTarget(path, image, video, audio, other);
        }

        /**
         * Runs on the background thread and handles the folders in the fixed order images, others,
         * videos, audios, records. Within a folder, the posted steps run on the UI thread in
         * listing order, after this loop has already moved on.
         */
        @Override
        public String doInBackground(Void... voids) {
            try {
                // Created before any runnable is posted; moveToTarget and importFile check that it
                // is non-null.
                dbHelper = new DbHelper(activity);
                File file = new File(PermissionLists.getOldImagesPath());
                File file2 = new File(PermissionLists.getOldOthersPath());
                File file3 = new File(PermissionLists.getOldVideosPath());
                File file4 = new File(PermissionLists.getOldAudiosPath());
                File file5 = new File(PermissionLists.getOldRecordsPath());

                // Processing all images
                if (file.exists() && file.isDirectory()) {
                    // listFiles returns null on an I/O error, and that case is skipped like an
                    // empty folder.
                    File[] images = file.listFiles();
                    if (images != null) {
                        for (final File file2item : images) {
                            activity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    MediaMoveTask.moveImageFile(MediaMoveTask.this, file2item);
                                }
                            });
                        }
                    }
                }
                // File.delete removes a directory only when it is empty and returns false
                // otherwise. The result is ignored, so a folder that still holds files stays.
                file.delete();

                // Processing all other files
                if (file2.exists() && file2.isDirectory()) {
                    File[] allFiles = file2.listFiles();
                    if (allFiles != null) {
                        for (final File file2item : allFiles) {
                            activity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    MediaMoveTask.moveOtherFile(MediaMoveTask.this, file2item);
                                }
                            });
                        }
                    }
                }
                file2.delete();

                // Processing all videos
                if (file3.exists() && file3.isDirectory()) {
                    File[] videoArray = file3.listFiles();
                    if (videoArray != null) {
                        for (final File file2item : videoArray) {
                            activity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    MediaMoveTask.moveVideoFile(MediaMoveTask.this, file2item);
                                }
                            });
                        }
                    }
                }
                file3.delete();

                // Processing all audios
                if (file4.exists() && file4.isDirectory()) {
                    File[] audioArray = file4.listFiles();
                    if (audioArray != null) {
                        for (final File file2item : audioArray) {
                            activity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    MediaMoveTask.moveAudioFile(MediaMoveTask.this, file2item);
                                }
                            });
                        }
                    }
                }
                file4.delete();

                // Reading the stored text files and importing their content
                if (file5.exists() && file5.isDirectory()) {
                    File[] recordArray = file5.listFiles();
                    if (recordArray != null) {
                        for (final File file2item : recordArray) {
                            activity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    MediaMoveTask.readFileContent(file2item, MediaMoveTask.this);
                                }
                            });
                        }
                    }
                }
                file5.delete();

            } catch (Exception e) {
                // Any exception thrown while scanning ends the task with a kotlin
                // NotImplementedError in place of the original exception.
                throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
            }

            try {
                // Waits one second after posting before returning; an interrupt is rethrown
                // unchecked through sneakyThrow.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                throw sneakyThrow(e);
            }
            return "Background task completed";
        }

        /**
         * Nothing is done with the returned string.
         */
        @Override
        public void onPostExecute(String result) {
        }

        /**
         * Moves one file into the vault folder for its type, renaming it to its name plus '.bin'.
         * On success it records the file in the database and removes its MediaStore entry.
         * Example: '/x/photo.jpg' with isVideo becomes getVideosPath() + 'photo.jpg.bin'. Any
         * exception is printed; a file whose rename has not happened stays where it was.
         */
        public final void moveToTarget(String path, boolean isImage, boolean isVideo, boolean isAudio, boolean isOther) {
            try {
                Log.d("pathimg==","-"+path);
                File file = new File(path);
                String fileName = file.getName();
                // The original absolute path is stored as the record's id, so the database keeps
                // where the file came from.
                String id = file.getAbsolutePath();
                long size = file.length();

                // MimeTypeMap returns null for an unknown or missing extension, and that null is
                // passed to the insert as is.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(PermissionLists.getExtension(fileName));

                // The images path is the default. When all four flags are false the file still
                // goes there, but no record is inserted. The path getters are joined directly with
                // the name, so each must end with a separator.
                File targetFile  = new File(PermissionLists.getImagesPath() + fileName + ".bin");

                //target Folder based on file type
                if (isVideo) {
                    targetFile = new File(PermissionLists.getVideosPath() + fileName + ".bin");
                } else if (isAudio) {
                    targetFile = new File(PermissionLists.getAudiosPath() + fileName+ ".bin");
                } else if (isOther) {
                    targetFile = new File(PermissionLists.getOthersPath() + fileName + ".bin");
                }

                String desPath = targetFile.getParent();
                Intrinsics.checkNotNull(desPath);
                // Creates the whole missing parent chain so renameTo has a destination.
                if (!new File(desPath).exists()) {
                    desPath = targetFile.getParent();
                    Intrinsics.checkNotNull(desPath);
                    new File(desPath).mkdirs();

                }

                //Move into the target folder (Vault)
                if (file.renameTo(targetFile)) {
                    // renameTo returns false when the move cannot be done, for example across file
                    // systems. Then no record is written and the MediaStore entry stays.
                    if (isImage) {
                        DbHelper dbHelper = this.dbHelper;
                        Intrinsics.checkNotNull(dbHelper);
                        dbHelper.insertImage(fileName, id, targetFile.getAbsolutePath(), size, mimeType);
                    } else if (isVideo) {
                        DbHelper dbHelper2 = this.dbHelper;
                        Intrinsics.checkNotNull(dbHelper2);
                        dbHelper2.insertVideo(fileName, id, targetFile.getAbsolutePath(), size, mimeType);
                    } else if (isAudio) {
                        DbHelper dbHelper3 = this.dbHelper;
                        Intrinsics.checkNotNull(dbHelper3);
                        dbHelper3.insertAudio(fileName, id, targetFile.getAbsolutePath(), size, mimeType);
                    } else if (isOther) {
                        DbHelper dbHelper4 = this.dbHelper;
                        Intrinsics.checkNotNull(dbHelper4);
                        dbHelper4.insertOther(fileName, id, targetFile.getAbsolutePath(), size, 0L, mimeType);
                    }
                    //delete from media store
                    removeFromMediaStore(file,activity);

                }

                // Each move ends with a fresh helper in the field, which the next posted call
                // uses.
                this.dbHelper = new DbHelper(this.activity);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Receives the joined text from readFileContent, not a file path, and passes it to
         * importFileRecord. The helper is then replaced, as in moveToTarget.
         */
        public final void importFile(String path) {
            DbHelper dbHelper = this.dbHelper;
            Intrinsics.checkNotNull(dbHelper);
            dbHelper.importFileRecord(path);
            this.dbHelper = new DbHelper(this.activity);
        }

        /**
         * Deletes rows of the external MediaStore files table whose _data column equals the old
         * path, so media listings drop the moved file. The path is passed as a selection argument
         * rather than joined into the query text.
         */
        public final void removeFromMediaStore(File file, Context context) {
            String filePath = file.getAbsolutePath();
            String[] selectionArgs = new String[]{filePath};

            Intrinsics.checkNotNull(context);
            ContentResolver contentResolver  = context.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");

            String selection = "_data=?";

            contentResolver.delete(uri, selection, selectionArgs);

            // A second delete runs only if a file still exists at the old path.
            if (file.exists()) {
                contentResolver.delete(uri, selection, selectionArgs);
            }

        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The generic cast lets the compiler accept the throw without a throws clause; the
            // declared RuntimeException is never returned.
            throw (T) thrown;
        }

    }

    /**
     * Uses the launch extras and the stored credentials to pick the screen mode. It is called only
     * after hasPermission or a permission callback confirms access.
     */
    public final void initFromIntent() {

        // fromWhere keeps its empty default when the extra is absent.
        if (getIntent().hasExtra("fromWhere")) {
            fromWhere = getIntent().getStringExtra("fromWhere");
        }
        fromHome = getIntent().getBooleanExtra("fromHome",false);

        dbHelper = new DbHelper(context);
        try {
            Intrinsics.checkNotNull(dbHelper);
            // Loading errors are swallowed, leaving credentials as the default instance.
            credentials = dbHelper.loadCredentials();
        } catch (Exception unused) {
        }

        // For a password change, the loaded password is blanked in memory only, which sends the
        // screen into setup mode below. The database keeps the old code until pressEqual updates
        // it.
        if (StringsKt.equals(fromWhere, "changePwd", true)) {
            credentials.setPassword("");
        }

        // Back and hint are hidden in calculator mode and shown only for setup.
        getViewBinding().back.setVisibility(View.GONE);
        getViewBinding().hint.setVisibility(View.GONE);
        if (credentials.getPassword() == null || credentials.getPassword().length() == 0) {
            passwordSet = true;

            getViewBinding().hint.setVisibility(View.VISIBLE);
            getViewBinding().back.setVisibility(View.VISIBLE);
            getViewBinding().hint.setText(getString(R.string.press_any_four_digit_and_eqaul));
            // Limits the output field to four ems wide for the four-digit code.
            getViewBinding().output.setMaxEms(4);
        }
    }

    /**
     * Decides where to go after a successful equals. In setup mode with no security question and
     * answer stored, it opens ActivitySequrityQuestion with the new password. Otherwise 'recent'
     * just finishes, 'changePwd' hands off to PasswordHandler, and any other source opens
     * ActivityDashBoard. When unlocking, password is secondPassword, which is empty then.
     */
    public final void openNextScreen(String password) {
        Intent intent;
        if (passwordSet) {
            CharSequence question = credentials.getQuestion();
            // The question screen is chosen only when both question and answer are empty; if only
            // one is empty, the flow continues to the checks below.
            if (question == null || question.length() == 0) {
                CharSequence answer = credentials.getAnswer();
                if (answer == null || answer.length() == 0) {
                    Intent setupIntent = new Intent(this, ActivitySequrityQuestion.class);
                    setupIntent.putExtra("fromWhere", "initialSetup");
                    setupIntent.putExtra("pwd", password);
                    startActivity(setupIntent);
                    return;
                }
            }
            if (StringsKt.equals(fromWhere, "recent", true)) {
                finish();
                return;
            }
            if (StringsKt.equals(fromWhere, "changePwd", true)) {
                PasswordHandler.INSTANCE.changePassword(this, credentials.getQuestion(), credentials.getAnswer(), fromWhere, password, fromHome);
                return;
            }
            intent = new Intent(this, ActivityDashBoard.class);
        } else {
            if (StringsKt.equals(fromWhere, "recent", true)) {
                finish();
                return;
            }
            if (StringsKt.equals(fromWhere, "changePwd", true)) {
                PasswordHandler.INSTANCE.changePassword(this, credentials.getQuestion(), credentials.getAnswer(), fromWhere, password, fromHome);
                return;
            }
            intent = new Intent(this, ActivityDashBoard.class);
        }
        // NEW_TASK with CLEAR_TASK removes this screen from the back stack, so back from the
        // dashboard does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Opened without a fromWhere source, back closes every activity of the task through
        // finishAffinity; opened from another screen, it closes only this one.
        if (this.fromWhere == null || this.fromWhere.length() == 0) {
            finishAffinity();
        } else {
            finish();
        }
    }

    /**
     * Evaluates the whole expression on equals and puts the formatted result into input, so
     * further keys continue from it, then clears output. NaN, which mXparser returns for an
     * invalid expression, and any exception clear both fields.
     */
    public final void showResult() {
        try {
            String expr = getExpression();
            double result;

            result = new Expression(expr).calculate();

            if (Double.isNaN(result)) {
                getViewBinding().input.setText("");
                getViewBinding().output.setText("");
            } else {

                // Shows up to six fraction digits and drops trailing zeros: 10÷3 shows 3.333333,
                // 6÷2 shows 3.
                DecimalFormat df = new DecimalFormat("0.######");
                String out = df.format(result);

                getViewBinding().input.setText(out);
                getViewBinding().output.setText("");
            }
        } catch (Exception e) {
            getViewBinding().input.setText("");
            getViewBinding().output.setText("");
        }
    }

    public final void updatePreview() {
        try {
            String expr = getExpression();
            // A single trailing operator is removed so the preview shows the value so far: '12×3-'
            // becomes '12*3-' and then '12*3', previewing 36. A trailing ÷ or × has already been
            // rewritten by getExpression, so it is caught too.
            if (StringsKt.endsWith(expr, "+", false) || StringsKt.endsWith(expr, "-", false)
                    || StringsKt.endsWith(expr, "*", false) || StringsKt.endsWith(expr, "/", false)) {

                expr = expr.substring(0, expr.length() - 1);

            }
            // Errors and NaN clear the preview rather than leaving stale text.
            double result = new Expression(expr).calculate();

            if (Double.isNaN(result)) {
                getViewBinding().output.setText("");
            } else {
                DecimalFormat df = new DecimalFormat("0.######");
                String out = df.format(result);
                getViewBinding().output.setText(out);
            }
        } catch (Exception e) {
            getViewBinding().output.setText("");
        }
    }

    // Input text with the display symbols replaced by the evaluator's operators
    public final String getExpression() {
        CharSequence text = getViewBinding().input.getText();
        // Example: '8÷2×3' becomes '8/2*3' before evaluation.
        String expr = new Regex("÷").replace(text, "/");
        return new Regex("×").replace(expr, "*");
    }

    /**
     * Returns the new text without setting it; callers pass the result to setText.
     */
    public final String appendToInput(String s) {
        return getViewBinding().input.getText() + s;
    }

    public static final void pressBack(ActivityMain activity, View view) {
        activity.onBackPressed();
    }

    /**
     * In setup mode, removes the last digit of the code in output. Otherwise, removes the last
     * input character and recomputes the preview. dropLast on empty text returns empty text.
     */
    public static final void pressBackspace(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            String s = StringsKt.dropLast(activity.getViewBinding().input.getText().toString(), 1);
            activity.getViewBinding().input.setText(s);
            activity.updatePreview();
        } else {
            String s = StringsKt.dropLast(activity.getViewBinding().output.getText().toString(), 1);
            activity.getViewBinding().output.setText(s);
        }
    }

    /**
     * Brackets are ignored during setup and, unlike digits, do not refresh the preview.
     */
    public static final void pressOpenBracket(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("("));
        }
    }

    public static final void pressCloseBracket(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput(")"));
        }
    }

    /**
     * Works in both modes. firstPassword and secondPassword are not reset, so a setup already past
     * its first code still expects the confirmation.
     */
    public static final void pressClear(ActivityMain activity, View view) {
        activity.getViewBinding().input.setText("");
        activity.getViewBinding().output.setText("");
    }

    /**
     * In calculator mode the digit extends input and the preview is refreshed 10 ms later on the
     * main looper. In setup mode it is added to the code in output, whose length pressEqual
     * checks.
     */
    public static final void pressZero(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("0"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayed0(activity), 10L);
        } else {
            String s = activity.getViewBinding().output.getText() + "0";
            activity.getViewBinding().output.setText(s);
        }
    }

    public static final void pressOne(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("1"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayed1(activity), 10L);
        } else {
            String s = activity.getViewBinding().output.getText() + "1";
            activity.getViewBinding().output.setText(s);
        }
    }

    public static final void pressTwo(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("2"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayed2(activity), 10L);
        } else {
            String s = activity.getViewBinding().output.getText() + "2";
            activity.getViewBinding().output.setText(s);
        }
    }

    public static final void pressThree(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("3"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayed3(activity), 10L);
        } else {
            String s = activity.getViewBinding().output.getText() + "3";
            activity.getViewBinding().output.setText(s);
        }
    }

    public static final void pressFour(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("4"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayed4(activity), 10L);
        } else {
            String s = activity.getViewBinding().output.getText() + "4";
            activity.getViewBinding().output.setText(s);
        }
    }

    public static final void pressFive(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("5"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayed5(activity), 10L);
        } else {
            String s = activity.getViewBinding().output.getText() + "5";
            activity.getViewBinding().output.setText(s);
        }
    }

    public static final void pressSix(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("6"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayed6(activity), 10L);
        } else {
            String s = activity.getViewBinding().output.getText() + "6";
            activity.getViewBinding().output.setText(s);
        }
    }

    public static final void pressSeven(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("7"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayed7(activity), 10L);
        } else {
            String s = activity.getViewBinding().output.getText() + "7";
            activity.getViewBinding().output.setText(s);
        }
    }

    public static final void pressEight(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("8"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayed8(activity), 10L);
        } else {
            String s = activity.getViewBinding().output.getText() + "8";
            activity.getViewBinding().output.setText(s);
        }
    }

    public static final void pressNine(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("9"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayed9(activity), 10L);
        } else {
            String s = activity.getViewBinding().output.getText() + "9";
            activity.getViewBinding().output.setText(s);
        }
    }

    /**
     * The dot and the operators act only in calculator mode; during setup only digits, backspace,
     * clear, back and equals do anything.
     */
    public static final void pressDot(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("."));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayedDot(activity), 10L);
        }
    }

    /**
     * The display symbol ÷ is stored in input, and getExpression converts it before evaluation.
     */
    public static final void pressDivide(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("÷"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayedDivide(activity), 10L);
        }
    }

    public static final void pressMultiply(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("×"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayedMultiply(activity), 10L);
        }
    }

    public static final void pressMinus(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("-"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayedMinus(activity), 10L);
        }
    }

    // Toggles a leading minus sign on the input
    public static final void pressNegate(ActivityMain activity, View view) {
        // Example: '5+3' becomes '-5+3' and '-5+3' becomes '5+3', while empty input becomes '-'.
        // The sign is toggled on the text as a whole, not on a computed value.
        if (!activity.passwordSet) {
            String s = "-" + activity.getViewBinding().input.getText();
            CharSequence text = activity.getViewBinding().input.getText();
            if (text != null && text.length() != 0) {
                CharSequence text1 = activity.getViewBinding().input.getText();
                if (StringsKt.startsWith(text1, "-", false)) {
                    CharSequence text2 = activity.getViewBinding().input.getText();
                    s = text2.subSequence(1, activity.getViewBinding().input.getText().length()).toString();
                }
            }
            activity.getViewBinding().input.setText(s);
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayedNegate(activity), 10L);
        }
    }

    public static final void pressPlus(ActivityMain activity, View view) {
        if (!activity.passwordSet) {
            activity.getViewBinding().input.setText(activity.appendToInput("+"));
            new Handler(Looper.getMainLooper()).postDelayed(() -> evaluateDelayedPlus(activity), 10L);
        }
    }

    /**
     * In setup mode, runs the two-step code entry. Otherwise, compares the expression with the
     * stored password and the two special codes, falling back to evaluating it.
     */
    public static final void pressEqual(ActivityMain activity, View view) {
        if (activity.passwordSet) {
            CharSequence text = activity.getViewBinding().output.getText();
            // Requires exactly four digits. isDigitsOnly is true for empty text, so the length
            // test also rejects an empty entry. After the second entry output shows '****', so a
            // further press fails here.
            if (!TextUtils.isDigitsOnly(text) || activity.getViewBinding().output.getText().length() != 4) {
                activity.getViewBinding().output.setError(activity.getString(R.string.enter_valid_password));
                return;
            }
            CharSequence first = activity.firstPassword;
            // The first valid press stores the code and asks for confirmation; the next one stores
            // the confirmation.
            if (first == null || first.length() == 0) {
                activity.firstPassword = activity.getViewBinding().output.getText().toString();
                activity.getViewBinding().input.setText("****");
                activity.getViewBinding().output.setText("");
                activity.getViewBinding().hint.setText(activity.getString(R.string.confirm_you_password_press_equal));
                activity.getViewBinding().back.setVisibility(View.VISIBLE);
            } else {
                CharSequence second = activity.secondPassword;
                if (second == null || second.length() == 0) {
                    activity.secondPassword = activity.getViewBinding().output.getText().toString();
                    activity.getViewBinding().input.setText("****");
                    activity.getViewBinding().output.setText("****");
                }
            }
            // Trace: a first '1234' leaves secondPassword empty, so this returns without a reset
            // and waits. A second '1234' matches and falls through. A second '5678' differs, and
            // the non-empty secondPassword triggers the reset.
            if (activity.firstPassword.length() != 4 || activity.secondPassword.length() != 4
                    || !activity.firstPassword.equals(activity.secondPassword)) {
                if (activity.secondPassword.length() != 0) {
                    // The confirmation differs: the setup starts again from the first code
                    activity.firstPassword = "";
                    activity.secondPassword = "";
                    activity.getViewBinding().input.setText("");
                    activity.getViewBinding().output.setText("");
                    activity.getViewBinding().hint.setText(activity.getString(R.string.press_any_four_digit_and_eqaul));
                }
                return;
            }
            // Only the in-memory credentials get the new code here. The database is updated only
            // for a password change; initial setup passes the code on through openNextScreen.
            activity.credentials.setPassword(activity.secondPassword);
            if (StringsKt.equals(activity.fromWhere, "changePwd", true)) {
                DbHelper helper = activity.dbHelper;
                Intrinsics.checkNotNull(helper);
                helper.updatePassword(activity.credentials.getId(), activity.secondPassword);
            }
        } else if (!Intrinsics.areEqual(activity.credentials.getPassword(), activity.getExpression())) {
            // Special codes: one opens the vault, the other starts password recovery
            SecretCodes codes = SecretCodes.INSTANCE;
            // A match with the vault code falls through to openNextScreen, just like a correct
            // password.
            if (!Intrinsics.areEqual(codes.getVaultCode(), activity.getExpression())) {
                if (Intrinsics.areEqual(codes.getRecoveryCode(), activity.getExpression())) {
                    // The recovery code opens the security question screen in forgot-password mode
                    // for user id 1.
                    Intent intent = new Intent(activity, ActivitySequrityQuestion.class);
                    intent.putExtra("fromWhere", "forgotPass");
                    intent.putExtra("uId", 1);
                    activity.startActivity(intent);
                    return;
                }
                // Any other expression is treated as ordinary arithmetic.
                activity.showResult();
                return;
            }
        }
        // Reached after a confirmed setup code, a matching stored password or the vault code; in
        // the last two cases secondPassword is still empty.
        activity.openNextScreen(activity.secondPassword);
    }

    /**
     * Target of the delayed preview posted by pressZero; each evaluateDelayed method below does
     * the same for its own key.
     */
    public static final void evaluateDelayed0(ActivityMain activity) {
        activity.updatePreview();
    }

    public static final void evaluateDelayed1(ActivityMain activity) {
        activity.updatePreview();
    }

    public static final void evaluateDelayed2(ActivityMain activity) {
        activity.updatePreview();
    }

    public static final void evaluateDelayed3(ActivityMain activity) {
        activity.updatePreview();
    }

    public static final void evaluateDelayed4(ActivityMain activity) {
        activity.updatePreview();
    }

    public static final void evaluateDelayed5(ActivityMain activity) {
        activity.updatePreview();
    }

    public static final void evaluateDelayed6(ActivityMain activity) {
        activity.updatePreview();
    }

    public static final void evaluateDelayed7(ActivityMain activity) {
        activity.updatePreview();
    }

    public static final void evaluateDelayed8(ActivityMain activity) {
        activity.updatePreview();
    }

    public static final void evaluateDelayed9(ActivityMain activity) {
        activity.updatePreview();
    }
    public static final void evaluateDelayedDot(ActivityMain activity) {
        activity.updatePreview();
    }

    public static final void evaluateDelayedDivide(ActivityMain activity) {
        activity.updatePreview();
    }

    public static final void evaluateDelayedMultiply(ActivityMain activity) {
        activity.updatePreview();
    }
    public static final void evaluateDelayedMinus(ActivityMain activity) {
        activity.updatePreview();
    }
    public static final void evaluateDelayedNegate(ActivityMain activity) {
        activity.updatePreview();
    }
    public static final void evaluateDelayedPlus(ActivityMain activity) {
        activity.updatePreview();
    }

}
