/*
 * Handles the end of a purchase flow. The activity's result is set to OK only when the purchase
 * succeeded and both its sku and developer payload match those derived from itemId. The activity
 * finishes in every case.
 */
package com.tallevel.voicechanger.activities;

import android.app.Activity;

import com.inapp.billing.util.iab.IabResult;
import com.inapp.billing.util.iab.OnIabPurchaseFinishedListener;
import com.inapp.billing.util.iab.Purchase;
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
				// The remove-ads item also stores the flag in settings and turns off AdMob ads at
				// once.
				if ("IabPurchaseActivity.item.removeAds".equals(activity.itemId)){
					AppSettings.setVoiceAdsFlag(activity, true);
					AdmobAds.setEnabled(false);
				}
			}
		}
		
		activity.finish();

	}

}
