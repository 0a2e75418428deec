/*
 * Describes one puzzle piece in two parts. Fixed data is set at construction: names, colours,
 * shape bitmap, home and label placement. Play state (x, y, zOrder, placed) is changed in place by
 * GameView and the touch handling.
 */
package com.meldatia.game.mappuzzleindia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * One state of the map: its shape (the drawable's pixels, drawn in the piece's colour), its home
 * on the map and where it lies now, all in map pixels.
 */
public class MapPiece {
    public final String name, code;
    public final int color, textColor;
    public final Bitmap bitmap;
    /** Paints the bitmap's shape in exactly the piece's colour. */
    public final PorterDuffColorFilter tint;
    public final int width, height, homeX, homeY;
    /** Where the label goes, from the piece's centre. */
    public final int labelX, labelY;
    /** Small states get a small label. */
    public final boolean smallLabel;
    /**
     * x and y are the current top-left corner in map pixels. A higher zOrder is drawn later, on
     * top.
     */
    public int x, y, zOrder;
    public boolean placed;

    // The third string is passed empty for every state and not used.
    public MapPiece(Context context, String name, String code, String unused, int color,
            int textColor, int resId, int homeX, int homeY, int labelX, int labelY,
            boolean smallLabel) {
        this.name = name;
        this.code = code;
        this.color = color;
        this.textColor = textColor;
        // SRC_IN keeps the bitmap's alpha and replaces its colour, so transparent pixels stay
        // clear and every shape pixel becomes exactly color.
        this.tint = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // Width and height are in the decoded bitmap's pixels, the unit that homeX, homeY, x and y
        // share. scatter uses them to keep a piece inside the visible map.
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.homeX = homeX;
        this.homeY = homeY;
        this.labelX = labelX;
        this.labelY = labelY;
        this.smallLabel = smallLabel;
    }
}
