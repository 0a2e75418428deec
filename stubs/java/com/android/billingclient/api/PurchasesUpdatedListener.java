/* Stand-in for the billing library's purchases listener: it is told the product ids bought. */
package com.android.billingclient.api;

import a0.BillingResponseCode;

import java.util.List;

public interface PurchasesUpdatedListener {
    /**
     * Gets product id strings, not the real listener's Purchase objects.
     */
    void onPurchasesUpdated(BillingResponseCode code, List<String> productIds);
}
