// Stand-in for the in-app billing helper's inventory listener (see BillingHelper).
package com.inapp.billing.util.iab;

public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
