// Stand-in for Google Mobile Ads' AdListener (Play services). The banner calls none of these; the
// interstitial stand-in calls a() when loaded and b() when closed; the obfuscated names are the ones the callers override.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** onAdLoaded */
    public void a() {
    }

    /** onAdClosed */
    public void b() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
