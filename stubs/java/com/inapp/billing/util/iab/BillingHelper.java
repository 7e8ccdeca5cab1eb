// Stand-in for Google Play in-app billing v3 (the IabHelper classes, which the callers name under
// three packages: com.android.billing.iab.util, com.inapp.billing.util.iab, com.iab.billing.helper.util).
// There is no Play Store here, so it answers unpaid: setup succeeds, the inventory holds no purchase
// and a purchase flow ends unsuccessful with no purchase. Only a test's own call to addPurchase
// makes it report one: the inventory then holds it and a purchase flow for its SKU ends with it.
package com.inapp.billing.util.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BillingHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final Map<String, Purchase> purchases = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed = false;

    /** For tests: from now on the given purchase is owned (by SKU). */
    public static synchronized void addPurchase(String sku, String developerPayload) {
        purchases.put(sku, new Purchase(sku, developerPayload));
    }

    /** For tests: back to no purchase at all. */
    public static synchronized void clearPurchases() {
        purchases.clear();
    }

    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** Like the real helper, answers later on the main thread (not after dispose). */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    /**
     * There is no check that setup has finished; the real helper throws IllegalStateException
     * then.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory;
        synchronized (BillingHelper.class) {
            inventory = new Inventory(purchases);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    listener.onQueryInventoryFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        Purchase purchase;
        synchronized (BillingHelper.class) {
            purchase = purchases.get(sku);
        }
        // The listener runs before this returns; the real helper answers from handleActivityResult
        // after Play's purchase screen.
        if (purchase != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing unavailable: there is no Play Store here"), null);
        }
    }

    /** No purchase screen is ever started, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }
}
