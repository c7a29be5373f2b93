/*
 * Checks the restored screen reached from home's img_recover button. It verifies that the screen
 * lists the restore folder's files in last-modified order, with their paths in
 * FolderActivity.FilePathStrings, and that each cell draws its own file's pixels. It also checks
 * that an absent folder yields an empty grid. Images are written straight into
 * RestoreToGallery.getRestoreFolder() with chosen colours and times, so what each cell shows can
 * be matched to a known file.
 */
package com.garrilio.duplicateimage.restore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ImageView;

import com.garrilio.duplicateimage.restore.utils.RestoreToGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    /**
     * Goes from the launcher to home, clicks img_recover and returns the screen that click starts,
     * failing if it is not FolderActivity.
     */
    private static Activity openRestored() {
        Activity home = Screens.next(Screens.launch());
        home.findViewById(R.id.img_recover).performClick();
        Activity restored = Screens.next(home);
        assertEquals(FolderActivity.class, restored.getClass());
        return restored;
    }

    /** Writes a small image of one colour, with that last-modified time in seconds. */
    private static File image(String name, Bitmap.CompressFormat format, int color, long modified) throws IOException {
        // A 40 by 40 bitmap of one colour, so any pixel, including the centre one read later,
        // carries that colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG drift small; PNG ignores the quality setting and stays exact.
        bitmap.compress(format, 100, out);
        return Screens.write(RestoreToGallery.getRestoreFolder(), name, out.toByteArray(), modified);
    }

    /**
     * Idles the main looper until Glide has put a drawable in the cell's image, for 5 s at most,
     * then draws the cell's image and returns the colour at its centre.
     */
    private static int shownColor(GridView grid, int position) throws InterruptedException {
        ImageView image = grid.getChildAt(position).findViewById(R.id.mywork_row_image);
        // Sleeping lets the background load finish, and idling runs its result on the main thread;
        // without both steps the drawable may never appear.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Drawing the view into a bitmap of its own size reads back what the cell really paints,
        // after any scaling.
        Bitmap shot = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(shot));
        return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
    }

    /** JPEG may shift a channel a little. */
    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " shown as " + Integer.toHexString(actual);
        // Each channel may differ by at most 7, so cyan read back with a red of 5 instead of 0
        // still passes.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 8);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 8);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    /** Native graphics, so that the decoded files and the drawn cells hold real pixels. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void restoredScreenShowsTheRestoreFolderImages() throws Exception {
        // Times of 1000 s and 2000 s make first the older file, so it must take cell 0 after the
        // oldest-first sort; the two formats exercise both decoders.
        File first = image("first.jpeg", Bitmap.CompressFormat.JPEG, Color.CYAN, 1000);
        File second = image("second.png", Bitmap.CompressFormat.PNG, Color.BLUE, 2000);
        Activity restored = openRestored();

        GridView grid = restored.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        // The child count checks that the grid really laid out both cells, which shownColor needs
        // for getChildAt.
        assertEquals(2, grid.getChildCount());
        assertArrayEquals(new String[]{first.getAbsolutePath(), second.getAbsolutePath()}, FolderActivity.FilePathStrings);
        assertColor(Color.CYAN, shownColor(grid, 0));
        assertColor(Color.BLUE, shownColor(grid, 1));

        // Back must finish the screen.
        restored.onBackPressed();
        assertTrue(restored.isFinishing());
    }

    @Test
    public void withNoRestoreFolderTheGridIsEmpty() {
        // Nothing is written first, so the restore folder does not exist and listFiles returns
        // null.
        Activity restored = openRestored();
        assertEquals(0, ((GridView) restored.findViewById(R.id.gridView1)).getAdapter().getCount());
        assertEquals(0, FolderActivity.FilePathStrings.length);
    }
}
