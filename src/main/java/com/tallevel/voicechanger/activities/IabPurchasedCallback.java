package com.tallevel.voicechanger.activities;

import android.app.Activity;

import com.android.billing.iab.util.IabResult;
import com.android.billing.iab.util.OnIabPurchaseFinishedListener;
import com.android.billing.iab.util.Purchase;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.ads.AdmobAds;

class IabPurchasedCallback implements OnIabPurchaseFinishedListener {
	
	final IabPurchaseActivity activity;
	
	IabPurchasedCallback(IabPurchaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		if (result.isSuccess()){
			if (purchase.getSku().equals(activity.getSku(activity.itemId)) && purchase.getDeveloperPayload().equals(activity.getPayload(activity.itemId)))
			{
				activity.setResult(Activity.RESULT_OK);
				if ("IabPurchaseActivity.item.removeAds".equals(activity.itemId)){
					AppSettings.setVoiceAdsFlag(activity, true);
					AdmobAds.setEnabled(false);
				}
			}
		}
		
		activity.finish();

	}

}
