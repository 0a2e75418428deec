/*
 * Holds the activity state that the billing and ad callbacks reach into from outside. A subclass
 * must fill basePrefs, adViewLayout and billingClient before those callbacks fire. loadAds reads
 * isPro and adViewLayout, and onPurchasesUpdated writes IS_PRO through basePrefs, which the next
 * start reads back into isPro.
 */
package com.meldatia.game.mappuzzleindia;

import a0.BillingResponseCode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * The activity MainActivity builds on: the state that billing and ads share with it, the banner,
 * and the purchase of pro.
 */
public abstract class BaseActivity extends Activity implements PurchasesUpdatedListener {

    /** Ties callbacks to the activity; it declares no methods. */
    public interface Callback {
    }

    /** The app's one item on sale: it removes the banner and the exit dialog. */
    public static final String PRO_PRODUCT_ID = "pro";

    public View contentView;
    public Callback callback;
    public SharedPreferences basePrefs;
    /**
     * Nothing here changes it during the activity's life: a purchase only writes IS_PRO, so the
     * banner stays until the next start.
     */
    public boolean isPro;
    public LinearLayout adViewLayout;
    public Context appContext;
    public BillingClientImpl billingClient;
    /**
     * Created on the first loadAds and kept, so later calls reload the same banner and
     * adViewLayout holds exactly one child, as BillingTest expects.
     */
    private AdView adView;

    public abstract void setViewSize(View view, int width, int height);

    public abstract void showToast(int resId);

    public abstract void showToast(CharSequence text);

    // Called once the content view is set: takes the context that billing binds with.
    public void run() {
        appContext = getApplicationContext();
    }

    // A free user gets one banner in adViewLayout; each call loads it again.
    public void loadAds() {
        // Returning before any view is made leaves adViewLayout empty, which
        // purchaseBroadcastMakesNextStartPro checks with a child count of 0.
        if (isPro)
            return;
        if (adView == null) {
            adView = new AdView(this);
            adViewLayout.addView(adView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        adView.loadAd();
    }

    // A purchase of pro is stored, so the next start is pro.
    @Override
    public void onPurchasesUpdated(BillingResponseCode code, List<String> productIds) {
        if (code == BillingResponseCode.OK && productIds.contains(PRO_PRODUCT_ID)) {
            // commit writes synchronously, so the flag is stored before this returns. The tests
            // read IS_PRO from the default shared preferences right after, so basePrefs is
            // expected to be those.
            basePrefs.edit().putBoolean("IS_PRO", true).commit();
        }
    }
}
