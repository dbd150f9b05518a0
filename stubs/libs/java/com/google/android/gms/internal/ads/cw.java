package com.google.android.gms.internal.ads;

/**
 * Stand-in for the shrunk name of Play services' internal INativeAdImage binder interface (not
 * served here), only so that ll compiles.
 */
public interface cw {
}
