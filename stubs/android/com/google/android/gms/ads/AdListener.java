package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK (there is no ad network here): the callbacks an AdMob ad reports.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
