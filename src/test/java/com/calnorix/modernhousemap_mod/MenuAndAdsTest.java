/*
 * Robolectric tests that run the same checks over the four entry screens in SCREENS: the consent,
 * privacy and home menu items, and closing through finish() with a working interstitial and with a
 * failing one. They also check the banner and interstitial life cycle of LoadingActivity. Ad
 * requests are inspected through a private field of the banner view, and the stored consent is
 * read back from shared preferences.
 */
package com.calnorix.modernhousemap_mod;

import static com.calnorix.modernhousemap_mod.Screens.assertOpened;
import static com.calnorix.modernhousemap_mod.Screens.clickDialogButton;
import static com.calnorix.modernhousemap_mod.Screens.consentPrefs;
import static com.calnorix.modernhousemap_mod.Screens.idle;
import static com.calnorix.modernhousemap_mod.Screens.nextScreen;
import static com.calnorix.modernhousemap_mod.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The menu, Back and the ads of the four screens that show an entry. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndAdsTest {

    /** Each screen with its menu's consent, privacy policy and home ids. */
    private static final Object[][] SCREENS = {
            {LoadingActivity.class, R.id.Gntskfkklcpngg5, R.id.Qlqyl5hmwxoyc22, R.id.nxvoptvbborpm},
            {ModDownloadActivity.class, R.id.action_consent, R.id.action_privacy_policy, R.id.action_home},
            {LoadingActivity2.class, R.id.Gntskfkklcpngg5, R.id.Qlqyl5hmwxoyc22, R.id.nxvoptvbborpm},
            {AdGateActivity.class, R.id.Gntskfkklcpngg5, R.id.Qlqyl5hmwxoyc22, R.id.nxvoptvbborpm},
    };

    @SuppressWarnings("unchecked")
    private static Activity startScreen(Object[] screen) {
        // The first column of every row holds an Activity class.
        return start((Class<? extends Activity>) screen[0]);
    }

    private static Bundle bannerNetworkExtras(Activity activity) {
        // Reads by reflection the request the banner was last loaded with.
        AdRequest request = ReflectionHelpers.getField(activity.findViewById(R.id.bannerAdView), "request");
        // A null bundle means no AdMob extras were sent, which is how a personalized request
        // looks.
        return request.getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void consentMenuStoresTheChoiceThatTheNextScreensAdsFollow() {
        for (Object[] screen : SCREENS) {
            Activity activity = startScreen(screen);

            shadowOf(activity).clickMenuItem((int) screen[1]);
            clickDialogButton(DialogInterface.BUTTON_NEGATIVE); // non-personalized
            assertTrue(consentPrefs().getBoolean("Tlrievjps5", false));
            // A new screen is started because each screen reads the choice only when it is
            // created; its banner request must then carry "npa" set to "1".
            assertEquals("1", bannerNetworkExtras(startScreen(screen)).getString("npa"));

            // The menu is clicked on the first screen again, so both choices go through the same
            // instance.
            shadowOf(activity).clickMenuItem((int) screen[1]);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE); // personalized
            assertFalse(consentPrefs().getBoolean("Tlrievjps5", true));
            assertNull(bannerNetworkExtras(startScreen(screen)));
        }
    }

    @Test
    public void privacyMenuOpensThePolicyInABrowser() {
        for (Object[] screen : SCREENS) {
            Activity activity = startScreen(screen);

            shadowOf(activity).clickMenuItem((int) screen[2]);

            Intent intent = nextScreen(activity);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(activity.getString(R.string.privacy_policy_url), intent.getDataString());
        }
    }

    @Test
    public void homeMenuOpensMain() {
        for (Object[] screen : SCREENS) {
            Activity activity = startScreen(screen);

            shadowOf(activity).clickMenuItem((int) screen[3]);

            assertOpened(activity, MainActivity.class);
        }
    }

    /** Back calls finish(). Robolectric's own onBackPressed marks the screen finished without it. */
    @Test
    public void backShowsTheInterstitialThenCloses() {
        for (Object[] screen : SCREENS) {
            Activity activity = startScreen(screen);

            activity.finish();
            // finish() shows the interstitial first, so the screen is not finishing yet.
            assertFalse(activity.isFinishing());
            // Running pending work lets the ad close, and the proceed() that follows finishes the
            // screen without starting another.
            idle();

            assertTrue(activity.isFinishing());
            assertNull(nextScreen(activity));
        }
    }

    @Test
    public void backClosesWhenTheInterstitialFailsToShow() {
        for (Object[] screen : SCREENS) {
            Activity activity = startScreen(screen);
            // Takes the callback the screen registered on its loaded ad, so the replacement can
            // call it.
            InterstitialAd loaded = ReflectionHelpers.getField(activity, "interstitialAd");
            final FullScreenContentCallback callback = ReflectionHelpers.getField(loaded, "fullScreenContentCallback");
            // The replacement reports a show failure instead of showing, which clears the field
            // and calls proceed() at once.
            ReflectionHelpers.setField(activity, "interstitialAd", new InterstitialAd() {
                @Override
                public void show(Activity shownOn) {
                    callback.onAdFailedToShowFullScreenContent(new AdError("Not shown"));
                }
            });

            activity.finish();

            // No idle() is needed, because the failure path finishes the screen synchronously.
            assertTrue(activity.isFinishing());
            assertNull(nextScreen(activity));
        }
    }

    @Test
    public void bannerShowsOnlyOnceItsAdLoads() {
        ActivityController<LoadingActivity> controller =
                Robolectric.buildActivity(LoadingActivity.class, Screens.entryIntent(LoadingActivity.class)).create().start().resume();
        View banner = controller.get().findViewById(R.id.bannerAdView);
        assertEquals(View.GONE, banner.getVisibility());

        // Once pending work runs, the banner's ad must have loaded and made the banner visible.
        idle();

        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialIsUsedOnceAndLoadedAgainOnResume() {
        ActivityController<LoadingActivity> controller =
                Robolectric.buildActivity(LoadingActivity.class, Screens.entryIntent(LoadingActivity.class)).setup();
        idle();
        LoadingActivity activity = controller.get();
        // Continue is clicked directly; performClick fires its listener without the progress
        // having run.
        activity.findViewById(R.id.hbzx52frbrrsoo0).performClick();
        idle();
        assertOpened(activity, ModDownloadActivity.class);

        controller.pause().resume(); // none is held after showing: a fresh one loads
        idle();
        // With a fresh ad held again, finish() must once more wait for that ad before the screen
        // closes.
        activity.finish();
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
    }
}
