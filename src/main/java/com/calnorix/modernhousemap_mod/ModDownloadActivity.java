/*
 * Shows one mod, with a title and an image chosen by the mod code from the launching Intent, and
 * copies that mod's asset file into app-private storage while a background thread plays a timed
 * 0–100% progress display. When the count ends, the continue button appears. Pressing it routes
 * through an interstitial ad if one is loaded, and the ad's dismissal callback opens
 * LoadingActivity2 with the same three extras. The overridden finish() goes through the same
 * interstitial path with shouldOpenNext cleared. The consent choice made from the menu is stored
 * in shared preferences and is read only in onCreate. That stored choice decides whether ad
 * requests carry the non-personalized flag.
 */
package com.calnorix.modernhousemap_mod;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Activité de téléchargement d'un mod avec affichage d'image, menu et publicités.
 */
public class ModDownloadActivity extends AppCompatActivity {

    // Préférences
    public static final String PREFS_NAME = "c8w6maxeq";
    /**
     * Preference key whose stored true means the user chose non-personalized ads; it is written by
     * the consent form callback and read once in onCreate.
     */
    private static final String PREF_NON_PERSONALIZED = "Tlrievjps5";

    // Paramètres reçus via Intent
    String title;
    /**
     * Both fields, with title, are read from the Intent in onCreate and forwarded unchanged to
     * LoadingActivity2.
     */
    String modCode;
    String fileName;

    // Vues
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView percentText;
    private Button startButton;
    private Button continueButton;

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, the
     * main thread, so runnables posted from the progress thread run on the UI thread.
     */
    private final Handler handler = new Handler();

    // Progression simulée
    private int progress = 0;

    // Annonces
    private AdView bannerAdView;
    private boolean personalizedAds;

    private ConsentForm consentForm;
    /**
     * Holds a loaded interstitial that has not been shown yet; null means none is ready, and
     * showAdThenProceed and finish both branch on it.
     */
    private InterstitialAd interstitialAd;

    // Indique si l'écran suivant doit être lancé après l'interstitiel
    private boolean shouldOpenNext;

