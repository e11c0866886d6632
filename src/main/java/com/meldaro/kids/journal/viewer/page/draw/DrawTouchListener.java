/*
 * Routes touches on the fill-mode zone view to the page's flood-fill painter.
 */
package com.meldaro.kids.journal.viewer.page.draw;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class DrawTouchListener implements View.OnTouchListener {

    final DrawPageView pageView;

    DrawTouchListener(DrawPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the initial press fills, so a drag does not repeat the fill along its path.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            pageView.painter.fillAt((ImageView) view, motionEvent);
            return true;
        }
        return false;
    }

}
