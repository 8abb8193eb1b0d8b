package com.mc.browser;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stub.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test; surefire's default includes don't match its name):
 * {@code mvn -B test -Dtest=ShowScreen [-Dscreen.png=/abs/path.png] [-Dscreen.activity=com.mc.browser.ui.X]}.
 * Starts the backend stand-in in-process and points the app's host setting at it, starts the
 * manifest's launcher activity (or the one named), follows the screens it starts until one stays,
 * prints that screen's view tree with its texts and writes a PNG of it (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowScreen {

    @Test
    @SuppressWarnings("unchecked")
    public void show() throws Exception {
        System.out.println("backend stand-in: " + BackendServer.ensureStarted());
        Application app = RuntimeEnvironment.getApplication();
        // The user allows the location the browser asks for (it shows the local weather).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Where the device is, as the location stand-in reports it (-Dbaidu.location=province,city,district).
        if (System.getProperty("baidu.location") == null) {
            System.setProperty("baidu.location", "Beijing,Beijing,Haidian");
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = System.getProperty("screen.activity");
        if (name == null) {
            name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        }
        intent.setClassName(app, name);
        Activity activity = start(intent);
        // Follow the screens the app starts on its own (the splash hands on to the browser).
        for (int hops = 0; hops < 5; hops++) {
            Intent next = waitForNext(activity);
            if (next == null) {
                break;
            }
            System.out.println("-> " + next.getComponent().getClassName() + " " + next.getExtras());
            activity = start(next);
        }
        settle(activity, 3000);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        dump(root, "");
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        String png = System.getProperty("screen.png", "target/screen.png");
        try (OutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("PNG: " + png + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * The screen a finishing activity hands on to (the splash to the browser), letting the
     * screen's network answers come back and its own clock run (the splash ad's countdown). Null
     * when the activity stays.
     */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        return activity.isFinishing() && next != null && next.getComponent() != null ? next : null;
    }

    /** Lets the screen's requests to the backend come back before it is drawn. */
    private static void settle(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
        }
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
