/*
 * Dialog button listener that reads an EditText's text when clicked and passes it to a
 * PromptCallback; it does not close the dialog itself.
 */
package com.tallevel.voicechanger.utils;

import android.content.DialogInterface;
import android.widget.EditText;

final class PromptClickListener implements DialogInterface.OnClickListener {
	final PromptCallback callback;
	final EditText input;
	
	PromptClickListener(PromptCallback callback, EditText input){
		this.callback = callback;
		this.input = input;
	}
	
	public void onClick(DialogInterface dialog, int id) {
		// The text is read at click time, so edits made after the dialog was built are included; a
		// null callback makes the click do nothing.
		if (callback != null) callback.onTextEntered(input.getText().toString());
	}
}
