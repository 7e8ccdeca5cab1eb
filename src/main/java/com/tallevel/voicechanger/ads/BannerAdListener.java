/*
 * Swaps a banner for its fallback view: a successful load hides the owning AdmobAds instance's
 * fallback, and a failed load shows it. With no fallback configured, both events only log.
 */
package com.tallevel.voicechanger.ads;

import android.util.Log;
import android.view.View;

import com.tallevel.voicechanger.AppConfig;
import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
    /**
     * AdmobAds instance whose fallbackView is toggled; each instance creates its own listener.
     */
    final AdmobAds owner;

    BannerAdListener(AdmobAds adMobAdsUtil){
        super();
        owner = adMobAdsUtil;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        if(AppConfig.debugEnabled){
            Log.v("VOICE_CHANGER", "AdmobAds -> Banner ad loaded " + AdmobAds.activityHash);
        }

        if(owner.fallbackView != null && owner.fallbackView.getVisibility() != View.GONE){
            owner.fallbackView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        if(AppConfig.debugEnabled){
            Log.v("VOICE_CHANGER", "AdmobAds -> Banner ad failed to load " + AdmobAds.activityHash);
        }

        if(owner.fallbackView != null && owner.fallbackView.getVisibility() != View.VISIBLE){
            owner.fallbackView.setVisibility(View.VISIBLE);
        }
    }
}
