/*
 * Lays out children at absolute positions: each child sits at the left/top offset in its
 * PageLayoutParams, measured from the padding edge. onMeasure measures every child with this
 * view's own specs. It then sizes the view to the furthest right and bottom edge reached by any
 * visible child, plus padding. onLayout places each visible child at its offset with its measured
 * size. Both passes cast child params to PageLayoutParams, which checkLayoutParams enforces.
 */
package com.meldaro.kids.journal.viewer.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class PageLayout extends ViewGroup {

    public PageLayout(Context context) {
        super(context);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof PageLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default children size to their content and sit at the top-left corner.
        return new PageLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PageLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new PageLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                PageLayoutParams lp = (PageLayoutParams) child.getLayoutParams();
                // Offsets are not clamped, so a child can extend past this view's bounds.
                final int childLeft = parentLeft + lp.left;
                final int childTop = parentTop + lp.top;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();

        // Children are measured against this view's full specs, so a child placed far right is not
        // shrunk by its offset.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                PageLayoutParams lp = (PageLayoutParams) child.getLayoutParams();

                // A child at left 40 with measured width 100 needs 140 pixels; the largest such
                // value sets the content width.
                int childRight = lp.left + child.getMeasuredWidth();
                int childBottom = lp.top + child.getMeasuredHeight();

                maxWidth = Math.max(maxWidth, childRight);
                maxHeight = Math.max(maxHeight, childBottom);
            }
        }

        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();

        // Check against minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // resolveSize makes an EXACTLY spec override the content size and caps it under an AT_MOST
        // spec.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
                resolveSize(maxHeight, heightMeasureSpec));
    }

    public static class PageLayoutParams extends ViewGroup.LayoutParams {

        /**
         * Pixel offsets from the padded top-left corner; only the four-argument constructor sets
         * them, and the others leave them at zero.
         */
        public int left;
        public int top;

        public PageLayoutParams(int width, int height, int left, int top) {
            super(width, height);
            this.left = left;
            this.top = top;
        }

        /**
         * Inflated params read only width and height, so left and top stay zero.
         */
        public PageLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public PageLayoutParams(LayoutParams source) {
            super(source);
        }
    }
}
