/*
 * Shared holder for the exit promo: the StatsUploader thread writes it and the UI thread reads it.
 */
package com.meldatia.game.mappuzzleindia;

import android.graphics.Bitmap;

/**
 * The promo on the exit dialog: the bundled logo, which opens this app's store page, until
 * StatsUploader brings a downloaded one with its own address.
 */
public class ExitLogo {
    public volatile Bitmap logoBitmap;
    public final int logoResId = R.drawable.exit_logo;
    /**
     * StatsUploader writes this before logoBitmap. Because both fields are volatile, a reader that
     * sees the new bitmap also sees the new link.
     */
    public volatile String link = "market://details?id=com.meldatia.game.mappuzzleindia";
}
