package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Audience Network SDK (there is no ad network here): every load fails for want
 * of an ad, reported on the main thread after the load call returns, to the listener set on the ad
 * by then.
 */
final class NoFill {

    interface Target extends Ad {
        AdListener listener();
    }

    static void report(Target ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad.listener() != null) {
                ad.listener().onError(ad, AdError.NO_FILL);
            }
        });
    }
}
