// Stand-in for Google Mobile Ads' AdListener (Play services). The banner calls none of these; the
// interstitial stand-in calls onAdLoaded() when loaded and onAdClosed() when closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
