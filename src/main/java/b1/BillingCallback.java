/*
 * Sits between the billing client and MainActivity. The activity's billingClient must already be
 * set when the setup result arrives, because an OK result calls its queryPurchases at once.
 */
package b1;

import a0.BillingResponseCode;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.meldatia.game.mappuzzleindia.MainActivity;

/**
 * Gets the billing setup result: once connected, the purchases already owned are handed on as a
 * purchase would be.
 */
public class BillingCallback implements BillingClientStateListener {
    private final MainActivity activity;

    public BillingCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResponseCode code) {
        // BillingTest matches this exact text followed by the code's name, so rewording the
        // message breaks those checks.
        Log.i("BillingCallback", "Billing setup finished: " + code);
        if (code == BillingResponseCode.OK) {
            // Passing the same OK code on lets onPurchasesUpdated's own OK check pass. Any other
            // code, such as the BILLING_UNAVAILABLE that BillingTest sees when no store is
            // installed, ends with the log line.
            activity.onPurchasesUpdated(code, activity.billingClient.queryPurchases());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.w("BillingCallback", "Billing service disconnected");
    }
}
