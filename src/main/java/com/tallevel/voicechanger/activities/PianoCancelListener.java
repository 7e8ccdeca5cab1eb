/*
 * Stops the piano activity's encoder when the dialog it is attached to is cancelled instead of
 * answered.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class PianoCancelListener implements DialogInterface.OnCancelListener{

	final PianoActivity activity;

	PianoCancelListener(PianoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.stopEncoder();
	}
}
