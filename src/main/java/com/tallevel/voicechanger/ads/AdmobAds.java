/*
 * Manages AdMob ads: one banner per instance and a single interstitial shared by all instances
 * through static state. init must run first, because it sets the application context, the
 * main-thread handler and the ad unit id that the other methods read. An activity connects an
 * instance through setAdHolder, setActivity and its lifecycle calls. updateVisibility shows or
 * hides the banner and starts interstitial loading, and InterstitialAdListener and
 * InterstitialReloadTask reload the interstitial after it closes or fails.
 * showInterstitialWithCallback shows a loaded interstitial at most once every three minutes and
 * runs the caller's callback either immediately or when the ad closes.
 */
package com.tallevel.voicechanger.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.utils.DialogUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.voicechanger.app.R;

public class AdmobAds {
    private static Context appContext;
    /**
     * Static flags shared with the listeners; paused stops failed-load retries, and activityHash
     * marks the current activity in logs and for callback ownership.
     */
    static boolean adsEnabled;
    static boolean paused;
    static Integer activityHash;
    static Handler handler;

    private static String interstitialAdUnitId;
    static InterstitialAd interstitialAd;
    static Runnable interstitialCallback;
    /**
     * Hash of the activity that was current when the pending callback was stored, so that only
     * that activity's destruction drops it.
     */
    static Integer callbackActivityHash;
    /**
     * Time of the last shown interstitial in epoch milliseconds; it stays null until one is shown.
     */
    private static Long lastInterstitialShownTime;
    /**
     * Orientation the current interstitial was requested for; a change triggers a new request.
     */
    private static Integer lastOrientation;
    static boolean interstitialShowing;
    private static boolean childDirected;

    /**
     * Retry delay after a failed interstitial load: 15000 ms in kids mode, 1000 ms otherwise.
     */
    public final static int reloadDelayMs = AppConfig.kidsMode ? 15000 : 1000;

    static Runnable reloadRunnable = new InterstitialReloadTask();

    private static AdListener interstitialListener = new InterstitialAdListener();

    protected AdHolder adHolder;
    protected AdView bannerView;
    protected View fallbackView;

    protected AdListener bannerListener = new BannerAdListener(this);

    public static void init(Context context, boolean adsEnabled, String interstitialAdUnitId, boolean childDirected){
        MobileAds.initialize(context, context.getString(R.string.admob_app_id));

        AdmobAds.appContext = context;
        AdmobAds.adsEnabled = adsEnabled;
        paused = false;
        activityHash = null;
        // Bound to the main looper, so retries posted from the listeners run on the UI thread.
        handler = new Handler(AdmobAds.appContext.getMainLooper());

        AdmobAds.interstitialAdUnitId = interstitialAdUnitId;
        AdmobAds.interstitialAd = null;
        AdmobAds.interstitialCallback = null;
        AdmobAds.callbackActivityHash = null;
        lastInterstitialShownTime = null;
        lastOrientation = null;
        interstitialShowing = false;

        AdmobAds.childDirected = childDirected;
    }

    /**
     * Every banner and interstitial request is built here. Child-directed mode tags the request
     * and adds the families extra for the AdMob adapter, and debug builds register test devices.
     */
    private static AdRequest buildAdRequest(){
        AdRequest.Builder builder = new AdRequest.Builder();
        if(AdmobAds.childDirected){
            Bundle extras = new Bundle();
            extras.putBoolean("is_designed_for_families", true);
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            builder.tagForChildDirectedTreatment(true);
        }

        if(AppConfig.debugEnabled){
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice("83D6921AACF3DA445932DD128618362E");
            builder.addTestDevice("08957B0F7CFC40031EA925D539DA27CE");
            builder.addTestDevice("C2ADD280D76488DE65FC57388600B159");
            builder.addTestDevice("68AEA575FDE249B69124F01743C75CBA");
            builder.addTestDevice("627B1527ED2EF7A8AB6EF66F03CF40F2");
            builder.addTestDevice("1BA6673EF77C4AC711288551FFD49652");
            builder.addTestDevice("9E417E5016675AE0954589E2CCBA259F");
        }

        return builder.build();
    }

