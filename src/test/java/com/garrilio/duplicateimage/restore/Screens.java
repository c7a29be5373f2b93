package com.garrilio.duplicateimage.restore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens screens as Android does: the manifest's launcher activity, or the activity another one
 * started, built from the started intent and taken to resumed.
 */
public class Screens {

    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /**
     * Mounts the external storage, runs AsyncTasks on the calling thread, then taps img_find on
     * the home screen and opens the scan screen it starts.
     */
    public static Activity scan() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity home = next(launch());
        home.findViewById(R.id.img_find).performClick();
        return next(home);
    }

    /**
     * Scans, lets the scan open the folder list, and taps the folder at that position there.
     */
    public static Activity openFolder(int position) {
        Activity scanScreen = scan();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Activity list = next(scanScreen);
        GridView grid = list.findViewById(R.id.gridView1);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        return next(list);
    }

    /** Taps the grid cell at that position, then lets the grid lay out again. */
    public static void tap(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.gridView1);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Writes a file of the given size and last-modified time, in seconds, each byte taken from the
     * name, so files of the same size differ.
     */
    public static File write(File folder, String name, int size, long modified) throws IOException {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) name.hashCode());
        return write(folder, name, bytes, modified);
    }

    /** Writes those bytes with that last-modified time, in seconds. */
    public static File write(File folder, String name, byte[] bytes, long modified) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        file.setLastModified(modified * 1000);
        return file;
    }

    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
