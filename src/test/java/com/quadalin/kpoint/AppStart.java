/*
 * Drives the app from launch to its first screen. TestSupport.server wires the app to the API
 * server, SplashAct is built with the launcher intent, and once it finishes, the intent it
 * recorded builds MainAct. MainAct's visible texts are printed once enough of them have appeared.
 */
package com.quadalin.kpoint;

import android.app.Activity;
import android.content.Intent;

import com.quadalin.kpoint.ui.MainAct;
import com.quadalin.kpoint.ui.SplashAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -B test -Dtest=AppStart`. Runs the stand-in API server, points the app at it,
 * launches SplashAct as the launcher does and prints the screen the app lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashAct splash = Robolectric.buildActivity(SplashAct.class, launcher).setup().get();
        // Robolectric records the activity SplashAct starts instead of running it, so the intent
        // is taken only after SplashAct is finishing.
        TestSupport.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainAct.class, next).setup().get();
        // The screen counts as filled once its non-empty visible texts, joined by " | ", split
        // into more than five pieces, which means at least six texts.
        TestSupport.waitFor(() -> TestSupport.texts(main.getWindow().getDecorView()).split(" \\| ").length > 5);
        System.out.println("Screen: " + main.getClass().getName());
        System.out.println(TestSupport.texts(main.getWindow().getDecorView()));
    }
}
