package com.google.android.gms.internal.ads;

/**
 * Stand-in for the shrunk name of Play services' internal binder interface that ll.m() returns
 * (not served here), only so that ll compiles.
 */
public interface co {
}
