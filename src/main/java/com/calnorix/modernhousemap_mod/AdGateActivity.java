/*
 * Gates navigation behind ads: onCreate reads the stored consent choice, fills the title and image
 * from intent extras, may show a one-time rating dialog, and wires two buttons. onResume loads an
 * interstitial, and the banner loads only after that interstitial load succeeds or fails. The
 * continue button and finish() both route through the interstitial when one is loaded, and its
 * dismissal callback calls goToNextScreen, which uses the shared goToMain flag to open
 * MainActivity or finish. The choice made in the consent form is stored and read on the next
 * onCreate to pick personalized or non-personalized ad requests.
 */
package com.calnorix.modernhousemap_mod;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

/**
 * Shows an entry's title and image with a banner ad, offers to launch another app, and
 * shows an interstitial ad before moving on or finishing. Ad consent is collected through
 * the Consent SDK form; a one-time rating dialog may be shown on creation.
 */
public class AdGateActivity extends AppCompatActivity {

    public static final String CONSENT_PREFS_FILE = "c8w6maxeq";
    /**
     * Holds true when the user did not pick personalized ads, so the default of false means
     * personalized requests are used.
     */
    private static final String CONSENT_KEY = "Tlrievjps5";
    public static final String RATING_PREFS_FILE = "Upfnosr7tb";
    /**
     * Set to true once the rating dialog has been attempted, so the dialog appears at most once
     * per install.
     */
    private static final String RATING_SHOWN_KEY = "Sn3sodvlqjs5k6x";

