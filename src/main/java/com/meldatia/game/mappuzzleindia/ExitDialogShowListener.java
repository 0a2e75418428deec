/*
 * Runs each time the exit dialog appears, swapping in the downloaded promo image if one is already
 * held.
 */
package com.meldatia.game.mappuzzleindia;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

/** Once the exit dialog shows, a promo that arrived while it was being built replaces the logo. */
public class ExitDialogShowListener implements DialogInterface.OnShowListener {
    private final MainActivity activity;
    private final ImageView logo;

    public ExitDialogShowListener(MainActivity activity, View dialogView, ImageView logo) {
        this.activity = activity;
        this.logo = logo;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // A null bitmap means no promo has arrived yet, so the logo keeps the image it was shown
        // with. The check runs once per showing.
        if (activity.exitLogo.logoBitmap != null)
            logo.setImageBitmap(activity.exitLogo.logoBitmap);
    }
}
