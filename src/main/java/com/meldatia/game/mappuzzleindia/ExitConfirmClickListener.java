/*
 * Wires the exit dialog's exit button to ending the activity; ExitTest checks isFinishing right
 * after the click.
 */
package com.meldatia.game.mappuzzleindia;

import android.app.AlertDialog;
import android.view.View;

/** Exit on the exit dialog: the dialog closes and the activity finishes. */
public class ExitConfirmClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final AlertDialog dialog;

    public ExitConfirmClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before finish so that it does not outlive the activity's window.
        dialog.dismiss();
        activity.finish();
    }
}
