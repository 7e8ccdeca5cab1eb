package com.tallevel.voicechanger.activities;

import android.media.MediaPlayer;

import com.tallevel.voicechanger.RecordingItem;

class StartPlaybackListener implements MediaPlayer.OnPreparedListener{

	final PlayerStateListener owner;
	final RecordingItem pi;

	StartPlaybackListener(PlayerStateListener owner, RecordingItem pi){
		this.owner = owner;
		this.pi = pi;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		pi.setTotal(mp.getDuration());
		// Empieza a reproducir el archivo
		
		owner.activity.handler.removeCallbacks(owner.activity.updateSeekBarRunnable);
		owner.activity.handler.postDelayed(owner.activity.updateSeekBarRunnable, 200);
		mp.start();
	}
}
