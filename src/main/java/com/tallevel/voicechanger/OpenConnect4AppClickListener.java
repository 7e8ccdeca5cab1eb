/*
 * Click listener that asks MarketUtils to open the store page of one fixed package name, using the
 * activity given at construction.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.view.View;

import com.tallevel.voicechanger.utils.MarketUtils;

final class OpenConnect4AppClickListener implements View.OnClickListener {
    final Activity activity;

    OpenConnect4AppClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MarketUtils.openMarketPage(activity, "com.tallevel.connect4baviux");
    }
}
