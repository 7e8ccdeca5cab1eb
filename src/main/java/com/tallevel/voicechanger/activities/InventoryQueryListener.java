package com.tallevel.voicechanger.activities;

import com.google.android.material.snackbar.Snackbar;
import android.util.Log;

import com.tallevel.cache.snackbar.SnackbarHelper;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.ads.AdmobAds;
import com.inapp.billing.util.iab.IabResult;
import com.inapp.billing.util.iab.Inventory;
import com.inapp.billing.util.iab.QueryInventoryFinishedListener;

import org.vc2d0.j83985e4yt.R;

/**
 * Handles the billing inventory result for MainActivity. On success, it stores whether the
 * remove-ads item is owned, enables or disables ads from the settings, refreshes the helper and
 * the drawer items, and may unlock the extra effects. A failed query changes nothing.
 */
class InventoryQueryListener implements QueryInventoryFinishedListener {
    final MainActivity activity;

    InventoryQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (AppConfig.debugEnabled)
            Log.v("VOICE_CHANGER", "MainActivity -> onQueryInventoryFinished");

        if (result.isSuccess()) {
            AppSettings.setVoiceAdsFlag(activity, inventory.hasPurchase(activity.getString(R.string.iab_sku_remove_ads)));
            AdmobAds.setEnabled(AppSettings.shouldShowAds(activity));
            activity.getHelper().refresh();

            activity.refreshDrawerItems();

            // Runs only while extras are still locked and the invite limit has been reached. In
            // recording state 0 or 1, the effects unlock at once with false. In any other state,
            // an indefinite snackbar waits for OK, which unlocks them with true.
            if (!activity.unlockedExtras && AppSettings.isAppInviteLimitReached(activity)) {
                if ((activity.recordingState == 0) || ((activity.recordingState == 1))) {
                    activity.unlockExtraEffects(false);
                } else {
                    SnackbarHelper
                            .create(activity.coordinatorLayout, activity.getString(R.string.new_effects), Snackbar.LENGTH_INDEFINITE)
                            .setAction(android.R.string.ok, new PremiumPromptClickListener(this))
                            .show();
                }
            }
        }
    }
}
