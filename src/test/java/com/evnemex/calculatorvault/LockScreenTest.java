/*
 * Robolectric tests of the calculator lock screen and the flows around it: arithmetic, first
 * password setup with its security question, refusal of short or mismatched passwords, unlocking
 * by stored password or vault code, recovery through the question, changing the password from
 * settings, relocking after leaving the vault, the all-files access request and moving files from
 * the older vault folders. Keys are fed as strings through type(), where = confirms, C clears and
 * < deletes one character, as the assertions show.
 */
package com.evnemex.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.evnemex.calculatorvault.activity.ActivityDashBoard;
import com.evnemex.calculatorvault.activity.ActivityMain;
import com.evnemex.calculatorvault.activity.ActivitySequrityQuestion;
import com.evnemex.calculatorvault.activity.ActivitySettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import gc.PermissionLists;
import gc.SecretCodes;
import rb.DbHelper;

public class LockScreenTest extends VaultTestBase {

    @Test
    public void calculatorPreviewsAndShowsResults() {
        storeCredentials("1234");
        ActivityMain main = launch();
        // "6×3+" already previews 18 in the output before = is pressed.
        type(main, "6×3+");
        assertEquals("18", main.getViewBinding().output.getText().toString());
        // Typing 2 and = completes 18+2, so the input becomes 20.
        type(main, "2=");
        assertEquals("20", main.getViewBinding().input.getText().toString());
        // (1.5−3)÷2 is −0.75, and the input reads 0.75 after the ~ key.
        type(main, "C(1.5-3)÷2~=");
        assertEquals("0.75", main.getViewBinding().input.getText().toString());
        // C clears 0.75, then 12 followed by < leaves 1.
        type(main, "C12<");
        assertEquals("1", main.getViewBinding().input.getText().toString());
        // An operator with nothing after it leaves the input empty on =.
        type(main, "C5÷=");
        assertEquals("", main.getViewBinding().input.getText().toString());
    }

    @Test
    public void firstPasswordIsConfirmedThenItsQuestionStoredAndTheVaultOpens() {
        ActivityMain main = launch();
        assertEquals(View.VISIBLE, main.getViewBinding().hint.getVisibility());
        // The first 1234= proposes the password and the second confirms it; matching entries start
        // the question screen.
        type(main, "1234=1234=");
        Intent setup = next(ActivitySequrityQuestion.class);
        assertEquals("initialSetup", setup.getStringExtra("fromWhere"));
        assertEquals("1234", setup.getStringExtra("pwd"));

        // Picking question 1, answering Paris and saving stores all three values through DbHelper
        // and opens the dashboard.
        ActivitySequrityQuestion question = start(ActivitySequrityQuestion.class, setup);
        ((Spinner) question.findViewById(R.id.questionSpinner)).setSelection(1);
        ((EditText) question.findViewById(R.id.answerInput)).setText("Paris");
        question.findViewById(R.id.saveButton).performClick();
        next(ActivityDashBoard.class);
        rb.Credentials stored = new DbHelper(app).loadCredentials();
        assertEquals("1234", stored.getPassword());
        // The stored question is the text of entry 1 of the security_questions array, not its
        // index.
        assertEquals(app.getResources().getStringArray(R.array.security_questions)[1], stored.getQuestion());
        assertEquals("Paris", stored.getAnswer());
    }

    @Test
    public void mismatchedOrShortPasswordsAreRefused() {
        ActivityMain main = launch();
        // Three digits are refused with an error on the output view.
        type(main, "123=");
        assertNotNull(main.getViewBinding().output.getError());
        // Three backspaces clear 123; then 1234 and a different 5678 fail to confirm, so nothing
        // starts and no password is saved.
        type(main, "<<<1234=5678=");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(new DbHelper(app).loadCredentials().getPassword());
        type(main, "1234=1234=");
        next(ActivitySequrityQuestion.class);
    }

