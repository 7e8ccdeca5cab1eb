/*
 * Wraps a MediaPlayer prepared listener. Before it passes the event on, it clears the
 * SavedRecordingsActivity's preparing flag and sets its prepared flag. The wrapped listener may be
 * null.
 */
package com.tallevel.voicechanger.activities;

import android.media.MediaPlayer;

class ChainedPreparedListener implements MediaPlayer.OnPreparedListener{

	final SavedRecordingsActivity activity;
	final MediaPlayer.OnPreparedListener listener;

	ChainedPreparedListener(SavedRecordingsActivity activity, MediaPlayer.OnPreparedListener listener){
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.preparing = false;
		activity.prepared = true;
		if (listener != null) listener.onPrepared(mp);
	}
}
