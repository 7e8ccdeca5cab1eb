/*
 * Dialog button listener that first forwards the click to an optional wrapped listener and then
 * cancels the dialog.
 */
package com.tallevel.voicechanger.utils;

import android.content.DialogInterface;

final class ChainedCancelListener implements DialogInterface.OnClickListener{
	final DialogInterface.OnClickListener listener;
	
	ChainedCancelListener(DialogInterface.OnClickListener listener){
		this.listener = listener;
	}
	
	public void onClick(DialogInterface dialog, int id) {
		if (listener != null){
			listener.onClick(dialog, id);
		}
		// Cancelling happens after the wrapped listener has run, and also when no listener was
		// given.
		dialog.cancel();

	}
}
