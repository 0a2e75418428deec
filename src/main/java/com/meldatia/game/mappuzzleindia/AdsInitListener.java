/*
 * Only logs, with the package name, that the ads SDK finished starting. It changes no state, so
 * the banner request in loadAds never depends on this call.
 */
package com.meldatia.game.mappuzzleindia;

import android.util.Log;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Told when the ads SDK is ready; the banner itself is loaded by loadAds.
 */
public class AdsInitListener implements OnInitializationCompleteListener {
    private final MainActivity activity;

    public AdsInitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete() {
        Log.i("Ads", "Ads ready for " + activity.getPackageName());
    }
}
