/*
 * Forwards a tap on a row's stop button to the adapter's onSecondAction listener, passing that
 * row's recording. The listener is read at tap time, so a later setter call takes effect, and a
 * null listener makes the tap do nothing.
 */
package com.tallevel.voicechanger;

import android.view.View;

class OnSecondActionClickListener implements View.OnClickListener {

    final RecordingsAdapter adapter;
    final RecordingItem recording;

    OnSecondActionClickListener(RecordingsAdapter adapter, RecordingItem recording) {
        super();
        this.adapter = adapter;
        this.recording = recording;
    }

    @Override
    public void onClick(View v) {
        if (adapter.onSecondAction != null) {
            adapter.onSecondAction.onResult(recording);
        }
    }
}
