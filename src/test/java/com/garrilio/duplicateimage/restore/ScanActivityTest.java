/*
 * Checks the scan started from home. It expects FilesCollecter to hold image files only, grouped
 * by parent folder name and sorted oldest first within each group. The scan then finishes and
 * starts PhotoListActivity, while pressing back mid-scan finishes it without starting anything.
 */
package com.garrilio.duplicateimage.restore;

import android.app.Activity;
import android.os.Environment;

import com.garrilio.duplicateimage.restore.utils.FilesCollecter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.garrilio.duplicateimage.restore.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void scanGroupsImagesByFolderInDateOrderAndOpensTheList() throws IOException {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // From oldest to newest the times run b, c, UPPER, a: 1000, 2000, 2500 and 3000 s.
        File newest = write(camera, "a.jpg", 10, 3000);
        File oldest = write(camera, "b.png", 10, 1000);
        File middle = write(camera, "c.jpeg", 10, 2000);
        // notes.txt is not an image, and UPPER.JPG checks an upper-case extension, so 4 of the 5
        // Camera files count.
        write(camera, "notes.txt", 10, 500);
        File upper = write(camera, "UPPER.JPG", 10, 2500);
        // An image inside a dot-folder's subfolder is still found, grouped under its direct
        // parent, inner.
        File hidden = write(new File(Environment.getExternalStorageDirectory(), ".secret/inner"), "d.jpg", 10, 4000);

        // Two scans in a row must give the same lists, so each scan replaces the static results; 4
        // Camera files plus 1 inner file make 5, with no doubles.
        for (int scan = 0; scan < 2; scan++) {
            Activity scanScreen = Screens.scan();
            assertEquals(ScanActivity.class, scanScreen.getClass());
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

            assertEquals(Arrays.asList("Camera", "inner"), FilesCollecter.hashMapKeys);
            assertEquals(Arrays.asList(oldest, middle, upper, newest), FilesCollecter.organizedByFolder.get("Camera"));
            assertEquals(Arrays.asList(hidden), FilesCollecter.organizedByFolder.get("inner"));
            assertEquals(5, FilesCollecter.foundFiles.size());
            assertTrue(scanScreen.isFinishing());
            assertEquals(PhotoListActivity.class.getName(),
                    shadowOf(scanScreen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backDuringTheScanClosesItAndOpensNothing() throws IOException {
        write(new File(Environment.getExternalStorageDirectory(), "Pictures"), "a.jpg", 10, 1000);
        Activity scanScreen = Screens.scan();
        // Back comes right after start, before the looper runs the scan's posted work.
        scanScreen.onBackPressed();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertTrue(scanScreen.isFinishing());
        // No list screen opens once back has been pressed.
        assertNull(shadowOf(scanScreen).getNextStartedActivity());
    }
}
