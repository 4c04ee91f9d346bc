/*
 * A single test: it resolves the launcher activity from the manifest, runs it through its
 * lifecycle with native graphics and draws the decor view into a bitmap for inspection.
 */
package com.evnemex.calculatorvault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, Robolectric being the host: the launcher activity of the
 * manifest, found through the package manager, then writes its screen to target/start.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // get(0) throws IndexOutOfBoundsException when no launcher activity is declared, so a
        // missing one fails the test at once.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo;
        Class<? extends Activity> launcher = Class.forName(info.name).asSubclass(Activity.class);
        // The explicit class name makes the intent match what a launcher sends; setup() runs the
        // activity from create through visible.
        Activity activity = Robolectric.buildActivity(launcher, main.setClassName(pkg, info.name)).setup().get();
        // Runs tasks posted to the main looper so late layout work reaches the screen before it is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The qualifiers give 411 by 891 dp at xhdpi, two pixels per dp, so the bitmap is close to
        // 822 by 1782 pixels; a zero-size view makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + info.name + "; its screen is in target/start.png");
    }
}
