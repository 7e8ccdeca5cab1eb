package com.tallevel.voicechanger;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.vc2d0.j83985e4yt.R;

class ItemViewHolder {
    final RecordingsAdapter owner;
    TextView titleView;
    TextView subtitleView;
    ImageButton playButton;
    ImageButton stopButton;
    ImageButton moreButton;
    ImageView moreView;
    FrameLayout playButtonLayout;
    FrameLayout stopButtonLayout;
    SeekBar seekBar;
    Runnable updateTask;

    ItemViewHolder(RecordingsAdapter owner, View view) {
        this.owner = owner;
        titleView = (TextView) view.findViewById(R.id.titleTextView);
        subtitleView = (TextView) view.findViewById(R.id.subtitleTextView);
        playButton = (ImageButton) view.findViewById(R.id.playImageButton);
        playButtonLayout = (FrameLayout) view.findViewById(R.id.playButtonLayout);
        stopButton = (ImageButton) view.findViewById(R.id.stopImageButton);
        stopButtonLayout = (FrameLayout) view.findViewById(R.id.stopButtonLayout);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        moreButton = (ImageButton) view.findViewById(R.id.moreImageButton);
        moreView = (ImageView) view.findViewById(R.id.moreImageView);
        updateTask = null;

        if(AppConfig.kidsMode){
            titleView.setTypeface(TypefaceCache.loadTypeface("kids.ttf", owner.getContext()));
            subtitleView.setTypeface(TypefaceCache.loadTypeface("kids.ttf", owner.getContext()));
        }
    }
}
