package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads AdSize: the banner size, which the empty stand-in banner does not
 * use.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
