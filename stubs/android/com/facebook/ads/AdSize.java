package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (there is no ad network here): banner sizes.
 */
public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
