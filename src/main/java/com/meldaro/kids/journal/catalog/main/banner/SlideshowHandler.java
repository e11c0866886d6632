/*
 * Advances the banner pager one page for each message 1, wrapping from the last page back to the
 * first.
 */
package com.meldaro.kids.journal.catalog.main.banner;

import android.os.Handler;
import android.os.Message;

import androidx.viewpager.widget.PagerAdapter;

class SlideshowHandler extends Handler {
    final BannerPager pager;

    SlideshowHandler(BannerPager bannerPager) {
        this.pager = bannerPager;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                PagerAdapter adapter = this.pager.getAdapter();
                // Ticks that arrive with no adapter or an empty list are ignored.
                if (adapter == null || adapter.getCount() <= 0) {
                    return;
                }
                // With 3 pages, page 2 goes to 0 and page 0 goes to 1; a single page stays at 0.
                this.pager.setCurrentItem(this.pager.getCurrentItem() == adapter.getCount() - 1 ? 0 : this.pager.getCurrentItem() + 1);
            default:
        }
    }
}
