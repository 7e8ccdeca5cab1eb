/*
 * Waits for the billing helper's setup to finish, then starts the purchase flow for the activity's
 * item. A failed setup, or an exception while launching the flow, ends the activity with an error
 * toast.
 */
package com.tallevel.voicechanger.activities;

import android.widget.Toast;

import com.inapp.billing.util.iab.IabResult;
import com.inapp.billing.util.iab.OnIabSetupFinishedListener;
import com.tallevel.voicechanger.widgets.CancellableProgressDialog;

import org.voicechanger.app.R;

class IabPurchaseListener implements OnIabSetupFinishedListener {
	
	final IabPurchaseActivity activity;
	final CancellableProgressDialog progressDialog;
	
	IabPurchaseListener(IabPurchaseActivity activity, CancellableProgressDialog progressDialog){
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		// The setup progress dialog is dismissed whatever the result.
		progressDialog.dismiss();
		
		boolean launched = result.isSuccess();
		if (launched){
    		try {
    			// The sku and the payload both come from the activity's itemId, and the fixed
    			// value 100 is passed along; IabPurchasedCallback later checks the returned sku
    			// and payload against the same methods.
    			activity.billingHelper.launchPurchaseFlow(
        			activity,
        			activity.getSku(activity.itemId),
        			100,
        			activity.purchaseListener,
        			activity.getPayload(activity.itemId));
    		}
    		catch(Exception ex){
    			ex.printStackTrace();
    			// Any exception from launching is treated like a failed setup.
    			launched = false;
    		}
    	}
    	
		if (!launched){
			Toast.makeText(
					activity,
					activity.getString(R.string.error)
					+ ". " + activity.getString(R.string.try_again_later) + ".",
					Toast.LENGTH_LONG).show();
			activity.finish();
		}

	}

}
