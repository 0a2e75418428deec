/*
 * Checks the billing paths end to end under Robolectric: with no store service, with a store
 * service that reports pro as owned, and with a purchase broadcast followed by a second start.
 * Results are read from the BillingCallback log and from IS_PRO in the default shared preferences.
 */
package com.meldatia.game.mappuzzleindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClientImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Needs the exact log text that BillingCallback writes, including the code's name.
     */
    static boolean setupReported(String result) {
        return ShadowLog.getLogsForTag("BillingCallback").stream()
                .anyMatch(log -> log.msg.equals("Billing setup finished: " + result));
    }

    static boolean storedPro() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("IS_PRO", false);
    }

    @Test
    public void freeStartFindsNoStoreAndShowsOneBanner() {
        MainActivity activity = MainActivityTest.start();
        // Nothing answers the billing bind intent here, so setup reports BILLING_UNAVAILABLE and
        // no purchases are queried.
        assertTrue(setupReported("BILLING_UNAVAILABLE"));
        assertFalse(storedPro());
        LinearLayout ads = activity.findViewById(R.id.adViewLayout);
        // One visible banner child shows that loadAds ran for a free user.
        assertEquals(1, ads.getChildCount());
        assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());
    }

    @Test
    public void ownedProFoundAtSetupTurnsProOn() {
        Context app = RuntimeEnvironment.getApplication();
        // Registers a service for the billing bind intent in the store package, so the client can
        // connect and setup reports OK.
        ResolveInfo store = new ResolveInfo();
        store.serviceInfo = new ServiceInfo();
        store.serviceInfo.packageName = "com.android.vending";
        store.serviceInfo.name = "com.android.vending.billing.BillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND")
                        .setPackage("com.android.vending"), store);
        // Marks pro as owned before the start, so it comes back through queryPurchases in the
        // setup callback rather than through a purchase.
        BillingClientImpl.addPurchase(app, BaseActivity.PRO_PRODUCT_ID);
        MainActivityTest.start();
        assertTrue(setupReported("OK"));
        assertTrue(storedPro());
    }

    @Test
    public void purchaseBroadcastMakesNextStartPro() {
        MainActivityTest.start();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                        .putExtra("purchases", new String[] {BaseActivity.PRO_PRODUCT_ID}));
        // Runs the broadcast's receiver on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storedPro());
        MainActivity next = MainActivityTest.start();
        assertTrue(next.isPro);
        // isPro came from the stored flag and loadAds returned early, so no banner view was added.
        assertEquals(0, ((LinearLayout) next.findViewById(R.id.adViewLayout)).getChildCount());
    }
}
