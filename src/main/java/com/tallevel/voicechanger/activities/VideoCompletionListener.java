/*
 * When playback ends, moves the video back to 100 ms and hides the controller, which brings back
 * the activity's controls bar.
 */
package com.tallevel.voicechanger.activities;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final VideoActivity activity;
	
	VideoCompletionListener(VideoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.videoView.seekTo(100);
		activity.mediaController.hide();
	    
	}
}
