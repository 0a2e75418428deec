/*
 * Closes only the dialog it was built with. ExitTest checks that after this click the dialog is
 * hidden and the activity is not finishing.
 */
package com.meldatia.game.mappuzzleindia;

import android.app.AlertDialog;
import android.view.View;

/** Cancel on the exit dialog: the dialog closes and the game goes on. */
public class ExitCancelClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    public ExitCancelClickListener(MainActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
