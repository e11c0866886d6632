package com.meldaro.kids.journal.viewer.page.selectseveral;

import android.view.MotionEvent;
import android.view.View;

// Remembers the last touch point so that the hint can be placed there.
class TouchTracker implements View.OnTouchListener {

    final SeveralBoard board;

    TouchTracker(SeveralBoard board) {
        this.board = board;
    }

    /**
     * Returns false so the tap still reaches the click listener. The coordinates are relative to
     * the touched view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        board.touchX = event.getX();
        board.touchY = event.getY();
        return false;
    }

}
