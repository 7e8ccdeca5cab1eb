// Stand-in for the in-app billing helper's purchase listener (see BillingHelper).
package com.inapp.billing.util.iab;

public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
