/*
 * Runs an India map jigsaw: newGame builds thirty state pieces in GameView and parks them at their
 * home positions, the first tap in viewing mode scatters them, and touchListener then drags
 * pieces, snaps them home within a tolerance and detects completion. The boolean playing, switched
 * by scatterPieces, newGame and finishPuzzle, decides how touches and toolbar buttons behave.
 * onCreate must find titleView, touchGuard and gameView before it calls newGame, and it also reads
 * the pro flag, starts ads and binds the billing service. Back presses show an exit dialog, or in
 * pro mode need a second press within two seconds.
 */
package com.meldatia.game.mappuzzleindia;

import a0.BillingResponseCode;
import a0.BillingServiceConnection;
import a0.PurchaseReceiver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import b1.BillingCallback;

import com.android.billingclient.api.BillingClientImpl;
import com.google.android.gms.ads.MobileAds;

import h.BillingConnectionParams;

import java.util.ArrayList;
import java.util.List;

import y0.BillingLog;

/**
 * The public fields below are the state shared by the touch listener, the toolbar click handlers,
 * onBackPressed and onCreate.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity {

    /**
     * Default shared preferences, assigned in onCreate before super.onCreate; holds the SAVED game
     * string, IS_PRO and the play count.
     */
    public SharedPreferences prefs;
    /**
     * May be null when the system returns no vibrator service; the snap feedback checks for that
     * before vibrating.
     */
    public Vibrator vibrator;
    public Context context = this;

    /**
     * Shows the plain title, the touched piece's name or the correct/total count, as chosen by
     * updateTitle.
     */
    public TextView titleView;

    /**
     * Overlay made visible during the finish animation to swallow clicks, and hidden again when
     * the animation ends.
     */
    public ImageView touchGuard;

    /**
     * Display size in pixels, measured in onCreate; minScreenSize is the smaller side and scales
     * the snap tolerance.
     */
    public int screenWidth, screenHeight, minScreenSize;

    /**
     * Board view holding the pieces, the zoom and the pan offsets that the handlers read and
     * change.
     */
    public GameView gameView;

    /**
     * Replaced with a new MapData on each newGame.
     */
    public MapData mapData;

    /**
     * While true, touches still reach the scale detector but are otherwise consumed without
     * effect.
     */
    public boolean locked = false;

    /**
     * Pinch-zoom detector, recreated by newGame; onTouch feeds it every event first, so it must
     * exist before the first touch.
     */
    public ScaleGestureDetector detector;

    /**
     * Touches within 1000 ms after this time are ignored; the starting value 0 lets every touch
     * through.
     */
    public long lastEventTime = 0L;

    /**
     * -1 means no piece is being dragged, so moves pan the map; otherwise it is the index into
     * gameView.pieces of the dragged piece.
     */
    public int selectedIndex = -1;

    /**
     * Finger distance from the dragged piece's screen origin, or from the map offset when panning;
     * subtracting it from later finger positions gives the new origin.
     */
    public int dragStartX, dragStartY;

    /**
     * Created in onCreate only when isPro is false there; the exit dialog takes its logo from it.
     */
    public ExitLogo exitLogo;

    // When a piece is selected, we drag it with user's finger
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Dispatches by game mode: in viewing mode any lift scatters the pieces and starts play;
        // in playing mode DOWN picks a piece or starts a pan, MOVE drags the piece or pans, and UP
        // snaps the piece and checks for completion. Every path returns true, so the view consumes
        // all events.
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Fed before the lock and time checks so pinch gestures keep being tracked even when
            // the rest of the event is ignored.
            detector.onTouchEvent(event);

            // If we were busy, consume event and abort
            if (locked)
                return true;

            // Ignore touches within a second of the last recorded event
            long eventTime = System.currentTimeMillis();
            if (eventTime - lastEventTime < 1000) {
                return true;
            }

            // return true (consume) or false (pass along to parent view)
            boolean bReturnValue = true;

            // Are we in gaming or viewing mode?
            if (!playing) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        scatterPieces();
                        break;
                    default:
                        break;
                }
                return bReturnValue;
            }

            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            int pieceIndex;

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    pieceIndex = -1;
                    try {
                        // The drawing cache is a bitmap of the view as drawn; any failure here,
                        // such as a touch outside that bitmap or a null cache, leaves pieceIndex
                        // at -1 and hands over to the bounds test.
                        gameView.buildDrawingCache();
                        Bitmap tileMap = gameView.getDrawingCache();
                        int pixel = tileMap.getPixel(eventX, eventY);
                        gameView.destroyDrawingCache();
                        // the color under the finger identifies the touched piece
                        for (int i = 0; i < gameView.pieces.size(); i++) {
                            // The first piece with an equal color wins, so two pieces sharing a
                            // color would always resolve to the lower index.
                            if (gameView.pieces.get(i).color == pixel) {
                                pieceIndex = i;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // fall back to the bounds test below
                    }
                    // Converts the touch to map coordinates and tests each bounding box. With
                    // offsetX 40, zoom 0.5 and eventX 240, x2 is (240 - 40) / 0.5 = 400. Box edges
                    // are exclusive, and on equal zOrder the later piece in the list wins because
                    // of >=.
                    if (pieceIndex == -1) {
                        Rect r;
                        int x2, y2; // x, y converted to map coordinates
                        int maxZOrder = 0;
                        x2 = (int) ((eventX - gameView.offsetX)
                                / gameView.zoom);
                        y2 = (int) ((eventY - gameView.offsetY)
                                / gameView.zoom);
                        for (int i = 0; i < gameView.pieces.size(); i++) {
                            MapPiece candidate = gameView.pieces.get(i);
                            r = new Rect(candidate.x, candidate.y,
                                    candidate.x + candidate.width,
                                    candidate.y + candidate.height);
                            if (x2 > r.left && x2 < r.right && y2 > r.top
                                    && y2 < r.bottom) {
                                // keep the index of the topmost piece only
                                if (candidate.zOrder >= maxZOrder) {
                                    maxZOrder = candidate.zOrder;
                                    pieceIndex = i;
                                }
                            }
                        }
                    }
                    boolean scrollMap;
                    if (pieceIndex == -1) {
                        // if we miss, we start dragging the view for scrolling
                        updateTitle("");
                        scrollMap = true;
                    } else if (!gameView.getPiece(pieceIndex).placed) {
                        scrollMap = false;
                    } else {
                        // if the piece is already placed, we start dragging
                        // the view for scrolling
                        updateTitle(gameView.getPiece(pieceIndex).name
                                + " ✔");
                        scrollMap = true;
                    }
                    // For a pan, dragStart holds the finger's distance from the current map
                    // offset, so MOVE can set the offset to finger minus dragStart.
                    if (scrollMap) {
                        selectedIndex = -1;
                        dragStartX = eventX - gameView.getOffsetX();
                        dragStartY = eventY - gameView.getOffsetY();
                        break;
                    }
                    // A piece is touched, so we start dragging the piece
                    selectedIndex = pieceIndex;
                    MapPiece p = gameView.getPiece(selectedIndex);
                    updateTitle(p.name);
                    // Finger distance from the piece's top-left corner on screen. Example: p.x
                    // 100, zoom 0.5, offsetX 20 and eventX 100 give 100 - 70 = 30, so a later
                    // finger x of 150 targets a screen left of 120.
                    dragStartX = eventX
                            - (int) (p.x * gameView.zoom + gameView.offsetX);
                    dragStartY = eventY
                            - (int) (p.y * gameView.zoom + gameView.offsetY);
                    // bring the piece to the top
                    int maxZOrder = gameView.getMaxZOrder();
                    gameView.getPiece(selectedIndex).zOrder = maxZOrder + 1;
                    gameView.invalidate();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Target screen position of the map or piece origin, keeping the finger's
                    // offset from the DOWN event.
                    int x_offset = eventX - dragStartX;
                    int y_offset = eventY - dragStartY;

                    // If no piece is dragged, we move the map
                    if (selectedIndex == -1) {
                        gameView.setOffsetX(x_offset);
                        gameView.setOffsetY(y_offset);
                        gameView.invalidate();
                        break;
                    }

                    // scroll the view when the piece is near its edge
                    int viewW, viewH;
                    viewW = gameView.getWidth();
                    viewH = gameView.getHeight();
                    // The scroll margin is 1/8 of the smaller view dimension
                    int margin = Math.min(viewW, viewH) / 8;
                    int dx = 0, dy = 0;
                    // scroll only if inside the margin
                    boolean bScrolling = !(eventX >= margin && eventY >= margin
                            && viewW - eventX >= margin && viewH - eventY >= margin);
                    if (bScrolling) {
                        // scroll direction on each axis: -1, 0 or 1
                        int[] direction = {
                                eventX < margin ? -1 : viewW - eventX < margin ? 1 : 0,
                                eventY < margin ? -1 : viewH - eventY < margin ? 1 : 0};
                        // Each step moves 1/120 of the view size. With a 1080-pixel view the
                        // margin is 135; a finger at x 100 gives direction -1, dx -9, and offsetX
                        // grows by 9. Scrolling advances only while MOVE events keep arriving.
                        dx = gameView.getWidth() * direction[0] / 120;
                        dy = gameView.getHeight() * direction[1] / 120;
                        gameView.setOffsetX(gameView.getOffsetX() - dx);
                        gameView.setOffsetY(gameView.getOffsetY() - dy);
                        gameView.invalidate();
                    }
                    // The selected piece follows the touch event
                    MapPiece p2 = gameView.getPiece(selectedIndex);
                    // map coordinates corresponding to the view offsets
                    p2.x = gameView.toMapX(x_offset + dx); // move piece
                    p2.y = gameView.toMapY(y_offset + dy);
                    gameView.invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    // Restores the default title for every lift, including one that ends a pan
                    // with no piece selected.
                    updateTitle("");
                    if (selectedIndex == -1)
                        break;
                    // If the piece is placed close enough, we vibrate and
                    // anchor it to the correct position in the map
                    pieceIndex = selectedIndex;
                    // minScreenSize/20 tolerance for the measurement
                    int tolerance = minScreenSize / 20;
                    MapPiece piece = gameView.getPiece(pieceIndex);
                    if (Math.abs(piece.x - piece.homeX) <= tolerance
                            && Math.abs(piece.y - piece.homeY) <= tolerance) {
                        piece.x = piece.homeX;
                        piece.y = piece.homeY;
                        piece.placed = true;
                        // Dropping a placed piece to zOrder 0 lets any piece raised by a later
                        // drag, with its higher zOrder, win the bounds test over it.
                        piece.zOrder = 0;
                        gameView.invalidate();
                        // Update title to reflect progress - correct/total
                        updateTitle("");
                        if (vibrator != null)
                            vibrator.vibrate(100);
                    }
                    // Cleared before the completion check, so finishPuzzle starts with no piece
                    // selected.
                    selectedIndex = -1;

                    // Check if the puzzle is completed
                    boolean solved = true;
                    // Completion compares every position with its home coordinates rather than
                    // reading the placed flag.
                    for (MapPiece each : gameView.pieces) {
                        if (!(each.x == each.homeX && each.y == each.homeY)) {
                            solved = false;
                            break;
                        }
                    }
                    if (solved) {
                        // After this the event falls through to default, which only breaks.
                        finishPuzzle();
                    }
                default:
                    break;
            }

            return bReturnValue;
        }

        // Shows the whole solved map, then starts a new game
        private void finishPuzzle() {
            // Resets the zoom and fits the solved map to the screen, leaves play mode, clears the
            // saved game, then shields the board with touchGuard while a pulse animation plays.
            // The Handler starts the animation 1000 ms later on the current thread, and the
            // animation end both builds a new game and hides the guard, so the guard stays up for
            // the delay plus the animation.
            gameView.setZoom(gameView.defaultZoom);
            gameView.fitToScreen();

            playing = false;

            // Saved game will be deleted after finishing a puzzle
            SharedPreferences.Editor editor = prefs.edit();
            // commit writes synchronously, so the cleared SAVED entry is stored before the
            // animation is scheduled.
            editor.putString("SAVED", "");
            editor.commit();
            // captures touches while animating
            touchGuard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                } // consume clicks
            });
            touchGuard.setVisibility(View.VISIBLE);

            final Animation pulse = AnimationUtils.loadAnimation(context,
                    R.anim.pulse);
            pulse.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    // newGame sets playing back to false and reattaches the touch listener before
                    // the guard is hidden.
                    newGame();
                    touchGuard.setVisibility(View.GONE);
                }
            });
            Handler hLoop = new Handler();
            hLoop.postDelayed(new Runnable() {
                public void run() {
                    gameView.startAnimation(pulse);
                }
            }, 1000);
        }
    };

    // base map shown with grid (true) or outline only (false)
    public boolean gridVisible = true;

    // true when actively solving puzzle, false when viewing
    public boolean playing = false;
    /**
     * Set by the first back press in pro mode and cleared by a Handler 2000 ms later; a second
     * press while it is true exits.
     */
    public boolean exitPending = false; // set to true when back button pressed
                                        // once

    public String playedCountKey = "PLAYED_COUNT";

    /**
     * Changes only the dimensions given as positive values and keeps the other:
     * setViewSize(cancel, 0, 135) sets only the height to 135. The view must already have layout
     * params.
     */
    @Override
    public void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (width > 0) {
            layoutParams.width = width;
        }
        if (height > 0) {
            layoutParams.height = height;
        }
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void showToast(int resId) {
        // Resolves the string resource and shows it through the CharSequence overload.
        showToast(getString(resId));
    }

    @Override
    public void showToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    // grid/outline toggle
    public void imgGridClicked(View v) {
        // Flips the base image between the gridded map and the outline and swaps the toolbar icon
        // to match; newGame reads the same flag, so the choice carries over to restarts.
        gridVisible = !gridVisible;
        gameView.setBaseBmpResource(gridVisible ? R.drawable.india_base : R.drawable.india_outline);
        ((ImageView) findViewById(R.id.imgGrid))
                .setImageResource(gridVisible ? R.drawable.ic_grid_on
                        : R.drawable.ic_grid_off);
    }

    // when the restart button is clicked
    public void imgRefreshClicked(View v) {
        // In viewing mode a tap starts play at once; during play it asks for confirmation first,
        // because newGame discards the current arrangement.
        if (!playing)
            scatterPieces();
        else {
            // ask player if they want to restart
            AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);

            dialog.setIcon(R.drawable.ic_launcher)
                    .setTitle("Restart Puzzle?")
                    .setPositiveButton("New Game", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            newGame();
                        }

                    }).setNegativeButton("Cancel", null).show();
        }
    }

    /**
     * Outside play this starts a game as scatterPieces does; during play it only scatters again,
     * leaving playing and the title unchanged.
     */
    public void imgScatterClicked(View v) {
        if (!playing)
            scatterPieces();
        else
            gameView.scatter(false);
    }

    /**
     * Advances textMode through GameView.textModes and redraws; with three modes, a current value
     * of 2 gives index (2 + 1) % 3 = 0.
     */
    public void imgTextClicked(View v) {
        // The modulo wraps back to the first entry of textModes after the last.
        gameView.textMode = GameView.textModes[(gameView.textMode + 1)
                % GameView.textModes.length]; // wrap
        gameView.invalidate();
    }

    // zoom in clicked
    public void imgZoomInClicked(View v) {
        // Adds zoomStep and caps the result at 2.0; if zoomStep were 0.25, a zoom of 1.9 would
        // become 2.0 rather than 2.15.
        float zoom = gameView.zoom;
        zoom += gameView.zoomStep;
        if (zoom > 2.0f)
            zoom = 2.0f;
        gameView.setZoom(zoom);

    }

    // zoom out clicked
    public void imgZoomOutClicked(View v) {
        // Subtracts zoomStep and floors the result at 0.5; if zoomStep were 0.25, a zoom of 0.6
        // would become 0.5 rather than 0.35.
        float zoom = gameView.zoom;
        zoom -= gameView.zoomStep;
        if (zoom < 0.5f)
            zoom = 0.5f;
        gameView.setZoom(zoom);

    }

    // restore zoom clicked
    public void imgZoomRestoreClicked(View v) {
        // Remembers the zoom, resets to defaultZoom and fits the map; when the zoom ends up
        // unchanged there was nothing to undo, so a pinch hint is shown instead. The test is exact
        // float equality.
        float zoom;
        zoom = gameView.getZoom();
        gameView.setZoom(gameView.defaultZoom);
        gameView.fitToScreen();
        // No change in zoom state
        if (zoom == gameView.getZoom()) {
            showToast("Use 2 finger pinch to zoom");
        }
    }

    // start new game
    // load each piece of the India map into GameView
    public void newGame() {
        // Rebuilds the pieces, leaves play mode and locks portrait orientation. Pieces start
        // unplaced yet are moved to their home coordinates, so the map looks assembled until the
        // first tap scatters it. It also reattaches touchListener and creates the
        // ScaleGestureDetector that onTouch calls on every event.
        mapData = new MapData();
        playing = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        gameView
                .setBaseBmpResource(gridVisible ? R.drawable.india_base
                        : R.drawable.india_outline);

        // Each piece takes the next index of MapData.pieceColors, 0 to 29, so pieceColors needs at
        // least 30 entries; that color is what the pixel test on DOWN compares.
        ArrayList<MapPiece> pieces = new ArrayList<>();
        int[] colors = MapData.pieceColors;
        pieces.add(new MapPiece(context, "Andhra Pradesh", "AP", "", colors[0], Color.WHITE, R.drawable.india_andhra_pradesh, 470,
                1099, -100, 50, false));
        pieces.add(new MapPiece(context, "Arunachal Pradesh", "AR", "", colors[1], Color.WHITE, R.drawable.india_arunachal_pradesh,
                1280, 462, 0, -20, false));
        pieces.add(new MapPiece(context, "Assam", "AS", "", colors[2], Color.WHITE, R.drawable.india_assam, 1185, 546, 0, -20, false));
        pieces.add(new MapPiece(context, "Odisha", "OR", "", colors[3], Color.BLACK, R.drawable.india_odisha, 743, 899, 0, -30,
                false));
        pieces.add(new MapPiece(context, "Chhattisgarh", "CG", "", colors[4], Color.BLACK, R.drawable.india_chhattisgarh, 677, 807,
                -20, -50, false));
        pieces.add(new MapPiece(context, "Goa", "GA", "", colors[5], Color.BLACK, R.drawable.india_goa, 298, 1284, -60, 0, true));
        pieces.add(new MapPiece(context, "Gujarat", "GJ", "", colors[6], Color.BLACK, R.drawable.india_gujarat, 27, 751, 20, -40,
                false));
        pieces.add(new MapPiece(context, "Haryana", "HR", "", colors[7], Color.WHITE, R.drawable.india_haryana, 387, 404, 10, -10, false));
        pieces.add(new MapPiece(context, "Himachal Pradesh", "HP", "", colors[8], Color.BLACK, R.drawable.india_himachal_pradesh,
                451, 264, 10, -10, false));
        pieces.add(new MapPiece(context, "Jammu and Kashmir", "JK", "", colors[9], Color.WHITE, R.drawable.india_jammu_and_kashmir, 352,
                139, -15, 0, false));
        pieces.add(new MapPiece(context, "Jharkhand", "JH", "", colors[10], Color.BLACK, R.drawable.india_jharkhand, 849, 733, -40,
                0, false));
        pieces.add(new MapPiece(context, "Karnataka", "KA", "", colors[11], Color.WHITE, R.drawable.india_karnataka, 321, 1136, -40, 0,
                false));
        pieces.add(new MapPiece(context, "Kerala", "KL", "", colors[12], Color.BLACK, R.drawable.india_kerala, 360, 1469, -50, 0,
                false));
        pieces.add(new MapPiece(context, "Madhya Pradesh", "MP", "", colors[13], Color.WHITE, R.drawable.india_madhya_pradesh, 340, 644, 0,
                50, false));
        pieces.add(new MapPiece(context, "Maharashtra", "MH", "", colors[14], Color.BLACK, R.drawable.india_maharashtra, 257, 917,
                -50, -30, false));
        pieces.add(new MapPiece(context, "Manipur", "MN", "", colors[15], Color.BLACK, R.drawable.india_manipur, 1367, 695, 100, 0,
                false));
        pieces.add(new MapPiece(context, "Meghalaya", "ML", "", colors[16], Color.BLACK, R.drawable.india_meghalaya, 1194, 676, -40,
                50, false));
        pieces.add(new MapPiece(context, "Mizoram", "MZ", "", colors[17], Color.BLACK, R.drawable.india_mizoram, 1329, 770, 100, 0,
                false));
        pieces.add(new MapPiece(context, "Nagaland", "NL", "", colors[18], Color.BLACK, R.drawable.india_nagaland, 1382, 609, 100, 0,
                false));
        pieces.add(new MapPiece(context, "Bihar", "BR", "", colors[19], Color.BLACK, R.drawable.india_bihar, 847, 607, 0, 0, false));
        pieces.add(new MapPiece(context, "Punjab", "PB", "", colors[20], Color.BLACK, R.drawable.india_punjab, 356, 312, 5, 5, false));
        pieces.add(new MapPiece(context, "Rajasthan", "RJ", "", colors[21], Color.WHITE, R.drawable.india_rajasthan, 115, 443, 0, 0, false));
        pieces.add(new MapPiece(context, "Sikkim", "SK", "", colors[22], Color.BLACK, R.drawable.india_sikkim, 1092, 566, 0, -70,
                true));
        pieces.add(new MapPiece(context, "Tamil Nadu", "TN", "", colors[23], Color.WHITE, R.drawable.india_tamil_nadu, 434, 1428, 0, 0,
                false));
        pieces.add(new MapPiece(context, "Tripura", "TR", "", colors[24], Color.BLACK, R.drawable.india_tripura, 1270, 771, -20, 80,
                true));
        pieces.add(new MapPiece(context, "Telengana", "TS", "", colors[25], Color.WHITE, R.drawable.india_telengana, 504, 1055, -30, 0,
                false));
        pieces.add(new MapPiece(context, "Uttarakhand", "UK", "", colors[26], Color.BLACK, R.drawable.india_uttarakhand, 555, 375, 0,
                -10, false));
        pieces.add(new MapPiece(context, "Uttar Pradesh", "UP", "", colors[27], Color.BLACK, R.drawable.india_uttar_pradesh, 520,
                435, 0, 0, false));
        pieces.add(new MapPiece(context, "Ladakh", "LA", "", colors[28], Color.WHITE, R.drawable.india_ladakh, 316, 26, 30, 0, false));
        pieces.add(new MapPiece(context, "West Bengal", "WB", "", colors[29], Color.WHITE, R.drawable.india_west_bengal, 982, 615, 0, 80,
                false));
        gameView.setPieces(pieces);
        // Clear "placed" state
        for (MapPiece piece : gameView.pieces) {
            piece.placed = false;
        }
        gameView.invalidate();
        gameView.fitToScreen();
        // show the assembled map until the player starts
        for (MapPiece piece : gameView.pieces) {
            piece.x = piece.homeX;
            piece.y = piece.homeY;
        }
        gameView.invalidate();
        gameView.setOnTouchListener(touchListener);
        updateTitle("");
        // Created at the end of newGame, so newGame must run before the board receives touches.
        detector = new ScaleGestureDetector(context, new ScaleListener(this));
    }

    // Update the game status title
    public void updateTitle(String txt) {
        // Update title to reflect progress - correct/total pieces
        if (txt == null || txt.isEmpty()) {
            // Empty or null text selects the default: the progress count during play, the plain
            // title in viewing mode. A getCorrectCount of 12 and getNumPieces of 30 show India Map
            // Puzzle (12/30).
            if (playing)
                titleView.setText("India Map Puzzle ("
                        + gameView.getCorrectCount() + "/"
                        + gameView.getNumPieces() + ")");
            else
                titleView.setText("India Map Puzzle");
        } else
            titleView.setText("India Map Puzzle : " + txt);
    }

    // scatter pieces on the map
    public void scatterPieces() {
        // playing is set before updateTitle so the new title shows the progress count.
        gameView.scatter(false);
        playing = true;
        updateTitle("");
    }

    /**
     * Without pro, shows an exit dialog from R.layout.exit_dialog whose logo, cancel and exit
     * images each get their own click listener; in pro mode, a first press arms exitPending and a
     * second within 2000 ms finishes the activity and ends the process.
     */
    @Override
    public void onBackPressed() {
        if (!isPro) { // Dialog box - ask if you want to exit
            // Inflate
            View dialogView = View.inflate(this.context, R.layout.exit_dialog, null);
            ImageView logo = dialogView
                    .findViewById(R.id.imgExitLogo);
            ImageView cancel = dialogView
                    .findViewById(R.id.imgExitCancel);

            ImageView exit = dialogView.findViewById(R.id.imgExit);
            // Resize views, keeping the logo at a 528x309 aspect ratio
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            int minSize = Math.min(screenWidth, screenHeight);
            // The logo takes 80% of the shorter screen side and keeps a 528:309 shape: with a
            // 1080-pixel side it is 864 wide and 864 * 309 / 528 = 505 high after integer
            // division, and both buttons are 135 high.
            int logoWidth = minSize * 8 / 10;
            setViewSize(logo, logoWidth, logoWidth * 309 / 528);
            setViewSize(cancel, 0, minSize / 8);
            setViewSize(exit, 0, minSize / 8);

            // Show
            if (exitLogo.logoBitmap != null)
                logo.setImageBitmap(exitLogo.logoBitmap);
            else
                logo.setImageResource(exitLogo.logoResId);

            final AlertDialog dialog = new AlertDialog.Builder(this.context).setView(
                    dialogView).show();
            logo.setOnClickListener(new ExitDialogClickListener(this, dialog));
            dialogView.findViewById(R.id.imgExitCancel).setOnClickListener(new ExitCancelClickListener(this, dialog));
            dialogView.findViewById(R.id.imgExit).setOnClickListener(new ExitConfirmClickListener(this, dialog));
            dialog.setOnShowListener(new ExitDialogShowListener(this, dialogView, logo));
        } else { // PRO mode
            // Double press to exit.
            if (exitPending) {
                finish();
                System.exit(0);
            } else {
                exitPending = true;
                showToast("Press again to exit");
                // The Handler clears the flag after 2000 ms, so a later second press shows the
                // toast again instead of exiting.
                Handler hLoop = new Handler();
                hLoop.postDelayed(new Runnable() {
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Sets up the window, reads preferences and screen size, inflates the layout, starts ads and
     * billing, then builds the first game. The fullscreen flag and requestWindowFeature come
     * before setContentView, as Android requires for window features.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this); // set
                                                                            // prefs
                                                                            // before
                                                                            // onCreate
        super.onCreate(savedInstanceState);
        // Get Vibrator object to give feedback for correct positioning
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The screen is measured once here; minScreenSize later sets the snap tolerance in
        // onTouch.
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        minScreenSize = Math.min(screenWidth, screenHeight);

        setContentView(R.layout.activity_main);
        SharedPreferences prefs = this.prefs;
        contentView = findViewById(android.R.id.content);
        contentView.setKeepScreenOn(true);
        run();
        this.callback = new ActivityCallback(this);
        // isPro defaults to false when IS_PRO was never stored, and it is read before the ads and
        // billing setup below.
        basePrefs = prefs;
        isPro = prefs.getBoolean("IS_PRO", false);
        MobileAds.initialize(this, new AdsInitListener(this));
        adViewLayout = findViewById(R.id.adViewLayout);

        // Set up the billing client and connect to the billing service
        Context billingContext = this.appContext;
        if (billingContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        BillingClientImpl client = new BillingClientImpl(null, true, billingContext, this);
        billingClient = client;
        BillingCallback billingCallback = new BillingCallback(this);
        // A ready client, or a client.a value of 1 or 3, is reported straight to billingCallback
        // with a fixed response code, and no binding is attempted.
        if (client.isReady()) {
            BillingLog.logInfo("BillingClient", "Service connection is valid. No need to re-initialize.");
            billingCallback.onBillingSetupFinished(BillingResponseCode.ALREADY_CONNECTED);
        } else if (client.a == 1) {
            BillingLog.logWarning("BillingClient", "Client is already in the process of connecting to billing service.");
            billingCallback.onBillingSetupFinished(BillingResponseCode.CONNECTING);
        } else if (client.a == 3) {
            BillingLog.logWarning("BillingClient",
                    "Client was already closed and can't be reused. Please create another instance.");
            billingCallback.onBillingSetupFinished(BillingResponseCode.CLIENT_CLOSED);
        } else {
            // client.a is set to 1 before binding starts, and each failure path below sets it back
            // to 0 before reporting BILLING_UNAVAILABLE.
            client.a = 1;
            BillingConnectionParams params = client.d;
            PurchaseReceiver receiver = (PurchaseReceiver) params.receiver;
            Context receiverContext = (Context) params.context;
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // The registered flag keeps the PURCHASES_UPDATED receiver from being registered twice
            // through this receiver object.
            if (!receiver.registered) {
                receiverContext.registerReceiver((PurchaseReceiver) receiver.owner.receiver, filter);
                receiver.registered = true;
            }
            BillingLog.logInfo("BillingClient", "Starting in-app billing setup.");
            // billingCallback is handed to the connection object, so a successful bind reports
            // nothing here.
            client.g = new BillingServiceConnection(client, billingCallback);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // Only the first service matching the bind action in the com.android.vending package
            // is considered, and it is bound by explicit component only if its package is exactly
            // com.android.vending and it has a class name.
            List<ResolveInfo> list = client.e.getPackageManager().queryIntentServices(intent, 0);
            if (list != null && !list.isEmpty()) {
                ServiceInfo serviceInfo = list.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String name = serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && name != null) {
                        ComponentName componentName = new ComponentName(packageName, name);
                        Intent bindIntent = new Intent(intent);
                        bindIntent.setComponent(componentName);
                        // client.b is sent to the service as the playBillingLibraryVersion extra.
                        bindIntent.putExtra("playBillingLibraryVersion", client.b);
                        // BIND_AUTO_CREATE creates the service if needed; a false return means the
                        // system refused the bind, which is treated as billing being unavailable.
                        if (client.e.bindService(bindIntent, client.g, Context.BIND_AUTO_CREATE)) {
                            BillingLog.logInfo("BillingClient", "Service was bonded successfully.");
                        } else {
                            BillingLog.logWarning("BillingClient", "Connection to Billing service is blocked.");
                            client.a = 0;
                            BillingLog.logInfo("BillingClient", "Billing service unavailable on device.");
                            billingCallback.onBillingSetupFinished(BillingResponseCode.BILLING_UNAVAILABLE);
                        }
                    } else {
                        BillingLog.logWarning("BillingClient", "The device doesn't have valid Play Store.");
                        client.a = 0;
                        BillingLog.logInfo("BillingClient", "Billing service unavailable on device.");
                        billingCallback.onBillingSetupFinished(BillingResponseCode.BILLING_UNAVAILABLE);
                    }
                } else {
                    client.a = 0;
                    BillingLog.logInfo("BillingClient", "Billing service unavailable on device.");
                    billingCallback.onBillingSetupFinished(BillingResponseCode.BILLING_UNAVAILABLE);
                }
            } else {
                client.a = 0;
                BillingLog.logInfo("BillingClient", "Billing service unavailable on device.");
                billingCallback.onBillingSetupFinished(BillingResponseCode.BILLING_UNAVAILABLE);
            }
        }

        // These lookups must come before newGame, which writes titleView through updateTitle and
        // works on gameView; touchGuard is first used by finishPuzzle.
        titleView = findViewById(R.id.txtTitle);
        touchGuard = findViewById(R.id.touchGuard); // consumes
                                                                // touches during
                                                                // the finish
                                                                // animation
        gameView = findViewById(R.id.gameView);
        newGame();

        loadAds();
        if (!isPro) {
            // Non-pro launches build the exit promo, start StatsUploader with it and increment the
            // stored play count: a stored 4 becomes 5, and a missing key counts from 0 and stores
            // 1.
            exitLogo = new ExitLogo(); // load promo
            new StatsUploader(exitLogo, context).start();
            SharedPreferences.Editor editor = this.prefs.edit();
            int playedCount = this.prefs.getInt(playedCountKey, 0);
            editor.putInt(playedCountKey, ++playedCount).commit();
            loadAds();
        }

    }
}
