/*
 * Test helpers that drive the app's screens under Robolectric and stand in for the user. A screen
 * is started with an intent carrying one fixed entry, and the main looper is drained so that work
 * posted with a Handler, such as the load results that AdView and InterstitialAd post, has run
 * before the test looks at it. The other helpers act on that started activity: they click, wait
 * for views, press dialog buttons, and read back the intent it opened. Any helper that sets work
 * going ends by calling idle(), because posted callbacks run only when the paused looper is
 * drained.
 */
package com.calnorix.modernhousemap_mod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helpers: start a screen as the one before it does, and act as a user on it. */
final class Screens {

    /**
     * assertEntryExtras checks against these same constants, so changing one changes both what is
     * sent and what is expected.
     */
    static final String TITLE = "Modern House 1";
    static final String CODE = "1";
    static final String FILE_NAME = "modern_house_1.mcworld";

    private Screens() {
    }

    /** The intent that the screen before sends, with the first entry's three extras. */
    static Intent entryIntent(Class<? extends Activity> screen) {
        // assertEntryExtras reads back the same three keys, so a key renamed here must be renamed
        // there too.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("Mesizumcz", TITLE)
                .putExtra("no3r1z9vgltyx4y8", CODE)
                .putExtra("lbqorwnjktr3dcbc", FILE_NAME);
    }

    /** Starts the screen with the first entry and lets its ads load. */
    static <T extends Activity> T start(Class<T> screen) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist when this returns; idle() then runs the work posted during those steps.
        T activity = Robolectric.buildActivity(screen, entryIntent(screen)).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs the tasks that are due on the paused main looper, so callbacks posted through a
        // Handler fire before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks Start and waits, as the user does, until Continue shows. */
    static void runProgress(Activity activity, int startId, int continueId) throws InterruptedException {
        activity.findViewById(startId).performClick();
        View continueButton = activity.findViewById(continueId);
        // Waits at most 500 rounds of 10 ms, about 5 seconds. Sleeping lets work on other threads
        // advance, and idling runs what that work posts to the main looper. The loop stops as soon
        // as Continue is visible.
        for (int i = 0; i < 500 && continueButton.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        // If Continue is still hidden after the wait, the test fails here rather than running
        // later steps on an unfinished screen.
        assertEquals(View.VISIBLE, continueButton.getVisibility());
    }

    /** Presses a button of the dialog shown last. */
    static void clickDialogButton(int which) {
        // Also finds dialogs built with androidx's AlertDialog, because that class's Builder here
        // creates an android.app.AlertDialog. This returns null if no dialog was shown, and then
        // the next line throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // which is a DialogInterface.BUTTON_* constant such as BUTTON_POSITIVE. The click runs the
        // listener that was set on the builder.
        dialog.getButton(which).performClick();
        idle();
    }

    static SharedPreferences consentPrefs() {
        // Mode 0 is Context.MODE_PRIVATE. This is not the file that ConsentInformation writes,
        // which uses its own PREFS_NAME.
        return RuntimeEnvironment.getApplication().getSharedPreferences("c8w6maxeq", 0);
    }

    /** The screen that the activity opened last. */
    static Intent nextScreen(Activity activity) {
        // Removes and returns the oldest started intent not yet taken, so a second call gives the
        // next one. It returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpened(Activity activity, Class<? extends Activity> screen) {
        // Consumes that intent. If nothing was opened, getComponent() is called on null and throws
        // NullPointerException.
        assertEquals(screen.getName(), nextScreen(activity).getComponent().getClassName());
    }

    /** Asserts that the intent carries the first entry's three extras unchanged. */
    static void assertEntryExtras(Intent intent) {
        assertEquals(TITLE, intent.getStringExtra("Mesizumcz"));
        assertEquals(CODE, intent.getStringExtra("no3r1z9vgltyx4y8"));
        assertEquals(FILE_NAME, intent.getStringExtra("lbqorwnjktr3dcbc"));
    }
}
