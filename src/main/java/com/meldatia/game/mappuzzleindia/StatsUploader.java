/*
 * It is made on the UI thread, where it reads the play count, then started as a thread so that the
 * request runs off the main thread, which Android does not allow network calls on. Its only output
 * is the two fields of the shared ExitLogo.
 */
package com.meldatia.game.mappuzzleindia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the launch stats (the package name and PLAYED_COUNT as it stands when it is made) to the
 * stats address, and takes the promo from the reply: the image is the body and the address it
 * opens the Promo-Link header. Without a good reply the bundled logo stays.
 */
public class StatsUploader extends Thread {
    private final ExitLogo exitLogo;
    private final String statsUrl;

    public StatsUploader(ExitLogo exitLogo, Context context) {
        this.exitLogo = exitLogo;
        int playedCount = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("PLAYED_COUNT", 0);
        // The query carries the count as read here, so the value sent is fixed at construction.
        // ExitTest stores 4 and expects played=4.
        statsUrl = context.getString(R.string.stats_url) + "?package="
                + context.getPackageName() + "&played=" + playedCount;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(statsUrl).openConnection();
            // Each wait is capped at 5 s. A missing server, or an error status that makes
            // getInputStream throw, ends in the catch below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            Bitmap logo;
            try (InputStream in = connection.getInputStream()) {
                // decodeStream gives null for a body that is not an image, and the check below
                // rejects that case.
                logo = BitmapFactory.decodeStream(in);
            }
            String link = connection.getHeaderField("Promo-Link");
            // Both parts are required. link is written before logoBitmap so that a reader who sees
            // the new bitmap also sees its link.
            if (logo != null && link != null) {
                exitLogo.link = link;
                exitLogo.logoBitmap = logo;
            }
        } catch (IOException e) {
            Log.w("StatsUploader", "No promo: " + e);
        }
    }
}
