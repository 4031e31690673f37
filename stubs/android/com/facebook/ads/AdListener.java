package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (there is no ad network here): the callbacks an ad reports.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
