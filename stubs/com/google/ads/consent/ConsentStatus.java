// Stand-in for the Consent SDK's ConsentStatus (part of the ad service, not served here).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
