/*
 * When playback ends, resets the activity's playing item: it stops the item's processing state,
 * redraws its row and sets the item to null. Nothing happens when no item is playing.
 */
package com.tallevel.voicechanger.activities;

import android.media.MediaPlayer;

import com.tallevel.voicechanger.utils.DialogUtils;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener{

	final SavedRecordingsActivity activity;

	PlaybackCompletionListener(SavedRecordingsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (activity.playingItem != null){
			activity.playingItem.stopProcessing();
			DialogUtils.refreshListItem(
					activity.recordingsList,
					activity.playingItem);
			activity.playingItem = null;
		}
	}
}
