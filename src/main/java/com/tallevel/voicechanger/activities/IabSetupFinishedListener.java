/*
 * When in-app billing setup succeeds, starts an asynchronous inventory query whose results go to
 * MainActivity's billingListener. If setup fails, nothing is queried.
 */
package com.tallevel.voicechanger.activities;

import com.inapp.billing.util.iab.IabResult;
import com.inapp.billing.util.iab.OnIabSetupFinishedListener;

class IabSetupFinishedListener implements OnIabSetupFinishedListener {
    final MainActivity activity;

    IabSetupFinishedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            activity.billingHelper.queryInventoryAsync(activity.billingListener);
        }
    }
}
