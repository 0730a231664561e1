// Stand-in for the ads SDK's AdMob adapter class (the ad service is not served here): only a key
// for an AdRequest's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
