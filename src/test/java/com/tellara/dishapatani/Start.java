/*
 * Runs the app's launcher activity as a tap on its icon would, with the test server running, then
 * prints the visible text and saves the screen as a PNG. The launch intent comes from the package
 * manager, so this follows whichever activity is marked as launcher. NATIVE graphics mode makes
 * the drawing produce real pixels for the bitmap.
 */
package com.tellara.dishapatani;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fanserver.FanServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the app as a tap on its icon would, with the server stand-in up,
 * prints the screen shown and saves it to target/start.png. See README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        FanServer server = FanServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names the activity class, which is loaded by name and built with that
        // same intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Lets posted start-up work run before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Shown: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        print(root);
        // The decor view's laid-out size sets the bitmap size; a width or height of zero would
        // make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality argument has no effect for PNG, which is lossless.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        server.stop();
    }

    static void print(View view) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, so blank inputs still show what they are
            // for.
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        // Walks the tree depth first; for a plain view the instanceof test ends the loop before
        // any child is read.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
