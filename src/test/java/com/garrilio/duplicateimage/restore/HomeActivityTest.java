/*
 * Walks the app's start. The launcher activity finishes itself and starts HomeActivity, whose
 * header shows GarriLioHelper.app_title and whose ad_layout is gone. Its img_find and img_recover
 * buttons start ScanActivity and FolderActivity respectively.
 */
package com.garrilio.duplicateimage.restore;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherOpensHomeWhoseButtonsOpenScanAndRestoredScreens() {
        Activity launcher = Screens.launch();
        // The launcher finishes inside onCreate, so it is already finishing when setup returns.
        assertTrue(launcher.isFinishing());
        Activity home = Screens.next(launcher);
        assertEquals(HomeActivity.class, home.getClass());

        assertEquals(GarriLioHelper.app_title, ((TextView) home.findViewById(R.id.lbl_header)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());

        home.findViewById(R.id.img_find).performClick();
        // Only the started intent is checked; the scan screen is not built here, so no scan runs.
        assertEquals(ScanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.img_recover).performClick();
        assertEquals(FolderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.onBackPressed();
        // Back on home finishes it.
        assertTrue(home.isFinishing());
    }
}
