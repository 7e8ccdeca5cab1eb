/*
 * Dialog button listener that runs a stored Runnable when it is clicked.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	
	final SavedRecordingsActivity activity;
	final Runnable runnable;
	
	ConfirmDialogClickListener(SavedRecordingsActivity activity, Runnable runnable){
		this.activity = activity;
		this.runnable = runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog and button index are ignored, so every button this listener is attached to
		// runs the action.
		runnable.run();
	}
}
