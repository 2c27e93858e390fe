/*
 * One test method runs the steps in order: server up, launch intent resolved, activity set up,
 * pending work let through with Backend.await, and visible texts printed depth-first. Then the
 * decor view is drawn into a bitmap and saved. NATIVE graphics mode makes that drawing produce
 * real pixels. Nothing is asserted; the run fails only on an exception.
 */
package com.prilano.traxdrive2.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilano.traxdrive2.Backend;
import com.prilano.traxdrive2.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric plays the Android host. It starts the back-end stand-in (the sample world
 * or -Dworld=FILE), points the app at it, lets the host create the application and launch the
 * manifest's launcher activity, then prints the texts on the screen and saves target/start.png.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer server = Backend.start(System.getProperty("world", Backend.SAMPLE_WORLD));
        System.out.println("back-end stand-in on http://127.0.0.1:" + server.port() + "/");
        Context context = RuntimeEnvironment.getApplication();
        // The package manager answers with the manifest's launcher activity; getComponent names
        // its class, which asSubclass requires to be an Activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Backend.await(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + launcher.getSimpleName() + ":");
        printTexts(root);
        // createBitmap refuses a zero width or height, so a view not yet laid out at 0 by 0 gives
        // a 1 by 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
        server.stop();
    }

    private static void printTexts(View view) {
        // A view that is not shown hides its whole subtree, so returning here skips all its
        // children. Empty TextViews print nothing, and buttons print under their own class name
        // because they are TextView subclasses.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
