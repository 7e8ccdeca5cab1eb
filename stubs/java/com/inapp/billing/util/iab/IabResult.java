// Stand-in for the in-app billing helper's IabResult (see BillingHelper).
package com.inapp.billing.util.iab;

/**
 * Lacks the real IabResult's getResponse, getMessage and isFailure.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
