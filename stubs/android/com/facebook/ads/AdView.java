package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Audience Network SDK (there is no ad network here): a banner view that never
 * fills.
 */
public class AdView extends View implements NoFill.Target {

    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdListener listener() {
        return adListener;
    }

    public void loadAd() {
        NoFill.report(this);
    }

    public void destroy() {
    }
}
