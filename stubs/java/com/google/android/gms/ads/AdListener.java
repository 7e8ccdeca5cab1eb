// Stand-in for Google Mobile Ads' AdListener (Play services). No ad ever loads here,
// so nothing calls these; the obfuscated names are the ones the callers override.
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
