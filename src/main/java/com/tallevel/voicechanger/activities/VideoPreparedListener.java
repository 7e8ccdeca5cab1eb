/*
 * Once the video is prepared, moves it to 100 ms and attaches the custom controller, anchored to
 * the video view.
 */
package com.tallevel.voicechanger.activities;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	
	final VideoActivity activity;
	
	VideoPreparedListener(VideoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		activity.videoView.seekTo(100);
		activity.videoView.setMediaController(activity.mediaController);
	    activity.mediaController.setAnchorView(activity.videoView);
	}
}
