/*
 * Dialog button handler that opens IabPurchaseActivity with the remove-ads item as its extra. It
 * starts the activity without waiting for a result.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.content.Intent;

class PianoRemoveAdsClickListener implements DialogInterface.OnClickListener{

	final PianoActivity activity;

	PianoRemoveAdsClickListener(PianoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, IabPurchaseActivity.class);
		intent.putExtra("IabPurchaseActivity.extra.item", "IabPurchaseActivity.item.removeAds");
		activity.startActivity(intent);
	}
}
