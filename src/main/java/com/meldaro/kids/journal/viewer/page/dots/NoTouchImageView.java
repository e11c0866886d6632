package com.meldaro.kids.journal.viewer.page.dots;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Region view that never consumes touches, so the drawing overlay receives them.
 */
class NoTouchImageView extends AppCompatImageView {

    final ConnectTheDotsPage overlay;

    NoTouchImageView(ConnectTheDotsPage overlay, Context context) {
        super(context);

        this.overlay = overlay;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never consume touch events
        return false;
    }

}
