/*
 * When the recording-title dialog is cancelled, no MP3 is made, so the temporary recording at
 * tempFilePath is deleted asynchronously.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class RecordingDialogCancelListener implements DialogInterface.OnCancelListener{

	final ShowRecordingDialogRunnable owner;

	RecordingDialogCancelListener(ShowRecordingDialogRunnable owner){
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.activity.deleteFileAsync(owner.activity.tempFilePath);
	}
}
