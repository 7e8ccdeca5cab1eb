/*
 * When the app is upgraded, stores 2 under the "rrta" preference, whatever the old and new version
 * codes are.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.utils.PreferencesHelper;
import com.tallevel.voicechanger.utils.UpgradeListener;

class RatingPromptListener implements UpgradeListener {
    final MainActivity activity;

    RatingPromptListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpgraded(int oldVersionCode, int newVersionCode) {
        PreferencesHelper.setIntPref(activity, "rrta", 2);
    }
}
