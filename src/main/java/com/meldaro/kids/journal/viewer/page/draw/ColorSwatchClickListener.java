/*
 * Handles a tap on a color swatch on a drawing page: it applies the swatch's color to the page and
 * moves a zoom-in highlight from the previously selected swatch to this one.
 */
package com.meldaro.kids.journal.viewer.page.draw;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.viewer.page.click.ElementClickListener;

import app.anim.effects.BaseEffect;
import app.anim.effects.ZoomInEffect;

class ColorSwatchClickListener extends ElementClickListener {

    final DrawPageView pageView;
    private final PageElement swatch;

    ColorSwatchClickListener(DrawPageView pageView, Context appContext, PageElement element, ViewPager pager, PageElement swatch) {
        super(appContext, element, pager);
        this.pageView = pageView;
        this.swatch = swatch;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // fontColor is taken as a hex string without '#', since applyColor adds one before
        // parsing.
        pageView.color = swatch.fontColor;
        pageView.applyColor();
        if (pageView.selectedView == null) {
            pageView.selectedView = view;
        } else if (pageView.selectedView.equals(view)) {
            return;
        } else {
            pageView.selectedView.clearAnimation();
            pageView.selectedView = view;
        }
        BaseEffect animation = new ZoomInEffect(pageView.context, pageView.selectedView);
        animation.setFillAfter(true);
        animation.start();
    }

}
