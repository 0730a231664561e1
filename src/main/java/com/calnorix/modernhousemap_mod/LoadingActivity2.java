/*
 * Shows an entry's title and icon from the launching intent, counts a progress bar from 0 to 100
 * on a worker thread when Start is pressed, and after Continue shows an interstitial ad before
 * opening AdGateActivity with the same three extras. Whether ad requests are personalized depends
 * on a boolean that the consent form stores in shared preferences, and onCreate reads it once.
 * onResume requests the interstitial, and its load callback then requests the banner, whether the
 * load succeeded or failed. Continue and finish() both go through the interstitial, whose
 * callbacks call proceed(), and proceed() reads continueToNext to choose between opening the next
 * screen and closing this one.
 */
package com.calnorix.modernhousemap_mod;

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

public class LoadingActivity2 extends AppCompatActivity {
    /**
     * title, fileName and modCode come from the launching intent in onCreate and are passed on
     * unchanged to AdGateActivity by proceed(); title is also shown on screen and modCode picks
     * the icon.
     */
    String title;
    private TextView percentText;
    private ProgressBar progressBar;
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    private TextView statusText;
    private Button startButton;
    private Button continueButton;
    /**
     * The worker thread writes this counter on every step and the main thread resets it, so both
     * threads share it; it runs from 0 up to 100.
     */
    private int progress = 0;
    /**
     * Created along with the activity on the main thread, so runnables posted to it run on the
     * main thread's looper.
     */
    private final Handler handler = new Handler();
    /**
     * Only the Continue click sets this to true, and finish() clears it; proceed() reads it after
     * the interstitial closes to decide between starting AdGateActivity and finishing.
     */
    private boolean continueToNext;
    /**
     * Fixed in onCreate from the stored consent choice, so a choice made later through the consent
     * menu only affects a screen created afterwards.
     */
    private boolean personalizedAds;
    /**
     * The tests read the consent choice back under this literal key from the same preferences
     * file, so both names must stay in step with them.
     */
    private static final String CONSENT_KEY = "Tlrievjps5";
    /**
     * Held in a field so the loaded callback can reach the built form; each consent menu click
     * builds a new one.
     */
    private ConsentForm consentForm;
    public static final String PREFS_NAME = "c8w6maxeq";

