/*
 * Shows a mod's title and preview image, runs a simulated progress bar, then opens
 * ModDownloadActivity with the same three intent extras this screen was started with. Ad requests
 * are personalized or not according to a boolean in shared preferences, which the consent form
 * writes and onCreate reads. Each resume loads an interstitial if none is held, and either load
 * outcome then loads the banner. The continue button sets openNextActivity and shows the
 * interstitial, whose dismiss or fail-to-show callback calls startNextActivity; finish() reuses
 * that path with the flag cleared, so leaving the screen also passes through a held interstitial.
 */
package com.calnorix.modernhousemap_mod;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Public static, so code outside this class can open the same preferences file.
     */
    public static final String prefsName = "c8w6maxeq";
    /**
     * Key of a boolean that is true when the user did not choose personalized ads; an absent key
     * reads as false, which onCreate turns into personalized requests.
     */
    private static final String consentKey = "Tlrievjps5";
    private Button startButton;
    private TextView statusText;
    private Button continueButton;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * runnables posted from the progress thread run on the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Incremented by the background progress thread and read or reset by main-thread runnables; it
     * stays within 0 to 100.
     */
    private int progress = 0;
    private TextView percentText;
    private ProgressBar progressBar;
    /**
     * Starts false and is set true only by the continue button; startNextActivity opens
     * ModDownloadActivity when it is true and finishes when it is false.
     */
    private boolean openNextActivity;
    /**
     * Read only in onCreate, so a consent choice made on this screen affects ad requests only
     * after the activity is created again.
     */
    private boolean personalizedAds;
    private AdView bannerAdView;
    /**
     * Null means no interstitial is ready, which lets onResume load another; it is cleared once an
     * ad shows or fails to show.
     */
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    String title, modCode, fileName;

    /**
     * Builds a form offering both personalized and non-personalized options and loads it; the form
     * is only shown from the loaded callback, so nothing appears until loading completes.
     */
    private void showConsentForm() {

        URL url = null;
        try {
            // If the string resource is not a valid URL the exception is ignored and url stays
            // null when passed to the builder.
            url = new URL(getString(R.string.Awg2a3hrym6g));
        } catch (MalformedURLException ignored) {
        }

        consentForm = new ConsentForm.Builder(this, url)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED stores false; every other status stores true, which
                        // the next onCreate turns into non-personalized requests.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(prefsName, MODE_PRIVATE).edit()
                                    .putBoolean(consentKey, false).commit();
                        } else {
                            getSharedPreferences(prefsName, MODE_PRIVATE).edit()
                                    .putBoolean(consentKey, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();

    }

    /**
     * Hides the banner, then either shows the interstitial, whose dismiss or fail-to-show callback
     * later calls startNextActivity, or calls startNextActivity at once when none is loaded.
     */
    private void showInterstitialOrNext() {

        // hide Banner
        bannerAdView.setVisibility(View.GONE);

        // show Interstitial
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            // show next directly
            startNextActivity();
        }

    }

    private void startNextActivity() {
        // With the flag false this calls the overridden finish(), which shows a held interstitial
        // before the activity really finishes.
        if (openNextActivity) {
            // start the intent to the detail screen
            Intent intent = new Intent(LoadingActivity.this, ModDownloadActivity.class);
            // These are the same keys onCreate reads, so the three values pass through unchanged.
            intent.putExtra("Mesizumcz", title);
            intent.putExtra("lbqorwnjktr3dcbc", fileName);
            intent.putExtra("no3r1z9vgltyx4y8", modCode);
            startActivity(intent);

        } else {
            finish();
        }
    }

    /**
     * When personalizedAds is false, the request carries the npa=1 network extra through
     * AdMobAdapter to ask for non-personalized ads; the interstitial request is built the same
     * way.
     */
    private void loadBannerAd() {

        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        bannerAdView.loadAd(adRequest);

        // The banner stays hidden unless onAdLoaded runs; a failed load leaves its visibility
        // unchanged.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // start banner view
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            }
        });

    }

    @Override
    public void finish() {
        // Clearing the flag first makes the dismiss and fail-to-show callbacks route back here
        // instead of opening ModDownloadActivity. The second pass reaches super.finish() because
        // the ad's show or fail-to-show callback has set interstitialAd to null by then.
        openNextActivity = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void loadInterstitialAd() {

        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        // The ad is stored only on success, and both success and failure go on to loadBannerAd, so
        // the banner request always follows the interstitial result.
        InterstitialAd.load(this, getString(R.string.Bgjakffbaj), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // By the time this runs, onAdShowedFullScreenContent has already
                            // cleared interstitialAd, so startNextActivity and a later finish()
                            // see no held ad.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // start next activity
                                startNextActivity();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitialAd = null;
                                // start next activity
                                startNextActivity();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing here is what lets finish() reach super.finish() on its
                                // second pass and lets the next onResume load a replacement.
                                interstitialAd = null;
                            }
                        });
                        // load banner ad
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd(); // load banner ad
                    }
                });

    }

    /**
     * Runs on first start and on each return to the screen, including after an interstitial
     * closes; since a shown ad was cleared, that return loads a new one.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (interstitialAd == null) { // disable loading interstitial-ad repeatedly
            loadInterstitialAd();
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        // Each menu action ignores exceptions so a failed form or missing activity leaves the
        // screen as it is; true is returned for every item, matched or not.
        if (id == R.id.Gntskfkklcpngg5) {
            try {
                showConsentForm();
            } catch (Exception ignore) {
            }
        } else if (id == R.id.Qlqyl5hmwxoyc22) {
            // Opens the same string resource used as the consent form URL in whatever app handles
            // ACTION_VIEW.
            Uri uri = Uri.parse(getString(R.string.Awg2a3hrym6g));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ignore) {
            }
        } else if (id == R.id.nxvoptvbborpm) {
            try {
                startActivity(new Intent(LoadingActivity.this, MainActivity.class));
            } catch (Exception ignore) {
            }
        }

        return true;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.uccefayc, menu);
        return true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hkkgqwsns3);

        bannerAdView = findViewById(R.id.bannerAdView);

        // A stored true means non-personalized, hence the negation; with no stored value the
        // default false yields personalized requests.
        personalizedAds = !getSharedPreferences(prefsName, MODE_PRIVATE)
                .getBoolean(consentKey, false);

        title = getIntent().getStringExtra("Mesizumcz");
        modCode = getIntent().getStringExtra("no3r1z9vgltyx4y8");
        fileName = getIntent().getStringExtra("lbqorwnjktr3dcbc");

        TextView titleTextView = findViewById(R.id.anhiubcj8fn5w);
        titleTextView.setText(title);

        ImageView imageView = findViewById(R.id.fpyszkloshndn);
        // Java string concatenation turns modCode "5" into "thxmbbqucrt7cdnbj520" and a null
        // code into "thxmbbqucrt7cdnbjnull20". getIdentifier returns 0 when no drawable has that
        // name.
        int imageResource = getResources().getIdentifier("thxmbbqucrt7cdnbj" + modCode + "20",
                "drawable", getPackageName());
        imageView.setImageResource(imageResource);

        statusText = findViewById(R.id.Qnxer1mtaj);

        percentText = findViewById(R.id.qjqwvsr);

        progressBar = findViewById(R.id.xe6zh37ncfsqai);

        startButton = findViewById(R.id.d3teixsylwdbs2d);
        continueButton = findViewById(R.id.hbzx52frbrrsoo0);
        continueButton.setVisibility(View.INVISIBLE);

        // Runs on a background thread: a 1517 ms pause, then 100 steps each sleeping 4 to 403 ms
        // because nextInt(400) yields 0 to 399, so a run takes about 1.9 s at least and about 41.8
        // s at most. View changes are posted through handler because views must be changed on the
        // main thread.
        final Runnable updateProgress = new Runnable() {
            @Override
            public void run() {

                // initial delay
                SystemClock.sleep(1517);
                // simulation of loading
                while (progress < 100) {
                    SystemClock.sleep(new Random().nextInt(400) + 4);
                    progress++;
                    // Each posted runnable reads progress when it runs, not when it was posted, so
                    // it may display a later value than the step that posted it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(progress + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }
                // finish
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(getString(R.string.w5zmd3u));
                        // Reset on the main thread after the loop has ended, so the next run
                        // counts up from 0 again; the text shows the literal 100% instead.
                        progress = 0;
                        percentText.setText("100%");
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });

            }
        };

        // Disabling and hiding the start button before starting the thread means only one progress
        // run starts until continue restores the button.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);

                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);

                statusText.setText(getString(R.string.ftlecvoqsqwh7c5s));
                statusText.setVisibility(View.VISIBLE);

                new Thread(updateProgress).start();

            }
        });

        // Restores the pre-start layout first, so coming back to this screen later shows the start
        // button again.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progress = 0;
                percentText.setText("");

                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);

                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);

                // This must be set before showInterstitialOrNext(), because the dismiss callback
                // reads it to decide whether to open ModDownloadActivity or finish.
                openNextActivity = true;
                showInterstitialOrNext();

            }
        });

    }

}
