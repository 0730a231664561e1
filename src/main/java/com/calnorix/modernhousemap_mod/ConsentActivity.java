/*
 * Decides, before the main screen opens, whether ads may be personalized, using the Google consent
 * SDK. onCreate asks for the user's consent status. Inside the EEA or an unknown location, a known
 * status is used directly and an unknown one opens the consent form; elsewhere personalized ads
 * are assumed. Every outcome, including load or update errors, ends in finishWithConsent, which
 * saves a flag to shared preferences and replaces this screen with MainActivity.
 */
package com.calnorix.modernhousemap_mod;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {

    public static final String PREFS_NAME = "c8w6maxeq";
    private static final String PREF_KEY_CONSENT = "Tlrievjps5";
    /**
     * Built in loadConsentForm and read by its listener, which shows the form only once loading
     * has finished.
     */
    private ConsentForm consentForm;

    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            // If the string is not a valid URL, the exception is swallowed and the builder
            // receives null.
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {}

        consentForm = new ConsentForm.Builder(this, privacyUrl)
            .withNonPersonalizedAdsOption()
            .withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormLoaded() {
                    consentForm.show();
                }

                @Override
                public void onConsentFormError(String errorDescription) {
                    // A form that fails to load is handled like a refusal, so ads become
                    // non-personalized.
                    finishWithConsent(false);
                }

                @Override
                public void onConsentFormOpened() {}

                @Override
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    // Only PERSONALIZED counts as consent; any other status after closing leads to
                    // false.
                    if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                        finishWithConsent(true);
                    } else {
                        finishWithConsent(false);
                    }
                }
            })
            .withPersonalizedAdsOption()
            .build();

        consentForm.load();
    }

    private void requestConsentInfo() {
        String[] publisherIds = {getString(R.string.publisher_id)};
        ConsentInformation.getInstance(this)
            .requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // Outside the EEA no form is shown and consent is assumed.
                    if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                        switch (consentStatus) {
                            case UNKNOWN:
                                loadConsentForm();
                                break;
                            case PERSONALIZED:
                                finishWithConsent(true);
                                break;
                            case NON_PERSONALIZED:
                                finishWithConsent(false);
                                break;
                        }
                    } else {
                        finishWithConsent(true);
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // A failed status lookup falls back to non-personalized ads.
                    finishWithConsent(false);
                }
            });
    }

    // Stores whether ads must be non-personalized, then opens the main screen.
    private void finishWithConsent(boolean consent) {
        if (consent) {
            // The stored flag is the inverse of consent: consent true saves false. commit writes
            // synchronously, so the value is saved before MainActivity starts.
            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PREF_KEY_CONSENT, false).commit();
        } else {
            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PREF_KEY_CONSENT, true).commit();
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen, so Back from MainActivity does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);
        // Starts the asynchronous check; this layout stays visible until a callback finishes the
        // activity.
        requestConsentInfo();
    }
}
