/*
 * Closes the purchase activity when the dialog it is attached to is cancelled instead of answered
 * with a button.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

class IabCancelListener implements DialogInterface.OnCancelListener{

	final IabPurchaseActivity activity;

	IabCancelListener(IabPurchaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
