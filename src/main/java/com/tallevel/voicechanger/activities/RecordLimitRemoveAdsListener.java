/*
 * Yes-button handler of the record-limit dialog. It opens IabPurchaseActivity for the remove-ads
 * item and, unlike the other button, does not start recording.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.content.Intent;

class RecordLimitRemoveAdsListener implements DialogInterface.OnClickListener{

	final RecordLimitRunnable owner;

	RecordLimitRemoveAdsListener(RecordLimitRunnable owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(owner.activity, IabPurchaseActivity.class);
		intent.putExtra("IabPurchaseActivity.extra.item", "IabPurchaseActivity.item.removeAds");
		owner.activity.startActivity(intent);
	}
}
