package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' MobileAds (play-services-ads, not served here). There is no ad
 * service, so initializing does nothing.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
