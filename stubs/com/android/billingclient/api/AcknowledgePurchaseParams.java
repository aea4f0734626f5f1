// Stand-in for the Google Play Billing Library (not available on this host): the purchase service
// answers unpaid. It owns no purchases, offers no products and takes no payment; only the members
// the app calls are here.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
