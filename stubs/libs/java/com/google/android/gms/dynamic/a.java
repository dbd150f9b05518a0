package com.google.android.gms.dynamic;

/**
 * Stand-in for the shrunk name of Play services' IObjectWrapper (not served here), only so that
 * com.google.android.gms.internal.ads.ll compiles.
 */
public interface a {
}
