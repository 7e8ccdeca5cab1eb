/*
 * Cancels the video task with interruption when its progress dialog is cancelled, unless the task
 * is already cancelled.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class VideoEncodeCancelListener implements DialogInterface.OnCancelListener{

	final VideoEncodeTask owner;

	VideoEncodeCancelListener(VideoEncodeTask owner){
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(!owner.isCancelled()){
			owner.cancel(true);
		}
	}
}