    @Test
    public void storedPasswordUnlocksWhileOtherNumbersAreCalculated() {
        storeCredentials("4321");
        ActivityMain main = launch();
        // 1234 is not the stored 4321, so = evaluates it as a number and the lock screen stays.
        type(main, "1234=");
        assertEquals("1234", main.getViewBinding().input.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        type(main, "C4321=");
        next(ActivityDashBoard.class);
    }

    @Test
    public void vaultCodeOpensTheVaultAndRecoveryLeadsToANewPassword() {
        storeCredentials("4321");
        // The vault code opens the vault like the stored password.
        type(launch(), SecretCodes.INSTANCE.getVaultCode() + "=");
        next(ActivityDashBoard.class);

        // The recovery code leads to the security question with fromWhere "forgotPass" rather than
        // to the vault.
        type(launch(), SecretCodes.INSTANCE.getRecoveryCode() + "=");
        Intent recovery = next(ActivitySequrityQuestion.class);
        assertEquals("forgotPass", recovery.getStringExtra("fromWhere"));
        ActivitySequrityQuestion question = start(ActivitySequrityQuestion.class, recovery);
        EditText answer = question.findViewById(R.id.answerInput);
        // An empty answer and a wrong one both set an error and start nothing; only the matching
        // answer moves on.
        question.findViewById(R.id.saveButton).performClick();
        assertNotNull(answer.getError());
        answer.setText("Max");
        question.findViewById(R.id.saveButton).performClick();
        assertNotNull(answer.getError());
        assertNull(shadowOf(app).getNextStartedActivity());
        answer.setText("rex");
        question.findViewById(R.id.saveButton).performClick();
        // After a correct answer the lock screen opens in "changePwd" mode to take a new password.
        Intent change = next(ActivityMain.class);
        assertEquals("changePwd", change.getStringExtra("fromWhere"));

        ActivityMain changing = start(ActivityMain.class, change);
        // Entering and confirming 5555 opens the dashboard and closes this lock screen, and a
        // fresh launch then accepts 5555.
        type(changing, "5555=5555=");
        next(ActivityDashBoard.class);
        assertTrue(changing.isFinishing());
        type(launch(), "5555=");
        next(ActivityDashBoard.class);
    }

    @Test
    public void changePasswordFromSettingsReturnsToSettings() {
        storeCredentials("4321");
        ActivitySettings settings = start(ActivitySettings.class, new Intent(app, ActivitySettings.class));
        settings.findViewById(R.id.changePassword).performClick();
        Intent change = next(ActivityMain.class);
        // The extra marks a change started from settings, so confirming finishes the lock screen
        // instead of opening the dashboard.
        assertTrue(change.getBooleanExtra("fromHome", false));
        ActivityMain main = start(ActivityMain.class, change);
        type(main, "9876=9876=");
        assertTrue(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("9876", new DbHelper(app).loadCredentials().getPassword());
    }

    @Test
    public void comingBackToTheVaultLocksAgainUntilThePassword() {
        storeCredentials("4321");
        ActivityController<ActivityDashBoard> board = Robolectric.buildActivity(ActivityDashBoard.class).setup();
        // Pause, stop and restart stand for leaving the vault and coming back, which starts the
        // lock screen with fromWhere "recent".
        board.pause().stop();
        board.restart();
        Intent lock = next(ActivityMain.class);
        assertEquals("recent", lock.getStringExtra("fromWhere"));
        ActivityMain main = start(ActivityMain.class, lock);
        type(main, "1111=");
        assertFalse(main.isFinishing());
        type(main, "C4321=");
        // The right password finishes the lock screen without starting a new dashboard.
        assertTrue(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutStorageAccessTheAllFilesScreenIsAskedForThenTheNeedDialog() {
        // MODE_IGNORED for the manage-external-storage op, with the API 33 permission list
        // granted, leaves only all-files access missing, so launch asks for it with
        // startActivityForResult.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf(app).grantPermissions(PermissionLists.getPermissionsApi33());
        ActivityMain main = launch();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.getAction());
        assertEquals(View.GONE, main.getViewBinding().hint.getVisibility());

        // Cancelling the settings screen brings up the need dialog, whose positive button asks for
        // access again.
        shadowOf(main).receiveResult(request, android.app.Activity.RESULT_CANCELED, null);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        // Below API 30 the need dialog leads to the app's settings, awaited as a result in this task.
        main.showPermissionDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOk).performClick();
        Intent details = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(0, details.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void olderVaultIsMovedInOnStart() throws Exception {
        drainBackgroundTasks();
        // Five and seven bytes, so the moved rows must record sizes 5 and 7.
        File image = write(PermissionLists.getOldImagesPath(), "cat.jpg", "12345");
        File other = write(PermissionLists.getOldOthersPath(), "plan.pdf", "1234567");
        write(PermissionLists.getOldRecordsPath(), "note.txt", "old note");
        // Launching triggers the move: images and others gain a .bin suffix in the new folders and
        // the old note becomes a row in records.
        launch();
        File movedImage = new File(PermissionLists.getImagesPath() + "cat.jpg.bin");
        File movedOther = new File(PermissionLists.getOthersPath() + "plan.pdf.bin");
        // The effects are polled for, so they may appear in any order and after launch() returns.
        waitFor(() -> movedImage.exists() && movedOther.exists() && count("records", "old note") == 1);
        // The originals are gone, so the files were moved rather than copied.
        assertFalse(image.exists());
        assertFalse(other.exists());
        assertEquals(5, size("images", "cat.jpg"));
        assertEquals(7, size("others", "plan.pdf"));
        assertEquals(1, count("records", "old note"));
    }

    /**
     * Creates missing parent folders and writes the text's bytes, replacing any file already
     * there.
     */
    private static File write(String folder, String name, String text) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private long size(String table, String name) {
        try (Cursor c = new DbHelper(app).getReadableDatabase().rawQuery(
                "SELECT size FROM " + table + " WHERE name = ?", new String[]{name})) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    private int count(String table, String content) {
        try (Cursor c = new DbHelper(app).getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + table + " WHERE content = ?", new String[]{content})) {
            // COUNT(*) yields one row even with no match, so the first row can be read without a
            // check.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
