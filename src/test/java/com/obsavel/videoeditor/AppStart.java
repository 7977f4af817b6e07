/*
 * Drives the app's launch under Robolectric with native graphics. Each pass builds the activity
 * that the current intent names, runs its main looper for a while, draws its decor view to a
 * numbered PNG, and then takes the next activity of this app that it started. The walk visits at
 * most five screens. It stops early when a screen starts no activity of this app.
 */
package com.obsavel.videoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.obsavel.stubserver.MakerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as the host does it: the server stand-in up, storage mounted, the launcher
 * intent opened, storage allowed, the clock past the splash; each screen the app opens is
 * followed and saved as target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before any activity is built, so it is already up from the first screen on.
        MakerServer.start(18093);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so screens that check these permissions find them allowed and do not
        // ask.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // Null when the package declares no launcher activity; the loop then never runs and no
        // screen is saved.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // screen counts from 1 and numbers the file. The bound of 5 ends a chain of screens that
        // keep starting one another.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so its window is attached before drawing.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // 40 steps of 50 ms move the virtual clock 2,000 ms, running each delayed message when
            // its time comes. The 10 ms real sleep gives background threads a moment to post
            // results onto the looper.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            // The number is padded to two digits, so screen 3 of a class X gives 03-X.png, and the
            // files sort in visit order.
            File png = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
            save(activity.getWindow().getDecorView(), png);
            System.out.println(png.getPath());
            // Null ends the walk.
            intent = nextScreen(activity);
        }
    }

    /** The next screen of this app the activity started; other apps' screens are not followed. */
    private static Intent nextScreen(Activity activity) {
        Intent started;
        // Drains the started-activity queue in order. Intents without a component or outside this
        // package are logged and skipped, so the first match wins and later ones stay queued.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().startsWith("com.obsavel.videoeditor.")) {
                return started;
            }
            System.out.println("(not followed: " + started + ")");
        }
        return null;
    }

    private static void save(View root, File png) throws Exception {
        // Each size is clamped to at least 1 because createBitmap rejects zero, which a view that
        // was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Fails the test if compressing wrote no bytes.
        assertTrue(png.length() > 0);
    }
}
