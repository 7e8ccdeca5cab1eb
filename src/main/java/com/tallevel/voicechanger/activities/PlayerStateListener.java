/*
 * Starts playback of a chosen recording. Any item already marked as playing is reset and its row
 * redrawn. The activity then prepares the new file with a StartPlaybackListener, which starts the
 * file once it is ready.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.RecordingItem;
import com.tallevel.voicechanger.ResultListener;
import com.tallevel.voicechanger.utils.DialogUtils;

class PlayerStateListener implements ResultListener {

	final SavedRecordingsActivity activity;

	PlayerStateListener(SavedRecordingsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(RecordingItem item) {
		if (activity.playingItem != null){
			activity.playingItem.stopProcessing();
			DialogUtils.refreshListItem(
					activity.recordingsList,
					activity.playingItem);
			activity.playingItem = null;
		}
		
		// Empieza a preparar el archivo para su reproducción
		activity.preparePlayback(
			item.getPath(), new StartPlaybackListener(this, item));
    	// The item is marked as processing only if preparation is still pending after
    	// preparePlayback returns, so its row can show the wait.
    	if (activity.preparing){
    		// Mientras se prepara, marca el elemento como en proceso
    		activity.playingItem = item;
			activity.playingItem.startProcessing();
			DialogUtils.refreshListItem(
					activity.recordingsList,
					activity.playingItem);
    	}    				
	}
}
