/*
 * Drives the app headlessly: main runs this class's single test through JUnitCore, the test takes
 * the activity from Screens.launch and the one Screens.next returns from it, and print walks the
 * second activity's content view depth-first, writing one line per visible view.
 */
package com.garrilio.duplicateimage.restore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app from its launcher activity under Robolectric and prints the screen it
 * lands on, with each shown view's id and text. Run by `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        if (!result.wasSuccessful()) {
            System.err.println(result.getFailures());
        }
        // The exit status is 0 only when the test passed, so the calling build step fails
        // otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Activity launcher = Screens.launch();
        Activity screen = Screens.next(launcher);
        System.out.println("Launcher " + launcher.getClass().getSimpleName() + " opened " + screen.getClass().getSimpleName());
        print(screen.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // isShown is false when this view or any ancestor is not visible, and returning here also
        // skips the whole subtree below it.
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level adds two spaces, so children of the content view print at four
                // spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
