/*
 * Focus listener that forces the soft keyboard to show for the given dialog's window when the
 * watched view gains focus; losing focus changes nothing.
 */
package com.tallevel.voicechanger.utils;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

final class SoftInputFocusListener implements View.OnFocusChangeListener{
	final AlertDialog dialog;
	
	SoftInputFocusListener(AlertDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
	}
}
