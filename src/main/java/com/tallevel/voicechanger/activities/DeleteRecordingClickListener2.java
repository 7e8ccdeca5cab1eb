package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class DeleteRecordingClickListener2 implements DialogInterface.OnClickListener {
	
	final VideoActivity activity;
	
	DeleteRecordingClickListener2(VideoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.videoView.isPlaying())
	    	activity.videoView.pause();
		
		new DeleteRecordingTask2(this).execute();
	}
}
