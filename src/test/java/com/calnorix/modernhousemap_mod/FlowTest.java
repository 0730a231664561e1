/*
 * Robolectric tests that walk the screen chain one screen at a time. Each screen is started with
 * the entry extras and must show the entry's title and icon, run its progress to the end, and open
 * the next screen on Continue only after the interstitial. LoadingActivity leads to
 * ModDownloadActivity, that to LoadingActivity2, that to AdGateActivity, and AdGateActivity back
 * to MainActivity. The download screen must also copy the entry's asset into app storage.
 */
package com.calnorix.modernhousemap_mod;

import static com.calnorix.modernhousemap_mod.Screens.assertEntryExtras;
import static com.calnorix.modernhousemap_mod.Screens.idle;
import static com.calnorix.modernhousemap_mod.Screens.nextScreen;
import static com.calnorix.modernhousemap_mod.Screens.runProgress;
import static com.calnorix.modernhousemap_mod.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Each screen shows its entry, runs its progress and goes on through the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {

    /**
     * Compares the title text and the resource id the image's drawable was created from, so an
     * icon name built wrongly fails here.
     */
    private static void assertShowsEntry(Activity activity, int titleId, int imageId, int drawableId) {
        assertEquals(Screens.TITLE, ((TextView) activity.findViewById(titleId)).getText().toString());
        ImageView image = activity.findViewById(imageId);
        assertEquals(drawableId, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Clicks Continue: the interstitial shows first, then the next screen opens with the extras. */
    private static void continueTo(Activity activity, int continueId, Class<? extends Activity> next) {
        // Right after the click the ad is showing, so no screen may have been started yet.
        activity.findViewById(continueId).performClick();
        assertNull(nextScreen(activity));
        // Once pending work has run, the ad has closed and the next screen must have been started.
        idle();
        Intent intent = nextScreen(activity);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // MainActivity ends the chain and no extras are required of it.
        if (next != MainActivity.class) {
            assertEntryExtras(intent);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadingShowsEntryRunsProgressAndContinuesToDownload() throws Exception {
        LoadingActivity activity = start(LoadingActivity.class);
        assertShowsEntry(activity, R.id.anhiubcj8fn5w, R.id.fpyszkloshndn, R.drawable.thxmbbqucrt7cdnbj120);

        // runProgress is given the ids of this screen's start and continue buttons.
        runProgress(activity, R.id.d3teixsylwdbs2d, R.id.hbzx52frbrrsoo0);
        assertEquals(activity.getString(R.string.w5zmd3u), text(activity, R.id.Qnxer1mtaj));
        assertEquals("100%", text(activity, R.id.qjqwvsr));

        continueTo(activity, R.id.hbzx52frbrrsoo0, ModDownloadActivity.class);
    }

    @Test
    public void downloadCopiesTheAssetAndContinuesToLoading2() throws Exception {
        ModDownloadActivity activity = start(ModDownloadActivity.class);
        assertShowsEntry(activity, R.id.modTitleText, R.id.modImage, R.drawable.thxmbbqucrt7cdnbj110);

        runProgress(activity, R.id.startButton, R.id.continueButton);
        assertEquals(activity.getString(R.string.status_download_complete), text(activity, R.id.statusText));
        // The copy in app storage must match the bundled asset byte for byte, compared here as
        // UTF-8 text.
        try (InputStream copy = RuntimeEnvironment.getApplication().openFileInput(Screens.FILE_NAME);
             InputStream asset = activity.getAssets().open("mods/1.mcworld")) {
            assertEquals(new String(asset.readAllBytes(), StandardCharsets.UTF_8),
                    new String(copy.readAllBytes(), StandardCharsets.UTF_8));
        }

        continueTo(activity, R.id.continueButton, LoadingActivity2.class);
    }

    @Test
    public void loading2ShowsEntryRunsProgressAndContinuesToAdGate() throws Exception {
        LoadingActivity2 activity = start(LoadingActivity2.class);
        // LoadingActivity2 names its icon from the prefix, the code and "10", so ...110 is the
        // expected drawable when the entry's code is "1".
        assertShowsEntry(activity, R.id.anhiubcj8fn5w, R.id.fpyszkloshndn, R.drawable.thxmbbqucrt7cdnbj110);

        runProgress(activity, R.id.Dhyf8peqycwsv4, R.id.hbzx52frbrrsoo0);
        assertEquals(activity.getString(R.string.zmals5orgwdw), text(activity, R.id.Qnxer1mtaj));

        continueTo(activity, R.id.hbzx52frbrrsoo0, AdGateActivity.class);
    }

    @Test
    public void adGateContinueOpensMain() {
        AdGateActivity activity = start(AdGateActivity.class);
        assertShowsEntry(activity, R.id.anhiubcj8fn5w, R.id.fpyszkloshndn, R.drawable.thxmbbqucrt7cdnbj120);

        continueTo(activity, R.id.qpkcerfi, MainActivity.class);
    }
}