    /**
     * Builds the consent form with both ad options and starts loading it. The form appears from
     * the loaded callback, and the choice only goes to preferences, not to personalizedAds.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try{
            // The privacy menu item opens this same string resource.
            privacyUrl = new URL(getString(R.string.Awg2a3hrym6g));
        } catch (MalformedURLException ignored) {
        }

        ConsentFormListener listener = new ConsentFormListener(){
            public void onConsentFormLoaded() {
                consentForm.show();
            }

            public void onConsentFormOpened() { }

            public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
                // A stored true means non-personalized ads; any status other than PERSONALIZED
                // stores true.
                if(status.equals(ConsentStatus.PERSONALIZED)){
                    // commit() writes synchronously, so a screen created right after the form
                    // closes already reads the new value.
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, false).commit();
                }else{
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, true).commit();
                }
            }
            // Form errors are ignored, so nothing is stored and the earlier choice stays in
            // effect.
            public void onConsentFormError(String errorDescription) { }

        };
        // A malformed policy URL leaves privacyUrl null, and it is still passed to the builder.
        // Assigned before load() because onConsentFormLoaded calls show() on this field.
        consentForm = new ConsentForm.Builder(LoadingActivity2.this,privacyUrl)
                .withListener(listener)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }
    /**
     * Called from the Continue click. The ad's dismiss or show-failure callback then calls
     * proceed(), so the next screen opens only after the ad is gone.
     */
    private void showInterstitial() {
        bannerAdView.setVisibility(View.GONE);
        // Without a loaded interstitial, the flow moves straight on.
        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity2.this);
        } else {
            proceed();
        }
    }
    /**
     * When continuing, this activity is not finished and stays on the back stack.
     */
    private void proceed() {

        if (continueToNext) {
            Intent intent = new Intent(LoadingActivity2.this, AdGateActivity.class);
            // These keys must match the ones read in onCreate.
            intent.putExtra("Mesizumcz", title);
            intent.putExtra("lbqorwnjktr3dcbc", fileName);
            intent.putExtra("no3r1z9vgltyx4y8", modCode);
            startActivity(intent); }
        else {
            finish();
            }
    }
    /**
     * Builds a request that matches the stored consent and hands it to the banner view; only the
     * listener below makes the view visible.
     */
    private void loadBannerAd() {
        AdRequest request;
        if(personalizedAds){
            // A personalized request carries no AdMob network extras at all, and the consent menu
            // test tells the two kinds apart by this.
            request = new AdRequest.Builder().build();
        }else{
            Bundle extras = new Bundle();
            // "npa" = "1" asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        bannerAdView.loadAd(request);
        // The banner stays hidden unless an ad loads, since failures do nothing.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }
        });
    }
    String fileName;
    String modCode;

    @Override
    public void finish() {
        // Any later proceed() will now lead back here instead of opening AdGateActivity.
        continueToNext = false;
        bannerAdView.setVisibility(View.GONE);
        // The interstitial is nulled once shown, so the proceed() after its dismissal reaches
        // super.finish() rather than showing it again.
        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity2.this);
        } else {
            super.finish();
        }
    }
    /**
     * Builds the request the same way as loadBannerAd, then loads a full-screen ad for the unit id
     * held in a string resource.
     */
    private void loadInterstitial() {
        AdRequest request;
        if(personalizedAds){
            request = new AdRequest.Builder().build();
        }else{
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(this, getString(R.string.jkplaoe1bcka),request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // While this field holds the ad, showInterstitial and finish() show it instead of
                // moving on directly.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        proceed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        interstitialAd = null;
                        // A show failure is handled like a dismissal, so the screen still moves on
                        // when the ad cannot appear.
                        proceed();
                    }

                    // Clearing the reference here ends the finish() and proceed() chain after one
                    // showing, and lets onResume load a fresh ad.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        interstitialAd = null;
                    }
                });
                // The banner is requested only after the interstitial request ends, whether it
                // loaded or failed.
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Leaving the field null lets the next onResume try again.
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    @Override
    public void onResume() {
        // onCreate makes no ad request, so the first resume after creation starts the first
        // interstitial request and, through its callback, the banner request.
        super.onResume();
        // Loads again only when no ad is held, for example after the previous one was shown.
        if (interstitialAd == null) {
            loadInterstitial();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Home starts MainActivity on top and leaves this activity in place; any exception
            // from starting it is swallowed.
            case R.id.nxvoptvbborpm:
                try {
                    Intent intent = new Intent(LoadingActivity2.this, MainActivity.class);
                    startActivity(intent);
                } catch (Exception ignored) {
                }
                return true;

            case R.id.Gntskfkklcpngg5:
                try {
                    // The new choice applies only to ads requested by screens created afterwards.
                    showConsentForm();
                } catch (Exception ignored) {
                }
                return true;
            case R.id.Qlqyl5hmwxoyc22:
                // Opens the same policy address the consent form uses, in whatever app handles
                // ACTION_VIEW for it.
                Uri webpage = Uri.parse(getString(R.string.Awg2a3hrym6g));
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                try {
                    startActivity(intent);
                } catch (Exception ignored) {
                } 
                return true;
        }
        // Unhandled menu ids are also reported as handled.
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the home, consent and privacy items that onOptionsItemSelected
        // handles.
        getMenuInflater().inflate(R.menu.uccefayc, menu);
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kp7vfhuzzfer3toqt);
        bannerAdView = findViewById(R.id.bannerAdView);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The default false means personalized ads when no choice has been stored yet.
        boolean nonPersonalized = prefs.getBoolean(CONSENT_KEY, false);
        if (nonPersonalized) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }
        TextView titleText = findViewById(R.id.anhiubcj8fn5w);
        // Each extra is null when the intent does not carry it; the keys match the ones
        // MainActivity writes.
        title = getIntent().getStringExtra("Mesizumcz");
        modCode = getIntent().getStringExtra("no3r1z9vgltyx4y8");
        fileName = getIntent().getStringExtra("lbqorwnjktr3dcbc");
        titleText.setText(title);

        ImageView icon = findViewById(R.id.fpyszkloshndn);
        // For example, modCode "ab" gives "thxmbbqucrt7cdnbjab10", and a missing extra gives
        // "thxmbbqucrt7cdnbjnull10".
        String iconName = "thxmbbqucrt7cdnbj" + modCode + "10";
        // getIdentifier returns 0 when no drawable has that name.
        int resID = getResources().getIdentifier(iconName, "drawable", getPackageName());
        icon.setImageResource(resID);
        statusText = findViewById(R.id.Qnxer1mtaj);
        percentText = findViewById(R.id.qjqwvsr);
        progressBar = findViewById(R.id.xe6zh37ncfsqai);
        startButton = findViewById(R.id.Dhyf8peqycwsv4);
        continueButton = findViewById(R.id.hbzx52frbrrsoo0);
        // Continue stays hidden until the worker's final post shows it.
        continueButton.setVisibility(View.INVISIBLE);
        // This one runnable serves every Start click, and each click runs it on a new thread.
        final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Worker thread: waits 1403 ms, then takes 100 steps of 4 to 343 ms each (4 +
                // nextInt(340)), so a run lasts about 1.8 s to 35.7 s.
                SystemClock.sleep(1403);
                while (progress < 100) {
                    SystemClock.sleep(4 + new Random().nextInt(340));
                    progress++;
                    // Views may only be touched on the main thread, so each step is posted through
                    // the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable reads progress when it runs, not when it was posted, so
                            // the value shown can already be ahead of the step that posted it.
                            percentText.setText(progress + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }
                // The handler runs posts in order, so this final update always comes after the
                // last step's update.
                handler.post(new Runnable() {@Override
                    public void run() {
                        statusText.setText(getString(R.string.zmals5orgwdw));
                        // Resetting here lets the next start click count up from 0 again.
                        progress = 0;
                        percentText.setText("100%");
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        startButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bar goes back to 0 so that a repeated run starts out empty.
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.VISIBLE);
                        percentText.setVisibility(View.VISIBLE);
                            // Disabling and hiding the button keeps a second worker thread from
                            // starting while one is still counting.
                            startButton.setEnabled(false);
                            startButton.setVisibility(View.GONE);
                            continueButton.setVisibility(View.INVISIBLE);
                            statusText.setText(getString(R.string.Nl3uvrfthbd1bhn));
                            statusText.setVisibility(View.VISIBLE);
                            new Thread(progressRunnable).start();

                    }
                });
        // Puts the screen back to its starting state before the ad shows, so coming back to it
        // later offers Start again.
        continueButton.setOnClickListener(
                new View.OnClickListener() {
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
                        // Must be set before the interstitial shows, because the ad's dismiss
                        // callback calls proceed(), which reads this flag.
                        continueToNext = true;
                        showInterstitial();
                    }
                });
    }
}
