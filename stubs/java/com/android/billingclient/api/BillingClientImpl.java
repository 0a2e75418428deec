/*
 * Stand-in for the Play billing library's client, which no registry here serves. It holds the
 * state that MainActivity's setup reads and sets. The store's record of what this device owns is
 * a preferences file: empty, unless a test's own call adds a purchase. It sells nothing.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;

import h.BillingConnectionParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClientImpl {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    /** The library version, sent with the bind intent. */
    public final String b;
    public final BillingConnectionParams d;
    public final Context e;
    public ServiceConnection g;

    public BillingClientImpl(String version, boolean enablePendingPurchases, Context context,
            PurchasesUpdatedListener listener) {
        b = version != null ? version : "stand-in";
        e = context;
        d = new BillingConnectionParams(context, listener);
    }

    public boolean isReady() {
        return a == 2;
    }

    /** The product ids this device owns. */
    public List<String> queryPurchases() {
        // Reads the local preferences file instead of asking the store's service, and skips the
        // ready check that makes the real query fail while disconnected.
        return new ArrayList<>(store(e).getStringSet("owned", new HashSet<>()));
    }

    public static void addPurchase(Context context, String productId) {
        Set<String> owned = new HashSet<>(store(context).getStringSet("owned", new HashSet<>()));
        owned.add(productId);
        store(context).edit().putStringSet("owned", owned).commit();
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("billing-stand-in", Context.MODE_PRIVATE);
    }
}
