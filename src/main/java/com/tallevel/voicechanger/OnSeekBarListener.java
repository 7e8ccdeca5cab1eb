/*
 * Tracks a user drag on a row's seek bar. It sets the adapter's seeking flag so rebinds stop
 * moving the bar, then on release converts the bar position into the recording's units and reports
 * it through onSeekListener.
 */
package com.tallevel.voicechanger;

import android.widget.SeekBar;

class OnSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final RecordingsAdapter adapter;
    final RecordingItem recording;

    OnSeekBarListener(RecordingsAdapter adapter, RecordingItem recording) {
        super();
        this.adapter = adapter;
        this.recording = recording;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        adapter.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        adapter.seeking = false;

        if (adapter.onSeekListener != null &&
                seekBar.getMax() > 0 ){

            // The position is scaled to the recording's total and capped at it. For example,
            // progress 25 of max 100 with a total of 8000 gives 2000. The check for max above 0
            // prevents a division by zero.
            int progress = Math.min(
                    recording.getTotal(),
                    (int)((float)recording.getTotal()*seekBar.getProgress()/seekBar.getMax())
            );
            recording.setProgress(progress);

            adapter.onSeekListener.onSelected(recording);
        }
    }
}