    private Button continueButton;
    private Button launchAppButton;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    /**
     * True when leaving should open MainActivity, false when it should finish; the continue button
     * sets it and finish() clears it before the interstitial's dismissal callback reads it.
     */
    private boolean goToMain;
    /**
     * Derived in onCreate from CONSENT_KEY and read by both ad loaders; a new choice in the
     * consent form only takes effect after the activity is created again.
     */
    private boolean personalizedAds;
    private ConsentForm consentForm;
    String title;
    String modCode;
    String fileName;


    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // On a malformed URL privacyUrl stays null and is passed to the builder as is.
            privacyUrl = new URL(getString(R.string.Awg2a3hrym6g));
        } catch (MalformedURLException e) {

        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown from its load callback because show() needs a loaded
                        // form; load() at the end of this method starts that sequence.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including non-personalized or
                        // unknown, stores true and so yields non-personalized requests next time.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(CONSENT_PREFS_FILE, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, false).commit();

                        } else {
                            getSharedPreferences(CONSENT_PREFS_FILE, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, true).commit();

                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private void showInterstitialOrContinue() {
        // The banner is hidden so it does not stay visible behind the full-screen ad or during
        // navigation.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            // Navigation continues later in the FullScreenContentCallback set in
            // loadInterstitialAd, not here.
            interstitialAd.show(AdGateActivity.this);
        } else {
            goToNextScreen();
        }
    }

    /**
     * Navigate to the next activity: either open {@link MainActivity} or simply finish.
     */
    private void goToNextScreen() {
        // Example: after the continue button, goToMain is true and MainActivity starts while this
        // activity stays open; after finish(), it is false and finish() runs again.
        if (goToMain) {
            startActivity(new Intent(AdGateActivity.this, MainActivity.class));
        } else {
            finish();
        }
    }


    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads; the same bundle is
            // built in loadInterstitialAd.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAdView.loadAd(adRequest);

        // The banner stays hidden until a load succeeds; a failed load leaves it invisible.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void finish() {
        // Clearing the flag makes the post-ad callback call finish() again instead of opening
        // MainActivity. That second call ends the activity because onAdShowedFullScreenContent has
        // already set interstitialAd to null.
        goToMain = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(AdGateActivity.this);
        } else {
            super.finish();
        }
    }

    /**
     * Uses the same consent-based request choice as loadBannerAd and starts the banner load from
     * both callbacks, so the banner always waits for the interstitial result.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        InterstitialAd.load(
                this,
                getString(R.string.imlixkpyb),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Runs after the user closes the ad; the ad reference is
                                        // already null here, so a following finish() ends the
                                        // activity directly.
                                        goToNextScreen();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        // A failed show still proceeds with navigation, so the
                                        // user is not blocked by ad errors.
                                        interstitialAd = null;
                                        goToNextScreen();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Each loaded ad is shown once; clearing the reference
                                        // lets onResume load a fresh one and lets finish() fall
                                        // through to super.finish().
                                        interstitialAd = null;
                                    }
                                });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();//load banner ad
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipping the load when an ad is still held avoids replacing an unshown interstitial each
        // time the activity resumes, for example when returning from MainActivity.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Re-opens the consent form; exceptions from building or loading it are discarded.
            case R.id.Gntskfkklcpngg5:
                try {
                    showConsentForm();
                } catch (Exception e) {
                }

                break;
            case R.id.Qlqyl5hmwxoyc22:
                // Opens the same URL string that the consent form uses as its privacy link.
                Uri uri = Uri.parse(getString(R.string.Awg2a3hrym6g));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                }

                break;
            case R.id.nxvoptvbborpm:
                try {
                    startActivity(new Intent(AdGateActivity.this, MainActivity.class));
                } catch (Exception e) {
                }

                break;
            default:
                return true;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.uccefayc, menu);

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haxwsztkpch2);
        // Seconds since the epoch, compared below with a threshold stored as a string resource in
        // the same unit.
        long nowSeconds = System.currentTimeMillis() / 1000;
        bannerAdView = findViewById(R.id.bannerAdView);
        SharedPreferences prefs = getSharedPreferences(CONSENT_PREFS_FILE, MODE_PRIVATE);
        // A stored true means the user opted out of personalized ads.
        if (prefs.getBoolean(CONSENT_KEY, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        title = getIntent().getStringExtra("Mesizumcz");
        modCode = getIntent().getStringExtra("no3r1z9vgltyx4y8");
        fileName = getIntent().getStringExtra("lbqorwnjktr3dcbc");

        // The rating prompt is only considered once the current time is past the resource
        // threshold; Long.parseLong throws if that resource is not a valid number.
        if (nowSeconds > Long.parseLong(getString(R.string.Dxdkr24))) {
            if (!getSharedPreferences(RATING_PREFS_FILE, MODE_PRIVATE).getBoolean(RATING_SHOWN_KEY, false)) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View ratingView = inflater.inflate(R.layout.jljypjuooiocaqke, null);
                    RatingBar ratingBar = ratingView.findViewById(R.id.Tdup3afrjfn);
                    builder.setMessage(getString(R.string.zawlnmqebz9fvdc));

                    builder.setTitle(getString(R.string.pibvndsinj));

                    builder.setCancelable(false);

                    builder.setPositiveButton(getString(R.string.Yawp4hl4),
                            (dialog, id) -> {
                                // Ratings of 4 or more open the store listing; lower ratings only
                                // show a toast.
                                if (ratingBar.getRating() >= 4) {

                                    try {
                                        // Tries the Play Store app URI first and falls back to the
                                        // web listing when no activity handles the market scheme.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                    }
                                } else {
                                    Toast.makeText(AdGateActivity.this, getString(R.string.Jf7wtoq), Toast.LENGTH_LONG).show();
                                }
                            });
                    builder.setView(ratingView);
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Written after the try block, so the flag is set even when building the dialog
                // throws, and the prompt is never retried.
                getSharedPreferences(RATING_PREFS_FILE, MODE_PRIVATE).edit().putBoolean(RATING_SHOWN_KEY, true).commit();
            }
        }

        TextView titleView = findViewById(R.id.anhiubcj8fn5w);
        titleView.setText(title);

        ImageView iconView = findViewById(R.id.fpyszkloshndn);
        // Builds the drawable name from a fixed prefix, the modCode extra and a "20" suffix; for
        // example modCode "5" gives "thxmbbqucrt7cdnbj520". getIdentifier returns 0 when no such
        // drawable exists.
        String iconName = "thxmbbqucrt7cdnbj" + modCode + "20";
        iconView.setImageResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));

        continueButton = findViewById(R.id.qpkcerfi);
        launchAppButton = findViewById(R.id.qwyk8coce0kr);

        launchAppButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // getLaunchIntentForPackage returns null when the target package is
                            // not installed or has no launcher activity, which leads to the
                            // informational dialog below.
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.Nmi5g30g8mncu7w));
                            if (launchIntent != null) {
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchIntent);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AdGateActivity.this);
                                builder.setMessage(getString(R.string.Zlozg3n2cbc))
                                        .setTitle(getString(R.string.Lyuxijied1p9do9mi))
                                        .setPositiveButton(getString(R.string.Pt41zw7amct4go),
                                                (dialog, id) -> {
                                                    // Close dialog
                                                    dialog.cancel();
                                                });
                                builder.create().show();
                            }
                        } catch (Exception e) {

                        }
                    }

                }

        );
        continueButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks this exit as forward navigation so that goToNextScreen opens
                        // MainActivity after the interstitial instead of finishing.
                        goToMain = true;
                        showInterstitialOrContinue();
                    }

                }

        );
    }

}
