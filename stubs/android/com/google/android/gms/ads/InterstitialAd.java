package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK (there is no ad network here): an interstitial that never loads.
 */
public class InterstitialAd implements NoFill.Target {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdListener listener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        NoFill.report(this);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
