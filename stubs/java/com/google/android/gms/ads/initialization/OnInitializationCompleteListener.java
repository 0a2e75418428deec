/* Stand-in for the ads SDK's listener, told when MobileAds.initialize is done. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    /**
     * Takes no InitializationStatus, unlike the real listener's method.
     */
    void onInitializationComplete();
}
