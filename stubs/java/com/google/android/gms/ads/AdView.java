/*
 * Stand-in for the ads SDK's banner: a plain grey strip with the word "Ad", hidden until
 * loadAd() is called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFBDBDBD);
        setTextColor(0xFF212121);
        setPadding(0, 16, 0, 16);
        setVisibility(View.GONE);
    }

    /**
     * Only shows the strip; the real loadAd fetches an ad.
     */
    public void loadAd() {
        setVisibility(View.VISIBLE);
    }
}
