package com.tallevel.voicechanger.utils;

import android.app.Activity;
import android.content.Context;

import org.voicechanger.app.R;

/** The "rate this app" prompt. */
public class RateAppHelper {

    public static String getRateMessage(Context context) {
        // The app name fills the first placeholder of rate_app_message.
        return String.format(context.getString(R.string.rate_app_message), context.getString(R.string.app_name));
    }

    // Opens the store page; "rrta" counts the rating prompts still to come (set again on upgrade), none now
    public static void neverShowRateDialog(Activity activity) {
        // Stored before the store opens, so the count is 0 even if opening the page fails.
        PreferencesHelper.setIntPref(activity, "rrta", 0);
        MarketUtils.openMarketPage(activity, activity.getPackageName());
    }
}
