/*
 * Click listener that asks MarketUtils to open one fixed package's store page, using the activity
 * supplied at construction time.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.view.View;

import com.tallevel.voicechanger.utils.MarketUtils;

final class OpenDoodleJuggleClickListener implements View.OnClickListener {
    final Activity activity;

    OpenDoodleJuggleClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MarketUtils.openMarketPage(activity, "com.tallevel.doodlejuggle.free");
    }
}
