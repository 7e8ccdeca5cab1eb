/*
 * Delayed task that AdmobAds posts to retry loading the shared interstitial.
 */
package com.tallevel.voicechanger.ads;

final class InterstitialReloadTask implements Runnable {

    @Override
    public void run() {
        AdmobAds.loadInterstitial();
    }
}
