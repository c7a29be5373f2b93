package com.garrilio.duplicateimage.restore;

import android.app.Activity;
import android.widget.GridView;

import com.garrilio.duplicateimage.restore.utils.RestoreToGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import static com.garrilio.duplicateimage.restore.Screens.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    private static Activity openRestored() {
        Activity home = Screens.next(Screens.launch());
        home.findViewById(R.id.img_recover).performClick();
        Activity restored = Screens.next(home);
        assertEquals(FolderActivity.class, restored.getClass());
        return restored;
    }

    @Test
    public void restoredScreenShowsTheRestoreFolderImages() throws IOException {
        File first = write(RestoreToGallery.getRestoreFolder(), "first.jpg", 100, 1000);
        File second = write(RestoreToGallery.getRestoreFolder(), "second.png", 100, 2000);
        Activity restored = openRestored();

        GridView grid = restored.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, grid.getChildCount());
        assertArrayEquals(new String[]{first.getAbsolutePath(), second.getAbsolutePath()}, FolderActivity.FilePathStrings);

        restored.onBackPressed();
        assertTrue(restored.isFinishing());
    }

    @Test
    public void withNoRestoreFolderTheGridIsEmpty() {
        Activity restored = openRestored();
        assertEquals(0, ((GridView) restored.findViewById(R.id.gridView1)).getAdapter().getCount());
        assertEquals(0, FolderActivity.FilePathStrings.length);
    }
}
