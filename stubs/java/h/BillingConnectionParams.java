/* Stand-in for the billing library's holder of the client's context and purchases receiver. */
package h;

import a0.PurchaseReceiver;

import android.content.Context;

import com.android.billingclient.api.PurchasesUpdatedListener;

public class BillingConnectionParams {
    public final Object context;
    public final Object receiver;
    public final PurchasesUpdatedListener listener;

    public BillingConnectionParams(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
        this.receiver = new PurchaseReceiver(this);
    }
}
