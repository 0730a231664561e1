/*
 * Robolectric tests for AdGateActivity's launch button and its rating prompt. The launch button is
 * checked with and without an installed launcher activity for the game package. The prompt, which
 * appears on creation, is checked with ratings below and at four stars, and on a device where
 * nothing handles market links.
 */
package com.calnorix.modernhousemap_mod;

import static com.calnorix.modernhousemap_mod.Screens.clickDialogButton;
import static com.calnorix.modernhousemap_mod.Screens.nextScreen;
import static com.calnorix.modernhousemap_mod.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdGateActivityTest {

    /**
     * The package of the game that the launch button is expected to start.
     */
    private static final String GAME = "com.mojang.minecraftpe";
    /**
     * The market and web store addresses share this part and differ only in their prefix.
     */
    private static final String LISTING = "details?id=com.calnorix.modernhousemap_mod";

    /** Rates in the prompt that the screen shows on creation, then presses its button. */
    private static void rate(float stars) {
        // The prompt is taken as the latest dialog, so this must run before anything else opens a
        // dialog.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        RatingBar ratingBar = shadowOf(prompt).getView().findViewById(R.id.Tdup3afrjfn);
        ratingBar.setRating(stars);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void launchButtonShowsNotInstalledDialogWithoutTheGame() {
        AdGateActivity activity = start(AdGateActivity.class);

        activity.findViewById(R.id.qwyk8coce0kr).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Lyuxijied1p9do9mi), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.Zlozg3n2cbc), shadowOf(dialog).getMessage().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // With the game absent, closing the dialog starts nothing.
        assertNull(nextScreen(activity));
    }

    @Test
    public void launchButtonStartsTheInstalledGameInANewTask() {
        ComponentName game = new ComponentName(GAME, GAME + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the activity with a main launcher filter lets the package manager report the
        // game as installed and launchable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, launcher);
        AdGateActivity activity = start(AdGateActivity.class);

        activity.findViewById(R.id.qwyk8coce0kr).performClick();

        Intent intent = nextScreen(activity);
        assertEquals(game, intent.getComponent());
        // Only the new-task bit is checked; other flags may be set as well.
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void ratingPromptAtFourStarsOpensTheStoreListingOnlyOnce() {
        AdGateActivity activity = start(AdGateActivity.class);
        assertEquals(activity.getString(R.string.pibvndsinj),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        rate(4);

        assertEquals("market://" + LISTING, nextScreen(activity).getDataString());
        // After the reset, any dialog seen comes from the second start, so none showing means the
        // rating was remembered.
        ShadowAlertDialog.reset();
        start(AdGateActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratingBelowFourThanksAndOpensNothing() {
        AdGateActivity activity = start(AdGateActivity.class);

        rate(3);

        assertEquals(activity.getString(R.string.Jf7wtoq), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(activity));
    }

    @Test
    public void storeWebLinkOpensWhenNothingHandlesMarketLinks() {
        // Only the web address gets a handler, so a market link resolves to nothing.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + LISTING));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("browser", "browser.Browser"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that resolves to nothing throws instead of
        // being recorded, which leaves the web link as the only way through.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AdGateActivity activity = start(AdGateActivity.class);

        rate(5);

        assertEquals(web.getDataString(), nextScreen(activity).getDataString());
    }
}
