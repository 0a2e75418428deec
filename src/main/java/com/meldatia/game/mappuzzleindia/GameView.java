/*
 * Draws the board and converts between screen and map coordinates. Callers change pieces, offsets
 * and zoom directly and redraw through invalidate or setZoom. onDraw paints the base map, then the
 * pieces by zOrder, then their labels, all under one translate-and-scale. setBaseBmpResource must
 * run before the view gets a size or is fitted, because onSizeChanged, fitToScreen and scatter all
 * read the base bitmap's size.
 */
package com.meldatia.game.mappuzzleindia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * The board: the base map with the pieces over it, drawn at map * zoom + offset on screen.
 */
public class GameView extends View {

    /** The label modes that imgTextClicked cycles through: none, codes, names. */
    public static final int[] textModes = {0, 1, 2};

    /**
     * List order is the piece index that getPiece and MapData's colours rely on. onDraw sorts a
     * copy, so drawing never reorders this list.
     */
    public ArrayList<MapPiece> pieces = new ArrayList<>();
    public int offsetX, offsetY;
    /**
     * Screen pixels per map pixel; offsetX and offsetY are the screen position of the map's
     * top-left corner.
     */
    public float zoom = 1f;
    /** The zoom at which the whole map fits the view, set once the view has a size. */
    public float defaultZoom = 1f;
    public float zoomStep = 0.25f;
    /**
     * Starts on codes (mode 1). The label button test expects the cycle 2, 0, 1 from here.
     */
    public int textMode = textModes[1];

    private Bitmap baseBmp;
    /**
     * Set when fitToScreen runs before layout, so that onSizeChanged applies the fit once the size
     * is known.
     */
    private boolean fitPending;
    private final Paint paint = new Paint();
    private final Random random = new Random();

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBaseBmpResource(int resId) {
        baseBmp = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setPieces(ArrayList<MapPiece> pieces) {
        this.pieces = pieces;
        invalidate();
    }

    public MapPiece getPiece(int index) {
        return pieces.get(index);
    }

    public int getNumPieces() {
        return pieces.size();
    }

    public int getCorrectCount() {
        int count = 0;
        for (MapPiece piece : pieces)
            if (piece.placed)
                count++;
        return count;
    }

    /**
     * Starts from 0, so it never returns a negative value. The test drag sets a piece to this plus
     * one to lift it above all others.
     */
    public int getMaxZOrder() {
        int max = 0;
        for (MapPiece piece : pieces)
            max = Math.max(max, piece.zOrder);
        return max;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public float getZoom() {
        return zoom;
    }

    // Zooms about the middle of the view, so what is shown there stays there.
    public void setZoom(float newZoom) {
        // Example: a width of 1080 gives a centre of 540. With offsetX 40 and zoom going from 1 to
        // 2, the map point under the centre is (540 - 40) / 1 = 500. The new offset is 540 - 500 *
        // 2 = -460, which puts that point back at 500 * 2 - 460 = 540. Offsets are truncated to
        // int, so each call can shift the map by under a pixel.
        offsetX = (int) (getWidth() / 2f - (getWidth() / 2f - offsetX) * newZoom / zoom);
        offsetY = (int) (getHeight() / 2f - (getHeight() / 2f - offsetY) * newZoom / zoom);
        zoom = newZoom;
        invalidate();
    }

    /**
     * The cast truncates toward zero: at zoom 2 and offset 40, screen x 39 gives -0.5, which
     * becomes 0, not -1.
     */
    public int toMapX(int screenX) {
        return (int) ((screenX - offsetX) / zoom);
    }

    public int toMapY(int screenY) {
        return (int) ((screenY - offsetY) / zoom);
    }

    // Centres the map in the view. Before the view has a size, the fit waits for onSizeChanged.
    public void fitToScreen() {
        if (getWidth() == 0) {
            fitPending = true;
            return;
        }
        // Uses the current zoom, not defaultZoom. For example, a 1000-pixel map at zoom 0.9 in a
        // 1080-pixel view gives offsetX (1080 - 900) / 2 = 90. A negative result means the map is
        // wider than the view.
        offsetX = (int) ((getWidth() - baseBmp.getWidth() * zoom) / 2);
        offsetY = (int) ((getHeight() - baseBmp.getHeight() * zoom) / 2);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // The smaller ratio makes the whole map fit: a 1080 x 1600 view and a 1200 x 1000 map give
        // min(0.9, 1.6) = 0.9. This is recomputed on every size change, but zoom only takes it on
        // a pending first fit.
        defaultZoom = Math.min((float) w / baseBmp.getWidth(), (float) h / baseBmp.getHeight());
        if (fitPending) {
            fitPending = false;
            zoom = defaultZoom;
            fitToScreen();
        }
    }

    // Moves the pieces not yet placed (all of them if asked) to random spots on the visible part
    // of the map, away from their homes.
    public void scatter(boolean all) {
        int left = Math.max(0, toMapX(0));
        int top = Math.max(0, toMapY(0));
        int right = Math.min(baseBmp.getWidth(), toMapX(getWidth()));
        int bottom = Math.min(baseBmp.getHeight(), toMapY(getHeight()));
        for (MapPiece piece : pieces) {
            if (piece.placed && !all)
                continue;
            piece.placed = false;
            for (int tries = 0; tries < 100; tries++) {
                // The random range leaves room for the piece's whole width: with a visible span of
                // 0 to 1000 and a piece 200 wide, x falls in 0 to 799. Math.max(1, ...) keeps
                // nextInt's bound positive, so when the visible span is narrower than the piece, x
                // is always left.
                piece.x = left + random.nextInt(Math.max(1, right - left - piece.width));
                piece.y = top + random.nextInt(Math.max(1, bottom - top - piece.height));
                // A spot counts as away from home when it is off by more than half the width or
                // more than half the height. If all 100 tries fail, the last spot is kept even
                // though it is near home.
                if (Math.abs(piece.x - piece.homeX) > piece.width / 2
                        || Math.abs(piece.y - piece.homeY) > piece.height / 2)
                    break;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(zoom, zoom);
        canvas.drawBitmap(baseBmp, 0, 0, null);
        // Higher zOrder draws on top; the sort is stable, so ties keep the list order.
        ArrayList<MapPiece> drawOrder = new ArrayList<>(pieces);
        drawOrder.sort((a, b) -> Integer.compare(a.zOrder, b.zOrder));
        for (MapPiece piece : drawOrder) {
            // The piece's bitmap gives its shape; its tint paints it in exactly its colour.
            paint.setColorFilter(piece.tint);
            canvas.drawBitmap(piece.bitmap, piece.x, piece.y, paint);
        }
        // The SRC_IN filter would otherwise recolour the label text with the last piece's tint, so
        // it is cleared before the labels are drawn in each piece's textColor.
        paint.setColorFilter(null);
        // Labels go over all pieces: none in mode 0, the code in mode 1, the name in mode 2.
        if (textMode != 0) {
            for (MapPiece piece : drawOrder) {
                paint.setColor(piece.textColor);
                // Sizes are in map pixels because the canvas is still scaled: at zoom 0.5, a
                // size-28 label appears 14 pixels high on screen.
                paint.setTextSize(piece.smallLabel ? 16 : 28);
                canvas.drawText(textMode == 1 ? piece.code : piece.name,
                        piece.x + piece.width / 2 + piece.labelX,
                        piece.y + piece.height / 2 + piece.labelY, paint);
            }
        }
        canvas.restore();
    }
}
