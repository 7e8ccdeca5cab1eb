package com.tallevel.voicechanger.activities.base;

import android.app.Activity;

import com.tallevel.voicechanger.ads.AdHolder;
import com.tallevel.voicechanger.ads.AdmobAds;

/** The ads of one activity (over AdmobAds), as BaseActivity hands them out. */
public class AdsHelper {
    private final Activity activity;
    private final AdmobAds ads = new AdmobAds();

    AdsHelper(Activity activity) {
        this.activity = activity;
        // The activity is handed over here and again on every onResume.
        ads.setActivity(activity);
    }

    public void registerAdHolder(AdHolder adHolder) {
        ads.setAdHolder(adHolder);
        // Registering applies the current visibility at once.
        ads.updateVisibility();
    }

    public boolean isAdShown() {
        return ads.isEnabled();
    }

    // Shows or hides the ads after the "ads enabled" flag changed
    public void refresh() {
        ads.updateVisibility();
    }

    // Shows the interstitial if AdmobAds' rules allow it; the callback runs when it closes, or at once
    public boolean showInterstitialWithCallback(Runnable callback) {
        return ads.showInterstitialWithCallback(callback);
    }

    void onResume() {
        // The activity is set again before the ads resume.
        ads.setActivity(activity);
        ads.onResume();
    }

    void onPause() {
        ads.onPause();
    }

    void onDestroy() {
        ads.onActivityDestroy(activity);
    }
}
