/*
 * Stand-in for the billing library's receiver of PURCHASES_UPDATED: it hands the product ids that
 * the broadcast carries in its "purchases" extra to the client's purchases listener.
 */
package a0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import h.BillingConnectionParams;

import java.util.Arrays;

public class PurchaseReceiver extends BroadcastReceiver {
    public final BillingConnectionParams owner;
    public boolean registered;

    public PurchaseReceiver(BillingConnectionParams owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] productIds = intent.getStringArrayExtra("purchases");
        if (productIds != null) {
            // Always reports OK with bare ids; the real receiver reads the result and Purchase
            // objects from the intent.
            owner.listener.onPurchasesUpdated(BillingResponseCode.OK, Arrays.asList(productIds));
        }
    }
}
