package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK (there is no ad network here): banner sizes.
 */
public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
