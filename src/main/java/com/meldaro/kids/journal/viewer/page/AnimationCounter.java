/*
 * Fires the listener's start once, on the limit-th tick, then ignores ticks until reset.
 */
package com.meldaro.kids.journal.viewer.page;

public class AnimationCounter {
    private PageAnimation listener;
    private int count = 0;
    private int limit;

    public AnimationCounter(int limit, PageAnimation listener) {
        this.limit = limit;
        this.listener = listener;
    }

    public void tick() {
        if (count == -1) {
            return;
        }
        // With limit 3, the first two ticks raise count to 2 and the third starts the listener; -1
        // then marks it as fired.
        if (count < limit - 1) {
            count++;
            return;
        }
        listener.start();
        count = -1;
    }

    public void reset() {
        count = 0;
    }
}
