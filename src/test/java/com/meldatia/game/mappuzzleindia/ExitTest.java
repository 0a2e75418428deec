/*
 * Drives the exit flow: the dialog that free users get on back, its promo image and link with and
 * without a promo server, and the two-press exit for pro users. A local HTTP server listens on the
 * port of the app's own stats_url. The tests wait for the upload thread by polling.
 */
package com.meldatia.game.mappuzzleindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.nio.file.Path;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import promo.PromoServer;

/**
 * Native graphics give real pixels, so logo colours can be read. The qualifiers fix a phone-sized
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ExitTest {

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), then asserts once more so that a timeout
     * fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    static AlertDialog back(MainActivity activity) {
        activity.onBackPressed();
        // Idling lets any work that onBackPressed posted run before the latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static int logoColour(AlertDialog dialog) {
        ImageView logo = dialog.findViewById(R.id.imgExitLogo);
        // Needs a BitmapDrawable on the logo. The pixel at (10, 10) tells the bundled logo from
        // the promo.
        return ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(10, 10);
    }

    // With no promo server, the dialog shows the bundled logo, which opens the app's store page.
    @Test
    public void backShowsExitDialog() throws Exception {
        MainActivity activity = MainActivityTest.start();
        // StatsUploader logs only when its request fails, so after this no promo can arrive and
        // the bundled logo is certain.
        waitFor(() -> !ShadowLog.getLogsForTag("StatsUploader").isEmpty());
        AlertDialog dialog = back(activity);
        assertTrue(dialog.isShowing());
        assertEquals(0xFF138808, logoColour(dialog));
        dialog.findViewById(R.id.imgExitCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Each back press builds a new dialog, so each button is tried on its own.
        back(activity).findViewById(R.id.imgExitLogo).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.meldatia.game.mappuzzleindia", intent.getDataString());

        back(activity).findViewById(R.id.imgExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statsReachServerAndItsPromoShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The query is expected to carry 4, the count as stored before this start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("PLAYED_COUNT", 4).commit();
        // The server listens on the stats address's own port, so the app's request reaches it
        // without any change to the resource.
        int port = URI.create(app.getString(R.string.stats_url)).getPort();
        List<String> stats = new CopyOnWriteArrayList<>();
        HttpServer server = PromoServer.start(port, Path.of("stubs/server/promo.png"), stats::add);
        try {
            MainActivity activity = MainActivityTest.start();
            // logoBitmap is the last field the uploader writes, so once it is set the link is set
            // too.
            waitFor(() -> activity.exitLogo.logoBitmap != null);
            // Exactly one upload is expected, carrying the query that StatsUploader built.
            assertEquals(List.of("package=com.meldatia.game.mappuzzleindia&played=4"), stats);
            AlertDialog dialog = back(activity);
            assertEquals(0xFF800080, logoColour(dialog));
            dialog.findViewById(R.id.imgExitLogo).performClick();
            assertEquals("http://localhost:" + port + "/promo.png",
                    shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            // Stopping with no delay frees the port for the next test.
            server.stop(0);
        }
    }

    // Pro: no dialog; a second press within 2 s leaves, one after 2 s only warns again.
    @Test
    public void proBackNeedsSecondPress() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("IS_PRO", true).commit();
        MainActivity activity = MainActivityTest.start();
        activity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Advancing the main looper's clock by a full 2 s puts the next press outside the window,
        // so it only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        SecurityManager original = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into a SecurityException that
        // carries the status. That way the exit can be observed without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // This press comes right after the last warning, inside the window, so the activity
            // exits with status 0.
            activity.onBackPressed();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring the old manager keeps the exit block from reaching other tests.
            System.setSecurityManager(original);
        }
        // finish was called before the exit, since the activity is finishing.
        assertTrue(activity.isFinishing());
    }
}
