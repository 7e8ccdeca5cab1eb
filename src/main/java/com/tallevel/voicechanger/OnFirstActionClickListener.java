/*
 * Forwards a tap on a row's first action button to the adapter's onFirstAction listener, passing
 * that row's recording. The listener is read at tap time, so a later setter call takes effect, and
 * a null listener makes the tap do nothing.
 */
package com.tallevel.voicechanger;

import android.view.View;

class OnFirstActionClickListener implements View.OnClickListener {

    final RecordingsAdapter adapter;
    final RecordingItem recording;

    OnFirstActionClickListener(RecordingsAdapter adapter, RecordingItem recording) {
        super();
        this.adapter = adapter;
        this.recording = recording;
    }

    @Override
    public void onClick(View v) {
        if (adapter.onFirstAction != null) {
            adapter.onFirstAction.onResult(recording);
        }
    }
}
