/*
 * Stops playback in the activity when an item result arrives, but only if something is playing at
 * that moment.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.RecordingItem;
import com.tallevel.voicechanger.ResultListener;

class RecordingsItemListener implements ResultListener {
	
	final SavedRecordingsActivity activity;
	
	RecordingsItemListener(SavedRecordingsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResult(RecordingItem item) {
		if (activity.playing)
			activity.stopPlayback();
	}

}
