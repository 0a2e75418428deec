/*
 * Stand-in for the billing library's connection to the store's billing service: it marks the
 * client connected or disconnected and tells the listener.
 */
package a0;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;

import y0.BillingLog;

public class BillingServiceConnection implements ServiceConnection {
    private final BillingClientImpl client;
    private final BillingClientStateListener listener;

    public BillingServiceConnection(BillingClientImpl client, BillingClientStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BillingLog.logInfo("BillingClient", "Billing service connected.");
        client.a = 2;
        // Reports OK at once, with none of the real library's check that the service supports
        // billing, so setup through this connection always ends in OK.
        listener.onBillingSetupFinished(BillingResponseCode.OK);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        BillingLog.logWarning("BillingClient", "Billing service disconnected.");
        client.a = 0;
        listener.onBillingServiceDisconnected();
    }
}
