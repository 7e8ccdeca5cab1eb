/*
 * Dialog button listener that dismisses, rather than cancels, its dialog on any click;
 * VersionManager uses it for the changelog OK button.
 */
package com.tallevel.voicechanger.utils;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	DismissClickListener(){}
	
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
