package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (there is no ad network here): any ad.
 */
public interface Ad {
}
