/*
 * Describes where and how a banner ad is placed: the banner layout to inflate, the container it
 * goes into, an outer wrapper whose visibility AdmobAds toggles, and an optional fallback layout
 * with its click handler.
 */
package com.tallevel.voicechanger.ads;

import android.view.View;
import android.view.ViewGroup;

public class AdHolder {
    protected int layoutId;
    protected ViewGroup container;
    protected View wrapperView;
    /**
     * A value of 0 means no fallback; AdmobAds inflates a fallback only when the id is above 0.
     */
    protected int fallbackLayoutId;
    protected View.OnClickListener fallbackClickListener;

    public AdHolder(int layoutId, ViewGroup container, View wrapperView){
        this.layoutId = layoutId;
        this.container = container;
        this.wrapperView = wrapperView;

        fallbackLayoutId = 0;
        fallbackClickListener = null;
    }

    public void setFallback(int layoutId, View.OnClickListener clickListener){
        this.fallbackLayoutId = layoutId;
        this.fallbackClickListener = clickListener;
    }
}
