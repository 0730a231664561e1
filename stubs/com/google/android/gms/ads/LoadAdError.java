// Stand-in for the ads SDK's LoadAdError (the ad service is not served here): an ad that did not
// load, with a message.
package com.google.android.gms.ads;

/**
 * This stub carries only a message, whereas the SDK's LoadAdError also has a code, a domain and
 * response info.
 */
public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
