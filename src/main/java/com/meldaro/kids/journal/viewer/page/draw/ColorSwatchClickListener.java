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
    private final PageElement element2;

    ColorSwatchClickListener(DrawPageView pageView, Context appContext, PageElement element, ViewPager pager, PageElement element2) {
        super(appContext, element, pager);
        this.pageView = pageView;
        this.element2 = element2;
    }

    /**
     * Applies the swatch's font colour to the page, then moves the highlight animation to the
     * tapped swatch.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        pageView.color = element2.fontColor;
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
