/*
 * Runs an in-app billing purchase for the one item named in the launching intent. onCreate shows a
 * cancellable loading dialog handled by IabCancelListener, decrypts the billing public key from a
 * string resource and starts BillingHelper setup, passing the dialog to IabPurchaseListener. The
 * result defaults to canceled. The helper is disposed in onDestroy and handles activity results
 * first, so its purchase flow can complete.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.os.Bundle;

import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.tallevel.voicechanger.utils.CryptoUtil;
import com.tallevel.voicechanger.widgets.CancellableProgressDialog;
import com.inapp.billing.util.iab.BillingHelper;
import com.inapp.billing.util.iab.OnIabPurchaseFinishedListener;

import org.voicechanger.app.R;

public class IabPurchaseActivity extends BaseActivity {

    protected BillingHelper billingHelper;

    /**
     * Item id taken from the launching intent; getSku and getPayload map it to store strings.
     */
    protected String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set default return code
        setResult(RESULT_CANCELED);

        this.itemId = getIntent().getStringExtra("IabPurchaseActivity.extra.item");

        CancellableProgressDialog loading = CancellableProgressDialog.create(this, null, getString(R.string.loading) + "...", true);
        loading.showCancelable(new IabCancelListener(this));

        String publicKey = "";
        try {
            publicKey = CryptoUtil.decrypt(this, getString(R.string.iab_encrypted_public_key), "YOUR_KEY_PASSWORD", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.billingHelper = new BillingHelper(this, publicKey);
        this.billingHelper.startSetup(new IabPurchaseListener(this, loading));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(this.billingHelper != null) {
            this.billingHelper.dispose();
        }
        // Cleared so that a result arriving after destruction goes to the default handling.
        this.billingHelper = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the helper does not claim as its own go to the default handler.
        if(this.billingHelper == null || !this.billingHelper.handleActivityResult(requestCode, resultCode, data)){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps the item id to its SKU string resource; any other id yields an empty string.
     */
    protected String getSku(String id){
        String result = "";
        switch (id){
            case "IabPurchaseActivity.item.removeAds":
                result = getString(R.string.iab_sku_remove_ads);
                break;
        }

        return result;
    }

    /**
     * Same mapping as getSku, but for the developer payload string.
     */
    protected String getPayload(String id){
        String result = "";
        switch (id){
            case "IabPurchaseActivity.item.removeAds":
                result = getString(R.string.iab_payload_remove_ads);
                break;
        }

        return result;
    }

    /**
     * Purchase-finished callback bound to this activity, created with each instance.
     */
    OnIabPurchaseFinishedListener purchaseListener = new IabPurchasedCallback(this);
}
