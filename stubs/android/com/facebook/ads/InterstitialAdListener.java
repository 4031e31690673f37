package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (there is no ad network here): an interstitial's callbacks.
 */
public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
