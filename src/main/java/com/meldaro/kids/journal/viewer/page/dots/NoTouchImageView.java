/*
 * Image view that never consumes touches, so events on a dot pass on to other views such as the
 * drawing surface.
 */
package com.meldaro.kids.journal.viewer.page.dots;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

class NoTouchImageView extends AppCompatImageView {

    final ConnectTheDotsPage page;

    NoTouchImageView(ConnectTheDotsPage page, Context context) {
        super(context);

        this.page = page;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never consume touch events
        return false;
    }

}
