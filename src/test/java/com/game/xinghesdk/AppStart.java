/*
 * Launches MainActivity with a launcher intent through create, start, resume and visible, then
 * drains the main looper. It prints what the activity left behind: its state, the unity extra, and
 * each entry at the top of the internal and external files directories with its contents. It also
 * prints the decor view's size and padding, and the full-screen, graphics-backend and emulator
 * readings. Nothing is asserted, so it fails only if a step throws.
 */
package com.game.xinghesdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The app's start (README: "Start the app"): launches MainActivity under Robolectric and prints what it did.
 * Not part of the test run; `mvn -B test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the tasks the activity posted during startup, so the printed padding and files
        // reflect them.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("MainActivity started, state resumed: " + !activity.isFinishing());
        System.out.println("Unity command line: " + activity.getIntent().getStringExtra("unity"));
        for (File dir : new File[]{activity.getFilesDir(), activity.getExternalFilesDir(null)}) {
            File[] files = dir.listFiles();
            // listFiles gives null when a directory cannot be listed; the empty array then skips
            // it.
            for (File file : files == null ? new File[0] : files) {
                System.out.println("File written: " + file + " = " + new String(Files.readAllBytes(file.toPath())));
            }
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("Decor view " + decor.getWidth() + "x" + decor.getHeight() + ", padding left "
                + decor.getPaddingLeft() + " top " + decor.getPaddingTop() + " right " + decor.getPaddingRight()
                + " bottom " + decor.getPaddingBottom());
        System.out.println("Full screen mode: " + activity.IsFullScreenMode()
                + ", graphics backend: " + activity.GetGraphicsBackendConfig()
                + ", emulator: " + activity.isEmulator());
    }
}
