/*
 * Closes an open top panel when a touch goes down on the pager. It returns false, leaving the
 * event unconsumed, so the pager still handles the touch and swipes keep working.
 */
package com.meldaro.kids.journal.viewer;

import android.view.MotionEvent;
import android.view.View;

class TopPanelTouchListener implements View.OnTouchListener {

    final JournalActivity activity;

    TopPanelTouchListener(JournalActivity activity) {
        this.activity = activity;
    }

    /** Close the panel when user touches journal page */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && activity.topPanel.isOpen())
        {
            activity.topPanel.setOpen(false, true);
        }

        return false;
    }
}
