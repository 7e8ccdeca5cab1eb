/*
 * Looks up the icon, title, subtitle and separator views of a drawer row once, so NavDrawerAdapter
 * can rebind a recycled row without calling findViewById again.
 */
package com.tallevel.voicechanger;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.voicechanger.app.R;

class NavDrawerViewHolder {

    final NavDrawerAdapter adapter;
    ImageView iconView;
    TextView titleView;
    TextView subtitleView;
    View separatorView;

    NavDrawerViewHolder(NavDrawerAdapter adapter, View view) {
        super();
        this.adapter = adapter;
        this.iconView = view.findViewById(R.id.iconImageView);
        this.titleView = view.findViewById(R.id.titleTextView);
        this.subtitleView = view.findViewById(R.id.subtitleTextView);
        this.separatorView = view.findViewById(R.id.separatorView);
    }
}
