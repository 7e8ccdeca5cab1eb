// Stand-in for the in-app billing helper's setup listener (see BillingHelper).
package com.inapp.billing.util.iab;

public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
