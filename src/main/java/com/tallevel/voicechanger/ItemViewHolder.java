/*
 * Caches the child views of one recordings list row so the adapter can reach them without repeated
 * lookups. The constructor resolves each widget by id from the given row view; an id absent from
 * the layout leaves that field null, since findViewById returns null then.
 */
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
    TextView moreText;
    FrameLayout playButtonLayout;
    FrameLayout stopButtonLayout;
    SeekBar seekBar;
    /**
     * Null until assigned outside this constructor.
     */
    Runnable updateTask;

    ItemViewHolder(RecordingsAdapter owner, View view) {
        this.owner = owner;
        titleView = view.findViewById(R.id.titleTextView);
        subtitleView = view.findViewById(R.id.subtitleTextView);
        playButton = view.findViewById(R.id.playImageButton);
        playButtonLayout = view.findViewById(R.id.playButtonLayout);
        stopButton = view.findViewById(R.id.stopImageButton);
        stopButtonLayout = view.findViewById(R.id.stopButtonLayout);
        seekBar = view.findViewById(R.id.seekBar);
        moreButton = view.findViewById(R.id.moreImageButton);
        moreView = view.findViewById(R.id.moreImageView);
        moreText = view.findViewById(R.id.moreTextView);
        updateTask = null;

        // In kids mode the title and subtitle both use the kids.ttf font, loaded through
        // TypefaceCache with the adapter's context; otherwise the layout's typeface stays.
        if(AppConfig.kidsMode){
            titleView.setTypeface(TypefaceCache.loadTypeface("kids.ttf", owner.getContext()));
            subtitleView.setTypeface(TypefaceCache.loadTypeface("kids.ttf", owner.getContext()));
        }
    }
}
