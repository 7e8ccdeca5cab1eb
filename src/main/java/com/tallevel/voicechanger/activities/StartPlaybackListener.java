/*
 * Once the chosen recording is prepared, stores its duration on the item, schedules the seek-bar
 * updater to run 200 ms later and starts playback.
 */
package com.tallevel.voicechanger.activities;

import android.media.MediaPlayer;

import com.tallevel.voicechanger.RecordingItem;

class StartPlaybackListener implements MediaPlayer.OnPreparedListener{

	final PlayerStateListener owner;
	final RecordingItem item;

	StartPlaybackListener(PlayerStateListener owner, RecordingItem item){
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		item.setTotal(mp.getDuration());
		// Empieza a reproducir el archivo
		
		owner.activity.handler.removeCallbacks(owner.activity.updateSeekBarRunnable);
		owner.activity.handler.postDelayed(owner.activity.updateSeekBarRunnable, 200);
		mp.start();
	}
}
