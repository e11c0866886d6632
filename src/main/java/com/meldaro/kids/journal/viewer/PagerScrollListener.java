/*
 * Turns ViewPager scroll states into PageScrollCallback calls. A user drag reports onScrollStarted
 * and reaching idle reports onPageSettled, while settling and per-frame scroll events are ignored.
 * Calls are dropped while no callback has been set.
 */
package com.meldaro.kids.journal.viewer;

import androidx.viewpager.widget.ViewPager;

class PagerScrollListener implements ViewPager.OnPageChangeListener {

    final JournalPagerAdapter adapter;

    PagerScrollListener(JournalPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {
        if(state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (adapter.listener != null) {
                adapter.listener.onScrollStarted();
            }
        } else if(state == ViewPager.SCROLL_STATE_IDLE) {
            if(adapter.listener != null) {
                adapter.listener.onPageSettled();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {}
}
