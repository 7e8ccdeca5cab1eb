/*
 * Click listener that opens the store page of a fixed package name through MarketUtils, using the
 * activity passed at construction.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.view.View;

import com.tallevel.voicechanger.utils.MarketUtils;

final class OpenDjAppClickListener implements View.OnClickListener {
    final Activity activity;

    OpenDjAppClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MarketUtils.openMarketPage(activity, "com.djpep.tallevel");
    }
}
