/*
 * Plays the game through touch events on the real layout: the start, the scatter on the first
 * lift, dragging and snapping, scrolling, finishing a puzzle, pinch zoom and the toolbar buttons.
 * Helpers turn map points into screen points with the zoom and offset GameView uses, so targets
 * can be given in map pixels. The checks read the window title and the public fields of
 * MainActivity, GameView and MapPiece.
 */
package com.meldatia.game.mappuzzleindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// Native graphics make the colour under a finger real; the screen is a phone's, 1080 x 1920.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {

    /**
     * setup takes the activity through create, start, resume and visible. Idling then runs
     * whatever the start posted to the main thread.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString();
    }

    static void touch(MainActivity activity, int action, float x, float y) {
        // Builds a one-finger event with down and event times of 0 and sends it through
        // dispatchTouchEvent, so the view's own listeners handle it as they would a real touch.
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static float screenX(GameView view, float mapX) {
        // The inverse of GameView.toMapX: at zoom 0.5 and offsetX 90, map x 400 lands at 400 * 0.5
        // + 90 = 290.
        return mapX * view.zoom + view.offsetX;
    }

    static float screenY(GameView view, float mapY) {
        return mapY * view.zoom + view.offsetY;
    }

    // Puts a piece on top, then picks it up at its centre and lets go where its centre is at the
    // given map point.
    static void drag(MainActivity activity, MapPiece piece, int mapX, int mapY) {
        GameView view = activity.gameView;
        // Raising zOrder makes this piece the topmost one under its centre, so the press picks it
        // rather than an overlapping piece.
        piece.zOrder = view.getMaxZOrder() + 1;
        touch(activity, MotionEvent.ACTION_DOWN, screenX(view, piece.x + piece.width / 2),
                screenY(view, piece.y + piece.height / 2));
        // The title names the piece as soon as it is picked up.
        assertEquals("India Map Puzzle : " + piece.name, title(activity));
        touch(activity, MotionEvent.ACTION_MOVE, screenX(view, mapX), screenY(view, mapY));
        touch(activity, MotionEvent.ACTION_UP, screenX(view, mapX), screenY(view, mapY));
    }

    static MapPiece startPlaying(MainActivity activity) {
        // Lifting a finger while only viewing starts a game, which scatters every piece, as
        // liftingFingerScattersPieces shows.
        touch(activity, MotionEvent.ACTION_UP, 540, 700);
        return activity.gameView.getPiece(21); // Rajasthan, whose home is far from the edges
    }

    @Test
    public void startShowsAssembledMap() throws Exception {
        MainActivity activity = start();
        assertEquals("India Map Puzzle", title(activity));
        assertEquals(30, activity.gameView.getNumPieces());
        for (MapPiece piece : activity.gameView.pieces) {
            assertEquals(piece.homeX, piece.x);
            assertEquals(piece.homeY, piece.y);
        }
        // The first start with fresh preferences counts one play.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("PLAYED_COUNT", 0));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The screenshot goes to the path in the screen.png system property, or to screen.png in
        // the working directory. Nothing is asserted on it.
        String path = System.getProperty("screen.png", "screen.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen: " + path);
    }

    @Test
    public void liftingFingerScattersPieces() {
        MainActivity activity = start();
        startPlaying(activity);
        assertEquals("India Map Puzzle (0/30)", title(activity));
        for (MapPiece piece : activity.gameView.pieces) {
            assertTrue(piece.name, piece.x != piece.homeX || piece.y != piece.homeY);
            // scatter clamps to both the map and the visible area and leaves room for each piece's
            // width, so every piece must fit inside this horizontal range.
            assertTrue(piece.name, piece.x >= 0 && piece.x + piece.width <= 1450);
        }
    }

    @Test
    public void pieceDroppedNearHomeSnaps() {
        MainActivity activity = start();
        MapPiece piece = startPlaying(activity);
        // The drop is 10 pixels right of and 10 pixels above the home centre, close enough to
        // snap.
        drag(activity, piece, piece.homeX + piece.width / 2 + 10, piece.homeY + piece.height / 2 - 10);
        assertEquals(piece.homeX, piece.x);
        assertEquals(piece.homeY, piece.y);
        assertTrue(piece.placed);
        // A snapped piece goes back to zOrder 0, below any piece lifted later.
        assertEquals(0, piece.zOrder);
        assertEquals("India Map Puzzle (1/30)", title(activity));
        // The snap also starts the activity's vibrator.
        assertTrue(shadowOf(activity.vibrator).isVibrating());
    }

    @Test
    public void pieceDroppedFarStaysUnplaced() {
        MainActivity activity = start();
        MapPiece piece = startPlaying(activity);
        drag(activity, piece, piece.homeX + piece.width / 2 + 200, piece.homeY + piece.height / 2);
        assertFalse(piece.placed);
        // The piece keeps the 200-pixel shift. The 2-pixel tolerance covers int truncation when
        // converting from map to screen and back.
        assertEquals(piece.homeX + 200, piece.x, 2);
        assertEquals(piece.homeY, piece.y, 2);
        assertEquals("India Map Puzzle (0/30)", title(activity));
    }

    // A drag from empty map, or from a placed piece, moves the map by the finger's travel.
    @Test
    public void dragOffUnplacedPiecesScrollsMap() {
        MainActivity activity = start();
        GameView view = activity.gameView;
        MapPiece placed = startPlaying(activity);
        // Dropping the piece at its home centre places it, which gives the (1/30) title.
        drag(activity, placed, placed.homeX + placed.width / 2, placed.homeY + placed.height / 2);
        // Lifting it above all others again makes the second touch land on it rather than on an
        // unplaced piece.
        placed.zOrder = view.getMaxZOrder() + 1;
        // Above the map's top edge no piece can lie.
        int[][] mapPoints = {{700, -50}, {placed.x + 20, placed.y + 20}};
        String[] titles = {"India Map Puzzle (1/30)", "India Map Puzzle : Rajasthan ✔"};
        for (int i = 0; i < 2; i++) {
            // Offsets are read fresh each round, because the first round already moved them.
            int offsetX = view.offsetX, offsetY = view.offsetY;
            int x = (int) screenX(view, mapPoints[i][0]), y = (int) screenY(view, mapPoints[i][1]);
            touch(activity, MotionEvent.ACTION_DOWN, x, y);
            // Touching empty map keeps the count title. Touching the placed piece names it with a
            // tick but does not pick it up.
            assertEquals(titles[i], title(activity));
            touch(activity, MotionEvent.ACTION_MOVE, x - 100, y + 50);
            // The map moves by exactly the finger's travel, 100 left and 50 down, with no zoom
            // factor applied.
            assertEquals(offsetX - 100, view.offsetX);
            assertEquals(offsetY + 50, view.offsetY);
            touch(activity, MotionEvent.ACTION_UP, x - 100, y + 50);
        }
    }

    @Test
    public void lastPiecePlacedFinishesAndStartsNewGame() {
        MainActivity activity = start();
        MapPiece last = startPlaying(activity);
        for (MapPiece piece : activity.gameView.pieces) {
            if (piece != last) {
                piece.x = piece.homeX;
                piece.y = piece.homeY;
                piece.placed = true;
            }
        }
        // Zooming in first lets the test see that finishing restores defaultZoom.
        activity.imgZoomInClicked(null);
        drag(activity, last, last.homeX + last.width / 2, last.homeY + last.height / 2);
        assertEquals(activity.gameView.defaultZoom, activity.gameView.zoom, 0);
        // Once the puzzle is done, the saved game is cleared to an empty string.
        assertEquals("", activity.prefs.getString("SAVED", null));
        // touchGuard covers the board until the new game, and playing is already false.
        assertEquals(View.VISIBLE, activity.touchGuard.getVisibility());
        assertFalse(activity.playing);
        // The pulse starts a second later, and the new game comes when it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.VISIBLE, activity.touchGuard.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.touchGuard.getVisibility());
        assertEquals("India Map Puzzle", title(activity));
        // The new game has no placed pieces and shows the plain title.
        assertEquals(0, activity.gameView.getCorrectCount());
    }

    static void pinch(MainActivity activity, int action, float spread) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // The fingers are symmetric about (540, 700), so the span between them is 2 * spread
            // and the focus does not move.
            coords[i].x = 540 + (i == 0 ? -spread : spread);
            coords[i].y = 700;
        }
        // Meta and button state are 0, x and y precision are 1, and device, edge flags, source and
        // flags are 0.
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    // A pinch zooms; its lifted fingers, within a second of its end, neither scatter nor drop.
    @Test
    public void pinchZoomsAndIgnoresFingersLiftedAfter() {
        MainActivity activity = start();
        float zoom = activity.gameView.zoom;
        // Putting pointer index 1 into the action's index bits marks the second finger as the one
        // going down or up.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(activity, MotionEvent.ACTION_DOWN, 240, 700);
        // The second finger lands so that the fingers sit at 240 and 840, a span of 600.
        pinch(activity, secondDown, 300);
        // A span of 800 begins the gesture and locks touches but scales nothing yet, because the
        // detector starts measuring from this span.
        pinch(activity, MotionEvent.ACTION_MOVE, 400);
        assertTrue(activity.locked);
        // A span of 1000 against 800 gives a factor of 1.25, the whole zoom change expected below.
        pinch(activity, MotionEvent.ACTION_MOVE, 500);
        pinch(activity, secondUp, 500);
        assertFalse(activity.locked);
        // This lift comes right after onScaleEnd recorded lastEventTime, so the checks below find
        // no game started.
        touch(activity, MotionEvent.ACTION_UP, 40, 700);
        assertEquals(zoom * 1.25f, activity.gameView.zoom, 0.01f);
        assertFalse(activity.playing);
        assertEquals("India Map Puzzle", title(activity));
    }

    @Test
    public void buttonsToggleGridAndLabelsAndKeepZoomInRange() {
        MainActivity activity = start();
        GameView view = activity.gameView;
        ImageView grid = activity.findViewById(R.id.imgGrid);
        grid.performClick();
        assertFalse(activity.gridVisible);
        assertEquals(R.drawable.ic_grid_off, shadowOf(grid.getDrawable()).getCreatedFromResId());
        // From the starting mode 1, each press moves to the next mode and wraps from 2 to 0.
        int[] modes = {2, 0, 1};
        for (int mode : modes) {
            activity.findViewById(R.id.imgText).performClick();
            assertEquals(mode, view.textMode);
        }
        // Eight presses each way end exactly on 2.0 and then 0.5, so presses past a limit leave
        // zoom at that limit.
        for (int i = 0; i < 8; i++)
            activity.findViewById(R.id.imgZoomIn).performClick();
        assertEquals(2.0f, view.zoom, 0);
        for (int i = 0; i < 8; i++)
            activity.findViewById(R.id.imgZoomOut).performClick();
        assertEquals(0.5f, view.zoom, 0);
        activity.findViewById(R.id.imgZoomRestore).performClick();
        // Restoring from another zoom shows no toast; pressing restore again at defaultZoom shows
        // the pinch hint instead.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(view.defaultZoom, view.zoom, 0);
        activity.findViewById(R.id.imgZoomRestore).performClick();
        assertEquals("Use 2 finger pinch to zoom", ShadowToast.getTextOfLatestToast());
    }

    // Restart scatters when viewing and asks first while playing; Mix scatters either way.
    @Test
    public void restartAndScatterButtons() {
        MainActivity activity = start();
        MapPiece piece = activity.gameView.getPiece(0), placed = activity.gameView.getPiece(1);
        activity.findViewById(R.id.imgRefresh).performClick();
        assertTrue(activity.playing);
        int x = piece.x;
        // Marking a piece as placed by hand shows that Mix moves only unplaced pieces.
        placed.x = placed.homeX;
        placed.placed = true;
        activity.findViewById(R.id.imgScatter).performClick();
        // Piece 0 was unplaced, so Mix gave it a new random x.
        assertNotEquals(x, piece.x);
        assertEquals(placed.homeX, placed.x);
        activity.findViewById(R.id.imgRefresh).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Restart Puzzle?", shadowOf(dialog).getTitle().toString());
        // Confirming ends play and brings the pieces home; idling runs the work the button posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.playing);
        assertEquals(activity.gameView.getPiece(0).homeX, activity.gameView.getPiece(0).x);
    }
}
