// Stand-in for the Consent SDK's ConsentInformation (part of the ad service, not served here; no
// network is used). It keeps the consent status on this device, UNKNOWN until a form has been
// closed, and nothing here knows the device's location.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    private static final String PREFS_NAME = "consent_stand_in";
    private static final String STATUS_KEY = "consent_status";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // The status lives in the app's preferences, so every instance of one app shares it.
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (publisherIds == null || publisherIds.length == 0) {
            listener.onFailedToUpdateConsentInfo("No publisher id");
            return;
        }
        for (String publisherId : publisherIds) {
            if (publisherId == null || publisherId.trim().isEmpty()) {
                listener.onFailedToUpdateConsentInfo("Blank publisher id");
                return;
            }
        }
        // This stub answers at once from the stored status, whereas the Consent SDK asks its
        // server first.
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(
                prefs.getString(STATUS_KEY, ConsentStatus.UNKNOWN.name())));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString(STATUS_KEY, consentStatus.name()).commit();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // This is fixed at true here, whereas the Consent SDK derives it from the last info
        // update.
        return true;
    }
}
