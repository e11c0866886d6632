/*
 * ImageView that always comes out square: it measures normally through the superclass, then
 * replaces the height with the measured width.
 */
package com.meldaro.kids.journal.catalog.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run before setMeasuredDimension, because it sets the measured width; a 120 px width
        // gives 120 x 120, whatever height the parent allowed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Let's make it square
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
