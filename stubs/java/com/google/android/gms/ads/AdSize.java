// Stand-in for Google Mobile Ads' AdSize (Play services): only the smart banner the callers use.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

    /** As wide as the screen, its height depends on the screen height. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }

    /** 32 dp up to 400 dp of screen height, 50 dp up to 720 dp, 90 dp above. */
    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
        int heightDp = screenHeightDp <= 400 ? 32 : (screenHeightDp <= 720 ? 50 : 90);
        return Math.round(heightDp * metrics.density);
    }
}
