/*
 * Shared listener for the static AdmobAds interstitial; it drives the load-retry loop and clears
 * the shown state when the ad closes.
 */
package com.tallevel.voicechanger.ads;

import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if(AppConfig.debugEnabled){
            Log.v("VOICE_CHANGER", "AdmobAds -> Interstitial ad loaded " + AdmobAds.activityHash);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if(AppConfig.debugEnabled){
            Log.v("VOICE_CHANGER", "AdmobAds -> Interstitial ad failed to load " + AdmobAds.activityHash);
        }
        // Retries after reloadDelayMs only while ads are enabled and not paused; any queued retry
        // is removed first, so at most one is pending.
        if(AdmobAds.adsEnabled && !AdmobAds.paused) {
            AdmobAds.handler.removeCallbacks(AdmobAds.reloadRunnable);
            AdmobAds.handler.postDelayed(AdmobAds.reloadRunnable, AdmobAds.reloadDelayMs);
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if(AppConfig.debugEnabled){
            Log.v("VOICE_CHANGER", "AdmobAds -> Interstitial ad closed " + AdmobAds.activityHash);
        }
        // The shown ad is not reused: it is cleared and interstitialShowing is reset so that
        // loadInterstitial below requests a fresh one.
        AdmobAds.interstitialAd = null;
        AdmobAds.interstitialShowing = false;
        // The stored callback runs once and is then cleared along with its owner hash.
        if(AdmobAds.interstitialCallback != null){
            AdmobAds.interstitialCallback.run();
            AdmobAds.interstitialCallback = null;
            AdmobAds.callbackActivityHash = null;
        }

        AdmobAds.loadInterstitial();
    }
}
