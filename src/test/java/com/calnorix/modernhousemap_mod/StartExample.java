/*
 * Asserts nothing, so it passes unless the launch or a posted callback throws. Its output is the
 * visible texts of the window, then those of a dialog that is still showing, then the class of any
 * activity the first screen started.
 */
package com.calnorix.modernhousemap_mod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric is the app's host. This starts the launcher activity from the manifest
 * as Android does, runs the main looper and prints what the screen shows. Run it with
 * {@code mvn -q test -Dtest=StartExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is null if the manifest declares no launcher activity, and then the next line
        // throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass makes the check explicit: a launcher entry that is not an Activity throws
        // ClassCastException here.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Lets the load callbacks that AdView and InterstitialAd post run before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + launcher.getSimpleName());
        printTexts(activity.getWindow().getDecorView(), "  ");
        // This is null when no dialog has been created, and the isShowing check skips a dialog
        // that has already been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        // Takes the first intent the activity started, so a launcher that forwards straight to
        // another screen shows up here.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        System.out.println("Opened: " + (opened == null ? "nothing" : opened.getComponent().getClassName()));
    }

    /**
     * Walks the tree depth first and prunes any view that is not VISIBLE, so texts inside a hidden
     * or gone parent are left out. The indent is passed down unchanged, so every line prints at
     * one level.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
