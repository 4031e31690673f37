package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK (there is no ad network here): an ad request, which asks for nothing.
 */
public class AdRequest {

    /** The error code an AdMob ad reports when no ad filled. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
