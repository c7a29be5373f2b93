/*
 * Checks the restore flow from ImageViewerActivity, which always passes through a confirm dialog.
 * Yes with a selection copies the chosen files byte for byte into the restore folder, reports each
 * copy to the media scanner, shows the count and sets the ActivateRate preference. Yes with
 * nothing selected only warns, and No leaves the folder uncreated and the preference unset.
 */
package com.garrilio.duplicateimage.restore;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrilio.duplicateimage.restore.utils.MSharedPreferencesManager;
import com.garrilio.duplicateimage.restore.utils.RestoreToGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import static com.garrilio.duplicateimage.restore.Screens.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RestoreToGalleryTest {

    /**
     * Kept from openFolder so the copies can be compared with their sources.
     */
    private File a, c;

    private Activity openFolder() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Photos");
        // Times of 1000, 2000 and 3000 s give a, b and c positions 0, 1 and 2, since the scan
        // lists each folder oldest first; tapping 0 and 2 therefore picks a and c.
        a = write(folder, "a.jpg", 1000, 1000);
        write(folder, "b.jpg", 1000, 2000);
        c = write(folder, "c.png", 3000, 3000);
        return Screens.openFolder(0);
    }

    /** Presses Restore and answers its dialog with that button. */
    private static AlertDialog restoreAndAnswer(Activity viewer, int button) {
        viewer.findViewById(R.id.restorebutton).performClick();
        // The latest dialog is the confirm dialog the Restore button just showed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure, You want to restore these Images ?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Idling runs the task's posted result, so its toast is shown before the caller checks it.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void yesCopiesTheSelectedImagesIntoTheRestoreFolder() throws IOException {
        Activity viewer = openFolder();
        Screens.tap(viewer, 0);
        Screens.tap(viewer, 2);
        restoreAndAnswer(viewer, DialogInterface.BUTTON_POSITIVE);

        File folder = RestoreToGallery.getRestoreFolder();
        // Sets compare names only, since the folder's listing order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "c.png")), new HashSet<>(Arrays.asList(folder.list())));
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(folder, "a.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(c.toPath()), Files.readAllBytes(new File(folder, "c.png").toPath()));
        // getSavedPaths collects each scanned path, so the set shows one scan per copy.
        assertEquals(new HashSet<>(Arrays.asList(new File(folder, "a.jpg").getAbsolutePath(), new File(folder, "c.png").getAbsolutePath())),
                ShadowMediaScannerConnection.getSavedPaths());
        assertEquals("2 images restored to the gallery", ShadowToast.getTextOfLatestToast());
        assertTrue(MSharedPreferencesManager.getDefaults("ActivateRate", viewer));
    }

    @Test
    public void anEmptySelectionOrNoCopiesNothing() throws IOException {
        Activity viewer = openFolder();
        // Yes with no selection shows the warning and starts no copy.
        restoreAndAnswer(viewer, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please select images to restore!", ShadowToast.getTextOfLatestToast());

        Screens.tap(viewer, 1);
        AlertDialog dialog = restoreAndAnswer(viewer, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Only the task creates the folder, so its absence shows that nothing ran.
        assertFalse(RestoreToGallery.getRestoreFolder().exists());
        assertFalse(MSharedPreferencesManager.getDefaults("ActivateRate", viewer));
    }
}
