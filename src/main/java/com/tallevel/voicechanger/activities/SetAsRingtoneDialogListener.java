/*
 * Confirm-button handler that shows progress and starts the runnable's service intent, the same
 * steps SetAsRingtoneRunnable takes when no confirmation is needed.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class SetAsRingtoneDialogListener implements DialogInterface.OnClickListener {
	
	final SetAsRingtoneRunnable runnable;
	
	SetAsRingtoneDialogListener(SetAsRingtoneRunnable runnable){
		this.runnable = runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		runnable.activity.showProgress();
		runnable.activity.startService(runnable.intent);
	}
}
