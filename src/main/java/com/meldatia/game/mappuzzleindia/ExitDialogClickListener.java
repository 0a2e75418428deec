/*
 * Handles a tap on the exit dialog's promo image, taking the address to open from the activity's
 * shared ExitLogo.
 */
package com.meldatia.game.mappuzzleindia;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** A click on the exit dialog's logo opens the promo's address and closes the dialog. */
public class ExitDialogClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final AlertDialog dialog;

    public ExitDialogClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The link is read at click time rather than when the dialog was built, so a promo that
        // StatsUploader stored in the meantime is the one opened.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.exitLogo.link)));
    }
}
