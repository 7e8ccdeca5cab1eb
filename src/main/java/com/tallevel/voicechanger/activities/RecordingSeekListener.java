/*
 * When a recording's seek position is selected, this marks the activity as seeking. Only while
 * playback is running does it move the player to the item's progress.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.RecordingItem;
import com.tallevel.voicechanger.SelectionListener;

class RecordingSeekListener implements SelectionListener {
	
	final SavedRecordingsActivity activity;
	
	RecordingSeekListener(SavedRecordingsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSelected(RecordingItem item) {
		activity.seeking = true;
		if (activity.isPlaying())
			activity.mediaPlayer.seekTo(item.getProgress());
	}
}
