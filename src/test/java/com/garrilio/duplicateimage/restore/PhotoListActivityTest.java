/*
 * Checks the folder list that a finished scan opens. It expects one cell per folder with its name
 * and image count, and thumbnail slots that are filled from the folder's images or left on noimg
 * when the folder has too few. It also checks that a tap opens ImageViewerActivity with the tapped
 * position in the "position" extra.
 */
package com.garrilio.duplicateimage.restore;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static com.garrilio.duplicateimage.restore.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoListActivityTest {

    /**
     * Reads which drawable resource an ImageView was set from through its Robolectric shadow,
     * telling the noimg resource apart from a loaded thumbnail.
     */
    private static int shownResource(View cell, int id) {
        return shadowOf(((ImageView) cell.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsEachFolderAndOpensTheTappedOne() throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        // Seven images in Big against two in Small: Small must leave image3 to image6 on noimg
        // while Big fills them.
        for (int i = 0; i < 7; i++) {
            write(new File(storage, "Big"), "big" + i + ".jpg", 10, 1000 + i);
        }
        write(new File(storage, "Small"), "small0.jpg", 10, 2000);
        write(new File(storage, "Small"), "small1.jpg", 10, 2001);
        Activity scanScreen = Screens.scan();
        // Runs the scan's posted work for up to 5 s so it can finish and start the list.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Activity list = Screens.next(scanScreen);
        GridView grid = list.findViewById(R.id.gridView1);

        assertEquals(2, grid.getChildCount());
        View big = grid.getChildAt(0);
        View small = grid.getChildAt(1);
        assertEquals("Big", ((TextView) big.findViewById(R.id.foldertitle)).getText().toString());
        assertEquals("7", ((TextView) big.findViewById(R.id.foldertotal)).getText().toString());
        assertEquals("Small", ((TextView) small.findViewById(R.id.foldertitle)).getText().toString());
        assertEquals("2", ((TextView) small.findViewById(R.id.foldertotal)).getText().toString());
        assertNotEquals(R.drawable.noimg, shownResource(small, R.id.grid_item_image2));
        for (int id : new int[]{R.id.grid_item_image3, R.id.grid_item_image4, R.id.grid_item_image5, R.id.grid_item_image6}) {
            assertEquals(R.drawable.noimg, shownResource(small, id));
            assertNotEquals(R.drawable.noimg, shownResource(big, id));
        }

        // Position 1 is Small's cell, and the extra must carry 1 so the viewer opens that folder.
        grid.performItemClick(small, 1, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("position", -1));

        // Back must finish the list.
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
