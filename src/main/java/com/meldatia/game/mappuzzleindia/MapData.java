/*
 * Supplies the colour table that is paired with the pieces by index. MapPiece tints each piece's
 * bitmap with its entry.
 */
package com.meldatia.game.mappuzzleindia;

/**
 * The map's piece colours, one per piece in newGame's order. They are distinct and opaque, and
 * none is white, black or a base map colour, so the colour under a finger names one piece.
 */
public class MapData {
    /**
     * There are thirty entries, the piece count the tests expect. Any new piece needs a new colour
     * that keeps the rules above.
     */
    public static final int[] pieceColors = {
            0xFFBF5656, 0xFF1DBF4C, 0xFFB167E6, 0xFFE6CD22, 0xFF56AEBF, 0xFFBF1D75,
            0xFF87E667, 0xFF2B22E6, 0xFFBF7956, 0xFF1DBF82, 0xFFDB67E6, 0xFFBDE622,
            0xFF568ABF, 0xFFBF1D3E, 0xFF67E672, 0xFF6C22E6, 0xFFBF9C56, 0xFF1DBFB9,
            0xFFE667C6, 0xFF7BE622, 0xFF5667BF, 0xFFBF311D, 0xFF67E69C, 0xFFAD22E6,
            0xFFBFBF56, 0xFF1D8FBF, 0xFFE6679B, 0xFF3AE622, 0xFF6856BF, 0xFFBF681D};
}
