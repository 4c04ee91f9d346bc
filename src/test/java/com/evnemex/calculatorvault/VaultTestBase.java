package com.evnemex.calculatorvault;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import com.evnemex.calculatorvault.activity.ActivityDashBoard;
import com.evnemex.calculatorvault.activity.ActivityMain;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import qb.ActivityMainBinding;
import rb.DbHelper;

/** Starts screens as the app joins them, and types on the calculator's keys. */
@RunWith(RobolectricTestRunner.class)
public abstract class VaultTestBase {
    protected Application app;
    /** Set where the media store refuses to drop the entries of files that the app moves. */
    protected boolean mediaDeletesRefused;

    @Before
    public void setUpStorage() {
        // Gives the app an external storage folder on the test's file system.
        ShadowEnvironment.addExternalDir("sdcard");
        app = RuntimeEnvironment.getApplication();
        // The host's media store holds none of the test's files: deleting their entries removes none.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) {
                // A test sets this flag to make the app meet a refused delete. JUnit makes a new
                // instance for each test, so every test starts with the flag false.
                if (mediaDeletesRefused) throw new SecurityException("not the owner of " + uri);
                return 0;
            }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /** The launcher activity, started as Android starts it. */
    protected ActivityMain launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the class name from the manifest's launcher entry, so the intent names the
        // component Android would. With no launcher entry, get(0) throws.
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return start(ActivityMain.class, main.setClassName(app, name));
    }

    /** From the launcher, unlocked with the stored password. */
    protected ActivityDashBoard unlock() {
        storeCredentials("4321");
        // Typing the stored password and pressing = is what opens the vault.
        type(launch(), "4321=");
        // Robolectric only records started intents, so the dashboard is built here from the intent
        // the app sent.
        ActivityDashBoard board = start(ActivityDashBoard.class, next(ActivityDashBoard.class));
        Dialog notice = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is closed by its Okay button, so the test begins on the
        // dashboard itself.
        if (notice != null && notice.isShowing()) {
            notice.findViewById(R.id.btnOkay).performClick();
        }
        return board;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work the activity posted while starting.
        idle();
        return activity;
    }

    /** The next activity that the app started, checked to be of the given class. */
    protected Intent next(Class<?> expected) {
        // This removes the intent from the recorded queue, so each call checks the next start. A
        // null expected class skips the class check.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (expected != null) {
            org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    protected void storeCredentials(String password) {
        new DbHelper(app).saveCredentials(password, "Pet?", "Rex");
    }

    protected static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs what falls due. Posts delayed
        // longer stay pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Presses the keys named by the text: digits, . + - × ÷ ( ) = , C (clear), < (backspace), ~ (±). */
    protected static void type(ActivityMain activity, String keys) {
        ActivityMainBinding b = activity.getViewBinding();
        View[] digits = {b.zero, b.one, b.two, b.three, b.four, b.five, b.six, b.seven, b.eight, b.nine};
        // Each character here must sit at the same index as its key in the array below. A
        // character missing from both lists gives index -1 and throws. For example, "4321="
        // presses four, three, two, one and equal.
        String other = ".+-×÷()=C<~";
        View[] others = {b.dot, b.plus, b.minus, b.multiply, b.divide, b.openBracket, b.closeBracket, b.equal,
                b.clear, b.backspace, b.plusMinus};
        for (char c : keys.toCharArray()) {
            (Character.isDigit(c) ? digits[c - '0'] : others[other.indexOf(c)]).performClick();
            idle();
        }
    }

    /** Lays the list out and taps its item at the position. */
    protected static void tapItem(RecyclerView list, int position) {
        // View holders exist only after measure and layout. A position beyond what fits in 4000 px
        // has no holder, and the click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Lets the move tasks of earlier tests end, so none of them takes this test's files. */
    protected static void drainBackgroundTasks() throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so the latch opens only after
        // every earlier queued task has ended.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(60, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds, for background tasks that post back. */
    protected static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Allows at most about 30 s (1200 × 25 ms). The loop returns quietly if the condition
        // never holds, so the caller must assert it.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }
}
