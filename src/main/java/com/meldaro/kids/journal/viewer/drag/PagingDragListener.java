/*
 * Stops the pager from swiping while a drag runs, and turns very short drags into clicks on the
 * dragged view.
 */
package com.meldaro.kids.journal.viewer.drag;

import android.view.View;

class PagingDragListener implements DragController.DragListener {

    final DragPageView owner;
    private long clickTimeoutMs;
    private long pressTimeMs;
    private View pressedView;

    PagingDragListener(DragPageView owner) {
        this.owner = owner;
        clickTimeoutMs = 150;
        pressTimeMs = 0;
        pressedView = null;
    }

    @Override
    public void onDragStart(DragTarget dragTarget, Object data) {
        pressTimeMs = System.currentTimeMillis();
        pressedView = (View)dragTarget;
        owner.pager.setPagingEnabled(false);
    }

    @Override
    public void onDragEnd() {
        owner.pager.setPagingEnabled(true);
        // A drag ending within 150 ms of its start counts as a tap, and performClick is called on
        // the view.
        if (System.currentTimeMillis() - pressTimeMs < clickTimeoutMs) {
            pressedView.performClick();
            pressedView = null;
        }
    }
}
