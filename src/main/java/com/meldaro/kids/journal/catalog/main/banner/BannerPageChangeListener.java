package com.meldaro.kids.journal.catalog.main.banner;

import androidx.viewpager.widget.ViewPager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    final BannerPager banner;

    BannerPageChangeListener(BannerPager bannerPager) {
        this.banner = bannerPager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once idle, the next advance is queued for 5 seconds later. Dragging or settling cancels
        // any pending tick, so the slide does not move under the user's finger.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                this.banner.slideHandler.sendEmptyMessageDelayed(1, 5000);
                return;
            default:
                this.banner.slideHandler.removeMessages(1);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }
}
