package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK (there is no ad network here): initialising does nothing.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
