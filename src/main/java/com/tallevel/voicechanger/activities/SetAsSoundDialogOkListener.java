/*
 * OK handler for the sound-created dialog that opens the system sound settings from the activity,
 * reached through the callback and its runnable.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import com.tallevel.voicechanger.utils.RingtoneHelper;

class SetAsSoundDialogOkListener implements DialogInterface.OnClickListener {
	
	final SetAsSoundCallback callback;
	
	SetAsSoundDialogOkListener(SetAsSoundCallback callback){
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RingtoneHelper.openSoundSettings(callback.runnable.activity);
	}
}
