// Stand-in for Google Mobile Ads' MobileAds (Play services). There is no ad service to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
