package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network SDK (there is no ad network here): an interstitial that never
 * loads.
 */
public class InterstitialAd implements NoFill.Target {

    private AdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdListener listener() {
        return adListener;
    }

    public void loadAd() {
        NoFill.report(this);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
