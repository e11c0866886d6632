/*
 * A Scroller that runs every scroll for 1500 ms. Both startScroll overloads pass the duration
 * field to the superclass and ignore any duration the caller supplies.
 */
package com.meldaro.kids.journal.viewer;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller with a fixed duration of animation
 */
public class FixedScroller extends Scroller {
    private int duration = 1500;

    public FixedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, final int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
