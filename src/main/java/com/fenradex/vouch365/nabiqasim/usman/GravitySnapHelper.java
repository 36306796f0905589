package com.fenradex.vouch365.nabiqasim.usman;

/**
 * Snaps the home carousels to a gravity edge.
 */
public class GravitySnapHelper extends com.github.rubensousa.gravitysnaphelper.GravitySnapHelper {

    public GravitySnapHelper(int gravity, boolean enableSnapLastItem, SnapListener snapListener) {
        super(gravity, enableSnapLastItem, snapListener);
    }
}
