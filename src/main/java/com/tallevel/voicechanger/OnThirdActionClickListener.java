package com.tallevel.voicechanger;

import android.view.View;

/**
 * Forwards a tap on a row's more button to the adapter's onThirdAction listener, passing that
 * row's recording. The listener is read at tap time, so a later setter call takes effect, and a
 * null listener makes the tap do nothing.
 */
class OnThirdActionClickListener implements View.OnClickListener {

    final RecordingsAdapter adapter;
    final RecordingItem recording;

    OnThirdActionClickListener(RecordingsAdapter adapter, RecordingItem recording) {
        super();
        this.adapter = adapter;
        this.recording = recording;
    }

    @Override
    public void onClick(View v) {
        if (adapter.onThirdAction != null) {
            adapter.onThirdAction.onResult(recording);
        }
    }
}
