/*
 * Implements BaseActivity.Callback, keeping a fixed reference to the MainActivity passed at
 * construction.
 */
package com.meldatia.game.mappuzzleindia;

public class ActivityCallback implements BaseActivity.Callback{
    private final MainActivity activity;
    public ActivityCallback(MainActivity activity){
        this.activity = activity;
    }
}
