/*
 * Polls the media player every 200 ms while it plays, copying its position into the playing item's
 * progress and redrawing that row. Exactly one pass is skipped when skipSeekBarUpdate is set.
 */
package com.tallevel.voicechanger.activities;

import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.utils.DialogUtils;

class UpdateSeekBarRunnable implements Runnable{

	final SavedRecordingsActivity activity;

	UpdateSeekBarRunnable(SavedRecordingsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.skipSeekBarUpdate){
			// Se salta esta actualización del seekbar
			activity.skipSeekBarUpdate = false;
		}else{
			if (activity.playingItem != null && activity.isPlaying()){
				if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "SavedRecordingsActivity -> mUpdateSeekBarRunnable: " + activity.mediaPlayer.getCurrentPosition());
				activity.playingItem.setProgress(activity.mediaPlayer.getCurrentPosition());
				DialogUtils.refreshListItem(
						activity.recordingsList,
						activity.playingItem);
			}
		}
		// Once isPlaying is false the loop ends, and it must be posted again to resume.
		if (activity.isPlaying()) activity.handler.postDelayed(this, 200);
	}
}