    /**
     * Charge et affiche le formulaire de consentement.
     */
    private void loadConsentForm() {
        // If the resource is not a valid URL, privacyUrl stays null and is passed to the builder
        // as is.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            // Ignoré si l'URL est invalide
        }
        // consentForm is assigned before load() is called below, so onConsentFormLoaded can reach
        // the field when it fires.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Le formulaire est ouvert
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including an unknown one, stores
                        // true. personalizedAds is not updated here, so the current instance keeps
                        // its earlier choice until onCreate runs again.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                    .putBoolean(PREF_NON_PERSONALIZED, false).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                    .putBoolean(PREF_NON_PERSONALIZED, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Une erreur est survenue
                    }
                })
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private void showAdThenProceed() {
        // The banner is hidden before the full-screen ad, and stays hidden if the next screen
        // opens directly.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }

    private void openNextScreen() {
        if (shouldOpenNext) {
            // The extras reuse the same keys this activity read in onCreate.
            Intent intent = new Intent(ModDownloadActivity.this, LoadingActivity2.class);
            intent.putExtra("Mesizumcz", title);
            intent.putExtra("lbqorwnjktr3dcbc", fileName);
            intent.putExtra("no3r1z9vgltyx4y8", modCode);
            startActivity(intent);
        } else {
            // Reached from an ad dismissal after finish() cleared shouldOpenNext; by then the ad
            // field is null, so finish() falls through to super.finish().
            finish();
        }
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // An "npa" value of "1" in the AdMob network extras requests non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        // A loaded banner becomes visible; showAdThenProceed and finish hide it again.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Échec du chargement
            }
        });
    }

    @Override
    public void finish() {
        // Example: back pressed, the flag is false and the ad shows, which clears the field. On
        // dismissal openNextScreen calls finish() again, and this time the null field reaches
        // super.finish().
        shouldOpenNext = false;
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
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The ad unit id comes from resources; the result arrives asynchronously in the callback
        // below.
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // L'annonce a été chargée.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                openNextScreen();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Clearing the field stops the following finish() from trying to
                                // show the same ad again.
                                interstitialAd = null;
                                openNextScreen();
                            }

                            // The field is cleared as soon as the ad shows, so each interstitial
                            // is shown at most once; onResume loads a new one later.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // L'annonce en plein écran a été affichée.
                                interstitialAd = null;
                            }
                        });
                        // The banner is requested only after the interstitial request resolves,
                        // whether it loads or fails.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // L'annonce n'a pas pu être chargée.
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This skips a new request while an unshown ad is still held.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Each branch swallows its exception and consumes the event; unknown item ids also return
        // true.
        if (itemId == R.id.action_consent) {
            try {
                loadConsentForm();
            } catch (Exception e) {
                // Erreur ignorée
            }
            return true;
        } else if (itemId == R.id.action_privacy_policy) {
            String url = getString(R.string.privacy_policy_url);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                // Erreur ignorée
            }
            return true;
        } else if (itemId == R.id.action_home) {
            try {
                // This opens MainActivity without finishing the current activity.
                startActivity(new Intent(ModDownloadActivity.this, MainActivity.class));
            } catch (Exception e) {
                // Erreur ignorée
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_download);
        bannerAdView = findViewById(R.id.bannerAdView);

        SharedPreferences sharedPref = getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false. personalizedAds takes the opposite of the stored value,
        // so false gives true.
        boolean nonPersonalized = sharedPref.getBoolean(PREF_NON_PERSONALIZED, false);
        if (nonPersonalized) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        // Récupère les paramètres passés par l'Intent.
        title = getIntent().getStringExtra("Mesizumcz");
        modCode = getIntent().getStringExtra("no3r1z9vgltyx4y8");
        fileName = getIntent().getStringExtra("lbqorwnjktr3dcbc");

        // Initialisation des vues.
        TextView titleModTextView = findViewById(R.id.modTitleText);
        titleModTextView.setText(title);

        ImageView img = findViewById(R.id.modImage);
        // Example: mod code "5" gives the fixed prefix, then "5", then "10". getIdentifier returns
        // 0 when no drawable has that name.
        String imageName = "thxmbbqucrt7cdnbj" + modCode + "10";
        int drawableId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        img.setImageResource(drawableId);

        statusText = findViewById(R.id.statusText);
        percentText = findViewById(R.id.percentText);
        progressBar = findViewById(R.id.progressBar);
        startButton = findViewById(R.id.startButton);
        continueButton = findViewById(R.id.continueButton);
        // The continue button stays hidden until the simulated count reaches 100.
        continueButton.setVisibility(View.INVISIBLE);

        // Runnable qui simule la progression du téléchargement.
        Runnable progressRunnable = new Runnable() {
            public void run() {
                // After an initial 1531 ms pause, each step sleeps 4 to 473 ms, since nextInt(470)
                // gives 0..469. Over 100 steps that averages about 23.9 s, so about 25.4 s in all.
                SystemClock.sleep(1531);
                while (progress < 100) {
                    SystemClock.sleep(new Random().nextInt(470) + 4);
                    progress++;
                    // Each posted update reads progress when it runs, not when it was posted, so
                    // it may show a later value.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(progress + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(getString(R.string.status_download_complete));
                        // Resetting the counter lets a later start count from zero. The label is
                        // set to a literal "100%" because progress is now 0.
                        progress = 0;
                        percentText.setText("100%");
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        // Gestion du clic sur le bouton de démarrage.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.status_downloading));
                statusText.setVisibility(View.VISIBLE);
                // The shown percentage comes only from this timer thread. The copy below runs on
                // the UI thread inside the click handler.
                new Thread(progressRunnable).start();
                // Example: mod code "5" opens "mods/5" plus the extension string. MODE_PRIVATE
                // replaces any existing file of that name, and try-with-resources closes both
                // streams.
                try (InputStream is = getAssets().open("mods/" +
                        modCode + getString(R.string.mod_file_extension));
                     FileOutputStream os = openFileOutput(fileName, MODE_PRIVATE)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of stream, which ends the loop; data is copied in
                    // 1024-byte chunks.
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    // A failed copy is only logged; the simulated progress and continue button
                    // still appear.
                    e.printStackTrace();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is put back in its starting state, so returning from LoadingActivity2
                // shows the start button again.
                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                // Must be set before showAdThenProceed, since the dismissal callback reads it to
                // decide between LoadingActivity2 and finish().
                shouldOpenNext = true;
                showAdThenProceed();
            }
        });
    }
}
