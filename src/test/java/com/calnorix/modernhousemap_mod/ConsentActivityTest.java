/*
 * Robolectric tests for ConsentActivity. They cover the form on first launch, storing each choice
 * under the consent key, skipping the form on a later launch, and a blank publisher id or
 * unparsable privacy URL that keeps the form from showing. Every path is expected to end by
 * opening MainActivity.
 */
package com.calnorix.modernhousemap_mod;

import static com.calnorix.modernhousemap_mod.Screens.assertOpened;
import static com.calnorix.modernhousemap_mod.Screens.clickDialogButton;
import static com.calnorix.modernhousemap_mod.Screens.consentPrefs;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    /** ConsentActivity with one string resource read as another value, for the error paths. */
    public static class WithString extends ConsentActivity {
        /**
         * Static so they can be set before Robolectric creates the activity; each WithString
         * launch sees the latest values.
         */
        static int replacedId;
        static String replacement;
        private Resources resources;

        @Override
        public Resources getResources() {
            // The wrapper is built once per activity and reuses the base assets, metrics and
            // configuration, so every other resource reads as before.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == replacedId ? replacement : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    private ConsentActivity launch(Class<? extends ConsentActivity> screen) {
        // setup() takes the activity through create, start and resume, so anything shown on
        // creation or resume is already on screen.
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void firstLaunchShowsFormStoresChoiceAndOpensMain() {
        ConsentActivity activity = launch(ConsentActivity.class);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        clickDialogButton(DialogInterface.BUTTON_POSITIVE); // personalized

        assertFalse(consentPrefs().getBoolean("Tlrievjps5", true));
        assertOpened(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nonPersonalizedChoiceStoresTrueAndNextLaunchSkipsForm() {
        launch(ConsentActivity.class);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE); // non-personalized
        assertTrue(consentPrefs().getBoolean("Tlrievjps5", false));

        ShadowAlertDialog.reset();
        // The stored choice is cleared before the second launch, and the assertions below expect
        // the form to stay hidden and true to be stored again.
        consentPrefs().edit().clear().commit();
        ConsentActivity again = launch(ConsentActivity.class);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(consentPrefs().getBoolean("Tlrievjps5", false));
        assertOpened(again, MainActivity.class);
    }

    @Test
    public void failedLookupAndFormErrorStoreTrueAndStillOpenMain() {
        int[] replacedIds = {R.string.publisher_id, R.string.privacy_policy_url};
        // Entries at the same index belong together: first a blank publisher id, then a privacy
        // URL that cannot be parsed.
        String[] replacements = {" ", "not a url"};
        for (int i = 0; i < replacedIds.length; i++) {
            // Cleared on each pass, so the true read below must come from this launch and not the
            // previous one.
            consentPrefs().edit().clear().commit();
            WithString.replacedId = replacedIds[i];
            WithString.replacement = replacements[i];

            ConsentActivity activity = launch(WithString.class);

            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(consentPrefs().getBoolean("Tlrievjps5", false));
            assertOpened(activity, MainActivity.class);
        }
    }
}