    /**
     * Passing null keeps the current banner; a non-null holder replaces the container contents at
     * once.
     */
    public void setAdHolder(AdHolder adHolder){
        this.adHolder = adHolder;
        if(this.adHolder != null){
            inflateBanner();
        }
    }

    protected void inflateBanner(){
        if(this.adHolder != null){
            Context context = this.adHolder.container.getContext();

            // The container is emptied first, so repeated inflation, for example after rotation,
            // leaves one banner and at most one fallback.
            this.adHolder.container.removeAllViews();
            bannerView = (AdView) LayoutInflater.from(context).inflate(this.adHolder.layoutId, null);
            bannerView.setAdListener(bannerListener);
            this.adHolder.container.addView(bannerView);

            if(this.adHolder.fallbackLayoutId > 0){
                fallbackView = LayoutInflater.from(context).inflate(this.adHolder.fallbackLayoutId, null);
                // Stays hidden until the banner fails to load; BannerAdListener toggles it.
                fallbackView.setVisibility(View.GONE);
                fallbackView.setOnClickListener(this.adHolder.fallbackClickListener);

                // Fallback view spans the screen width with the height of an ad size
                this.adHolder.container.addView(fallbackView,
                        new ViewGroup.LayoutParams(DialogUtils.getDisplayMetrics(context).widthPixels, AdSize.SMART_BANNER.getHeightInPixels(context)));
            }
        }
    }

    public boolean isEnabled(){
        return adsEnabled;
    }

    public void setActivity(Activity activity){
        activityHash = activity.hashCode();
    }

    public void onPause(){
        paused = true;
        if(this.bannerView != null){
            this.bannerView.pause();
        }
        // Drops any pending interstitial retry; onResume restarts loading through
        // updateVisibility.
        handler.removeCallbacks(reloadRunnable);
    }

    public void onResume(){
        paused = false;
        if(this.bannerView != null) {
            this.bannerView.resume();
        }
        updateVisibility();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if(AppConfig.debugEnabled){
            Log.v("VOICE_CHANGER", "AdmobAds -> onCofigurationChanged " + activityHash);
        }

        if(this.bannerView != null) {
            if(AppConfig.debugEnabled){
                Log.v("VOICE_CHANGER", "AdmobAds -> Recreating banner... " + activityHash);
            }

            // Recreate the banner view
            ((ViewGroup) this.bannerView.getParent()).removeView(this.bannerView);
            this.bannerView.destroy();
            inflateBanner();
        }
        updateVisibility();
    }

    /**
     * Destroys this instance's banner. If the pending interstitial callback belongs to the
     * activity being destroyed, it is dropped, so closing the ad later does not run it.
     */
    public void onActivityDestroy(Activity activity){
        if(this.bannerView != null) {
            this.bannerView.destroy();
        }

        if(activity != null && AdmobAds.callbackActivityHash != null){
            if(activity.hashCode() == AdmobAds.callbackActivityHash) {
                AdmobAds.interstitialCallback = null;
                AdmobAds.callbackActivityHash = null;
            }
        }

    }

