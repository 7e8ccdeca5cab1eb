// Stand-in for Google Mobile Ads' AdMob mediation adapter; the callers only name its class.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
