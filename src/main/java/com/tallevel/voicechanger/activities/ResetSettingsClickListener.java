/*
 * Dialog button handler that starts a ResetSettingsTask in the background, whichever button index
 * is passed.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class ResetSettingsClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	ResetSettingsClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface currentDialog, int which) {
		new ResetSettingsTask(this).execute();
	}

}
