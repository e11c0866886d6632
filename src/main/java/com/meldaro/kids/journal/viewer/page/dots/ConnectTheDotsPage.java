/*
 * Connect-the-dots page built on DrawPageView. Page properties name an element to reveal on
 * completion and switch the overlay's lockLast and hideLines behaviour. Dot elements get views
 * that pass touches on. The marked element stays hidden until start fades it in, and reset hides
 * it again and clears the overlay's fade.
 */
package com.meldaro.kids.journal.viewer.page.dots;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.entity.Property;
import com.meldaro.kids.journal.viewer.BlockableViewPager;
import com.meldaro.kids.journal.viewer.page.draw.DrawPageView;
import com.meldaro.kids.journal.viewer.page.draw.DrawingSurfaceView;

public class ConnectTheDotsPage extends DrawPageView {

    private Integer markedPosition;
    private ImageView markedView;
    private boolean lockLast;
    private boolean hideLines;

    public ConnectTheDotsPage(Context context,
                              JournalPage page,
                              BlockableViewPager pager,
                              int screenWidth,
                              int screenHeight) {
        super(context, page, pager, screenWidth, screenHeight);
    }

    @Override
    protected ImageView createImageView(PageElement el) {
        ImageView view = super.createImageView(el);
        // markedPosition is assigned in onPageReady, so an element is hidden only when its view is
        // created after that.
        if (markedPosition != null && el.position == markedPosition) {
            markedView = view;
            markedView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The overlay calls this when the figure is completed. The marked image fades in over one
     * second before the base start runs.
     */
    @Override
    public void start() {
        Animation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(1000);

        if (markedView != null) {
            markedView.setVisibility(View.VISIBLE);
            markedView.startAnimation(fade);
        }

        super.start();
    }

    @Override
    protected ImageView createElementView(PageElement el) {
        // Don't allow the touch event to get to the regions
        if (el.position == completionIndicator) {
            // create simple view for completion indicator
            return super.createElementView(el);
        }

        return new NoTouchImageView(this, context);
    }

    @Override
    public void reset() {
        super.reset();

        if (markedView != null) {
            markedView.setVisibility(View.GONE);
        }

        surface.clearAnimation();
    }

    @Override
    public boolean isAnimating() {
        return true;
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        // createSurface reads lockLast and hideLines, so they reach the overlay only when the
        // surface is created after these assignments. A property that is unset or not true leaves
        // its flag false.
        markedPosition = (Integer) page.getProperty(Property.ConnectTheDots.IMAGE);
        lockLast = page.getProperty(Property.ConnectTheDots.LOCK_LAST) == Boolean.TRUE;
        hideLines = page.getProperty(Property.ConnectTheDots.HIDE_LINES) == Boolean.TRUE;


    }

    @Override
    protected DrawingSurfaceView createSurface() {
        return new ConnectTheDotsOverlay(pager, context, this, lockLast, hideLines);
    }
}
