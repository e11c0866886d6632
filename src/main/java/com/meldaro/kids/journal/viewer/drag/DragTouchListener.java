/*
 * Hands the first touch-down on a page element to its DragPageView through onElementTouch, passing
 * the element and the pair's shadow flag, and returns that method's answer as whether the touch
 * was consumed.
 */
package com.meldaro.kids.journal.viewer.drag;

import android.view.MotionEvent;
import android.view.View;

import com.meldaro.kids.journal.entity.DragPair;
import com.meldaro.kids.journal.entity.PageElement;

/**
 * Only ACTION_DOWN starts a drag. After that the parent intercepts, because the controller reports
 * dragging.
 */
class DragTouchListener implements View.OnTouchListener {

    final DragPageView owner;
    final DragPair pair;
    final PageElement element;

    DragTouchListener(DragPageView owner, DragPair dragPair, PageElement element) {
        this.owner = owner;
        this.pair = dragPair;
        this.element = element;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stays false for moves, lifts and cancels, so this listener consumes none of them.
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With no pair there is no shadow, so the dragged view is hidden instead of faded.
                Boolean drawShadow = pair == null ? false : pair.drawShadow;
                result = owner.onElementTouch(v, drawShadow, element);
                break;
        }
        return result;
    }
}
