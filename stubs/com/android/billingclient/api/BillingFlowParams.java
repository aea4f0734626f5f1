// Stand-in for the Google Play Billing Library (not available on this host): the purchase service
// answers unpaid. It owns no purchases, offers no products and takes no payment; only the members
// the app calls are here.
package com.android.billingclient.api;

public class BillingFlowParams {

    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getSku() {
        return skuDetails != null ? skuDetails.getSku() : null;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
