// Stand-in for the Google Play Billing Library (not available on this host): the purchase service
// answers unpaid. It owns no purchases, offers no products and takes no payment; only the members
// the app calls are here.
package com.android.billingclient.api;

/**
 * Response code of a call to the purchase service, with a message for logs.
 */
public class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
