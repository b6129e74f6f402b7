/*
 * Starts the app the way the launcher would, clicks the intro screen's Start button and checks
 * that the intent it starts names MainActivity. The launcher class is found through the manifest's
 * launch intent rather than named in the test. Each screen is drawn from its window's decor view
 * into a bitmap and written out as a PNG.
 */
package com.zalbenor.picture3dmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the launcher activity from the manifest opens, its Start button opens the main
 * screen, and both screens are written as PNGs under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsIntroAndStartOpensMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent only names a component, so the class is loaded by that name and
        // Robolectric builds whichever activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity intro = Robolectric.buildActivity(launcher, launch).setup().get();
        screenshot(intro, "intro");

        intro.findViewById(R.id.introduce_start_button).performClick();
        // Robolectric only records the started intent and launches nothing, so the main screen is
        // built from that same intent by hand.
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        screenshot(Robolectric.buildActivity(MainActivity.class, started).setup().get(), "main");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
