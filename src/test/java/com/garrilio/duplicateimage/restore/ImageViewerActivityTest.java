/*
 * Drives ImageViewerActivity over a scanned folder. Taps toggle positions in the static
 * selectedImagePosition list, the totalsize text sums the selected files' sizes, and the restore
 * bar appears only while something is selected. It also checks that a recreated viewer keeps its
 * folder and how formatFileSize picks its unit.
 */
package com.garrilio.duplicateimage.restore;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import static com.garrilio.duplicateimage.restore.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    /**
     * Set by the first test before tap and totals are used.
     */
    private Activity viewer;

    private void tap(int position) {
        Screens.tap(viewer, position);
    }

    private String totals() {
        return ((TextView) viewer.findViewById(R.id.totalsize)).getText().toString();
    }

    /**
     * Both views must agree, since bottombar and bottombarhide swap visibility together.
     */
    private boolean restoreBarShown() {
        return viewer.findViewById(R.id.bottombar).getVisibility() == View.VISIBLE
                && viewer.findViewById(R.id.bottombarhide).getVisibility() == View.GONE;
    }

    @Test
    public void tapsAndMarkAllSelectImagesAndShowTheirTotals() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Photos");
        // Sizes are 1000, 2000 and 3000 bytes: a and b together make 3000 bytes, which is 2.93 KB;
        // b alone is 1.95 KB; all three make 6000 bytes, which is 5.86 KB.
        write(folder, "a.jpg", 1000, 1000);
        write(folder, "b.jpg", 2000, 2000);
        write(folder, "c.jpg", 3000, 3000);
        viewer = Screens.openFolder(0);
        assertEquals(ImageViewerActivity.class, viewer.getClass());
        assertFalse(restoreBarShown());

        // With nothing selected, the hidden-bar button only warns.
        viewer.findViewById(R.id.bottombarhide).performClick();
        assertEquals("Please select image!", ShadowToast.getTextOfLatestToast());

        tap(0);
        tap(1);
        assertEquals("Total items : 2\n Total size : 2.93 KB", totals());
        assertTrue(restoreBarShown());
        // Tapping a selected image again removes it, leaving only position 1.
        tap(0);
        assertEquals(Collections.singletonList(1), ImageViewerActivity.selectedImagePosition);
        assertEquals("Total items : 1\n Total size : 1.95 KB", totals());
        tap(1);
        // Deselecting the last image hides the restore bar again.
        assertFalse(restoreBarShown());

        // markAll selects every position in order and swaps itself for unmarkAll.
        viewer.findViewById(R.id.markAll).performClick();
        assertEquals(Arrays.asList(0, 1, 2), ImageViewerActivity.selectedImagePosition);
        assertEquals("Total items : 3\n Total size : 5.86 KB", totals());
        assertTrue(restoreBarShown());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.unmarkAll).getVisibility());

        // unmarkAll clears the list, hides the totals and brings markAll back.
        viewer.findViewById(R.id.unmarkAll).performClick();
        assertTrue(ImageViewerActivity.selectedImagePosition.isEmpty());
        assertFalse(restoreBarShown());
        assertFalse(viewer.findViewById(R.id.totalsize).isShown());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.markAll).getVisibility());
    }

    @Test
    public void aRecreatedViewerShowsTheSameFolder() throws IOException {
        // Other holds two images against one in Photos, so a count of 2 shows the recreated viewer
        // kept folder position 1 from the intent.
        write(new File(Environment.getExternalStorageDirectory(), "Photos"), "a.jpg", 1000, 1000);
        write(new File(Environment.getExternalStorageDirectory(), "Other"), "b.jpg", 1000, 2000);
        write(new File(Environment.getExternalStorageDirectory(), "Other"), "c.jpg", 1000, 3000);
        ActivityController<ImageViewerActivity> controller =
                Robolectric.buildActivity(ImageViewerActivity.class, Screens.openFolder(1).getIntent()).setup();
        // recreate builds a new instance from the same intent and saved state; the grid count
        // checks that the folder survives this.
        controller.recreate();
        assertEquals(2, ((GridView) controller.get().findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    @Test
    public void formatFileSizeMovesToTheNextUnitAboveEach1024() {
        // A value equal to 1024 stays in the lower unit and only larger values move up, as 1536
        // bytes gives 1536/1024 = 1.50 KB.
        assertEquals("1024.00 Bytes", ImageViewerActivity.formatFileSize(1024));
        assertEquals("1.50 KB", ImageViewerActivity.formatFileSize(1536));
        assertEquals("1024.00 KB", ImageViewerActivity.formatFileSize(1024 * 1024));
        assertEquals("1.50 MB", ImageViewerActivity.formatFileSize(1024 * 1536));
        // 2 times 1024 cubed is 2147483648 bytes, which is 2.00 GB; the long literal keeps the
        // product from overflowing int.
        assertEquals("2.00 GB", ImageViewerActivity.formatFileSize(2L * 1024 * 1024 * 1024));
    }
}
