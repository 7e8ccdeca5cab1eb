package com.tallevel.voicechanger.activities;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tallevel.voicechanger.EffectInfo;

import org.voicechanger.app.R;

/*
 * The effect list of MainActivity: icon and name of each effect, the playing one highlighted
 */
class EffectsAdapter extends ArrayAdapter<EffectInfo> {

    EffectsAdapter(MainActivity activity) {
        super(activity, R.layout.effect_row, R.id.titleTextView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        EffectInfo effect = getItem(position);
        ((TextView) view.findViewById(R.id.titleTextView)).setText(effect.getNameResId());
        ((ImageView) view.findViewById(R.id.iconImageView)).setImageResource(effect.getIconResId());
        view.setBackgroundColor(effect.isActive() ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.TRANSPARENT);
        return view;
    }
}
