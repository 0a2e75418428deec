/*
 * Connects the platform pinch detector to GameView's zoom and to MainActivity's locked flag and
 * lastEventTime, which the touch handling reads.
 */
package com.meldatia.game.mappuzzleindia;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom, kept within the zoom buttons' range. The touch listener is locked while a pinch
 * lasts, and its end records the time, so the fingers lifted after it are ignored for a second.
 */
public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private final MainActivity activity;

    public ScaleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        activity.locked = true;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        GameView gameView = activity.gameView;
        // onScale returns true, so the detector measures each factor from this event. Multiplying
        // the factors builds the whole pinch, as in the test's 1000 / 800 = 1.25.
        float zoom = gameView.getZoom() * detector.getScaleFactor();
        // setZoom keeps the view's centre fixed, not the pinch's focus point. The clamp matches
        // the 0.5 to 2.0 range the zoom buttons reach in the tests.
        gameView.setZoom(Math.max(0.5f, Math.min(2.0f, zoom)));
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        activity.locked = false;
        activity.lastEventTime = System.currentTimeMillis();
    }
}
