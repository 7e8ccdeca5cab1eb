/*
 * Dialog button listener that cancels its dialog on any click, whatever the button id.
 */
package com.tallevel.voicechanger.utils;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(){}
	
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
