/*
 * Starts the backend on a free port, points the http.proxy properties at it, and runs the single
 * @Test through JUnit so Robolectric can host the activities. The test goes screen by screen: it
 * advances the main looper until the current activity starts another or six seconds pass. It then
 * records the current screen and builds the started activity from its intent. Recording prints
 * shown TextView text depth-first and saves the decor view as a PNG.
 */
package com.fenbedex.eorderingfood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbedex.eorderingfood.activity.LogoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.StubBackend;

/**
 * The start, not a test: runs the app as its users would here, in Robolectric (its host), with the
 * stub backend from stubs/ reached through the JVM's HTTP proxy setting. It launches LogoActivity,
 * follows the activities the app starts while idling the main looper as a device would, prints each
 * screen's visible text and writes a PNG screenshot of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        StubBackend backend = StubBackend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // runClasses returns only when the test has finished, so the backend stays up for every
        // screen; exit code 1 marks any failure.
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(LogoActivity.class).setup().get();
        for (int n = 1; screen != null; n++) {
            Intent next = null;
            // Each step sleeps 50 ms of real time so other threads can progress, and idles the
            // main looper by the same 50 ms so posted delays keep pace with the wall clock. The
            // 6000 ms cap ends the walk on a screen that starts nothing.
            for (long end = System.currentTimeMillis() + 6000; next == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // This is null until the activity starts another; a returned intent is removed, so
                // each one is seen once.
                next = shadowOf(screen).getNextStartedActivity();
            }
            show(n, screen);
            // The started class is loaded by name and built with the intent itself, so its extras
            // reach the next screen.
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(int n, Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        System.out.println("== " + n + " " + screen.getClass().getSimpleName());
        printText(decor);
        // The decor must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        File f = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + f);
    }

    private static void printText(View v) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printText(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
