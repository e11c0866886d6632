/*
 * A ViewPager whose swiping can be switched off by two flags. Both must be true for touch events
 * to reach ViewPager's own handling; otherwise each event is reported as unhandled.
 */
package com.meldaro.kids.journal.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager with an ability to block touch events
 */
public class BlockableViewPager extends ViewPager {
    private boolean pagingEnabled = true;
    /**
     * Cleared by disableTouch and never set back in this class, whereas pagingEnabled can be
     * toggled either way through setPagingEnabled.
     */
    private boolean touchAllowed = true;

    public BlockableViewPager(Context context) {
        super(context);
    }

    public BlockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Disable page scroll by swipe
     */
    public void disableTouch() {
        touchAllowed = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(touchAllowed && pagingEnabled) {
            try {
                // ArrayIndexOutOfBounds, IllegalArgument and NullPointer exceptions thrown from
                // ViewPager's handling are swallowed, and the event is reported as not
                // intercepted.
                return super.onInterceptTouchEvent(event);
            } catch (ArrayIndexOutOfBoundsException e) {
                return false;
            } catch (IllegalArgumentException e) {
                return false;
            } catch (NullPointerException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(touchAllowed && pagingEnabled) {
            try {
                return super.onTouchEvent(event);
            } catch (ArrayIndexOutOfBoundsException e) {
                return false;
            } catch (IllegalArgumentException e) {
                return false;
            } catch (NullPointerException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