    public void updateVisibility() {
        if(AppConfig.debugEnabled){
            if(adsEnabled){
                Log.v("VOICE_CHANGER", "AdmobAds -> Ads enabled " + activityHash);
            } else {
                Log.v("VOICE_CHANGER", "AdmobAds -> Ads disabled " + activityHash);
            }
        }

        if(adsEnabled) {
            if (adHolder != null && adHolder.wrapperView != null && adHolder.wrapperView.getVisibility() != View.VISIBLE) {
                adHolder.wrapperView.setVisibility(View.VISIBLE);
            }

            // A banner ad is requested only when the view changes from not visible to visible, so
            // repeated calls do not reload a banner that is already shown.
            if (this.bannerView != null && this.bannerView.getVisibility() != View.VISIBLE) {
                this.bannerView.setVisibility(View.VISIBLE);
                this.bannerView.loadAd(buildAdRequest());

                if (AppConfig.debugEnabled) {
                    Log.v("VOICE_CHANGER", "AdmobAds -> Loading banner ad... " + activityHash);
                }
            }

            // Runs on every enabled pass; loadInterstitial skips the request when a usable ad
            // already exists.
            loadInterstitial();
        } else {
            if(adHolder != null && adHolder.wrapperView != null && adHolder.wrapperView.getVisibility() != View.GONE) {
                adHolder.wrapperView.setVisibility(View.GONE);
            }
            if(this.bannerView != null && this.bannerView.getVisibility() != View.GONE){
                this.bannerView.setVisibility(View.GONE);
            }
            if(fallbackView != null && fallbackView.getVisibility() != View.GONE){
                fallbackView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes only the flag; the views follow on the next updateVisibility call.
     */
    public static void setEnabled(boolean enabled){
        adsEnabled = enabled;
    }

    static void loadInterstitial(){
        // Cancels any queued retry, so a direct call and a delayed call do not both send a
        // request.
        handler.removeCallbacks(reloadRunnable);

        if(AdmobAds.adsEnabled && AdmobAds.interstitialAdUnitId != null && !interstitialShowing){
            int newOrientation = AdmobAds.appContext.getResources().getConfiguration().orientation;

            // A new request is made when none was made yet, the orientation changed since the last
            // request, there is no ad, or the ad is neither loaded nor loading; for example, a
            // loaded portrait ad is replaced after rotating to landscape.
            if(AdmobAds.lastOrientation == null
                    || (newOrientation != AdmobAds.lastOrientation
                || (AdmobAds.interstitialAd == null
                    || (!AdmobAds.interstitialAd.isLoaded() && !AdmobAds.interstitialAd.isLoading())))
                    ) {

                if(AdmobAds.interstitialAd != null){
                    // The replaced ad's listener is detached so its later events no longer reach
                    // the shared listener.
                    AdmobAds.interstitialAd.setAdListener(null);
                }
                AdmobAds.interstitialAd = new InterstitialAd(AdmobAds.appContext);
                AdmobAds.interstitialAd.setAdUnitId(AdmobAds.interstitialAdUnitId);
                AdmobAds.interstitialAd.setAdListener(interstitialListener);
                AdmobAds.interstitialAd.loadAd(buildAdRequest());

                AdmobAds.lastOrientation = newOrientation;

                if(AppConfig.debugEnabled){
                    Log.v("VOICE_CHANGER", "AdmobAds -> Loading interstitial ad (" + newOrientation + ")... " + AdmobAds.activityHash);
                }
            }
        }
    }

    public boolean showInterstitial(){
        return showInterstitialWithCallback(null);
    }

    public boolean showInterstitialWithCallback(Runnable callback){
        boolean result = false;
        if(AdmobAds.adsEnabled && AdmobAds.interstitialAdUnitId != null) {

            if(AppConfig.debugEnabled){
                Log.v("VOICE_CHANGER", "AdmobAds -> Trying to show interstitial ad... " + AdmobAds.activityHash);
            }

            if (AdmobAds.interstitialAd != null && AdmobAds.interstitialAd.isLoaded()) {

                // Spacing rule: 1000 * 60 * 3 = 180000 ms, so after a show at time t the next show
                // is allowed from t + 180000.
                if(AdmobAds.lastInterstitialShownTime == null || System.currentTimeMillis() >= (AdmobAds.lastInterstitialShownTime + (1000 * 60 * 3))) {

                    AdmobAds.lastInterstitialShownTime = System.currentTimeMillis();
                    
                    result = true;
                    AdmobAds.interstitialAd.show();
                    // The callback and its activity hash are stored for
                    // InterstitialAdListener.onAdClosed to run and clear.
                    AdmobAds.interstitialCallback = callback;
                    AdmobAds.callbackActivityHash = AdmobAds.activityHash;

                    if(AppConfig.debugEnabled){
                        Log.v("VOICE_CHANGER", "AdmobAds -> Interstitial ad shown " + AdmobAds.activityHash);
                    }

                    AdmobAds.interstitialShowing = true;

                } else {
                    if(AppConfig.debugEnabled){
                        Log.v("VOICE_CHANGER", "AdmobAds -> It's too early to show an interstitial " + AdmobAds.activityHash);
                    }
                }

            } else {
                if(AppConfig.debugEnabled){
                    Log.v("VOICE_CHANGER", "AdmobAds -> Interstitial ad not loaded " + AdmobAds.activityHash);
                }
            }
        }
        // When no ad is shown, the callback runs at once, before this method returns false.
        if(callback != null && !result){
            callback.run();
        }
        return result;
    }

}
