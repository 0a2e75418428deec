/* Stand-in for the billing library's listener of the setup result and of a lost connection. */
package com.android.billingclient.api;

import a0.BillingResponseCode;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResponseCode code);

    void onBillingServiceDisconnected();
}
