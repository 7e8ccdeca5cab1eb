/*
 * Dialog button handler that cancels its own dialog, which in turn fires that dialog's cancel
 * listener.
 */
package com.tallevel.voicechanger.widgets;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
