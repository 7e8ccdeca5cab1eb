/*
 * Confirm-button handler that pauses a playing video and then deletes its file in the background.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class DeleteVideoClickListener implements DialogInterface.OnClickListener {
	
	final VideoActivity activity;
	
	DeleteVideoClickListener(VideoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Pausing first stops playback of the file that is about to be removed.
		if (activity.videoView.isPlaying())
	    	activity.videoView.pause();
		
		new DeleteVideoTask(this).execute();
	}
}
