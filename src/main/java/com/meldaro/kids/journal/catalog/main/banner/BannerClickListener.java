/*
 * Handles a tap on one banner page. It logs a click event with the banner's data, then acts on the
 * banner type: it opens a link, moves the enclosing catalog pager to the matching category, or
 * shows a journal's description.
 */
package com.meldaro.kids.journal.catalog.main.banner;

import android.view.View;

import com.meldaro.kids.journal.catalog.catalog.CatalogPagerAdapter;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.ViewUtils;

class BannerClickListener implements View.OnClickListener {
    final BannerPager.BannerPagerAdapter adapter;
    final BannerInfo banner;

    BannerClickListener(BannerPager.BannerPagerAdapter adapter, BannerInfo bannerInfo) {
        this.adapter = adapter;
        this.banner = bannerInfo;
    }

    @Override
    public void onClick(View v) {
        // The event is tracked before the type check, so taps on banners whose type did not parse
        // are still logged.
        AppHelper.trackEvent(adapter.context, "click", "banner", banner.data);
        // Unknown banner types have no action
        if (banner.type == null) {
            return;
        }
        switch (banner.type) {
            case LINK:
                AppHelper.openUrlOrFallback(banner.data, adapter.context, false);
                return;
            case CATEGORY:
                // Searches the parent pager's pages in order. The first category whose id equals
                // the banner data is scrolled to with animation; if none matches, the page stays
                // as it is.
                CatalogPagerAdapter catAdapter = (CatalogPagerAdapter) adapter.bannerPager.parentPager.getAdapter();
                for (int i = 0; i < catAdapter.getCount(); i++) {
                    if (catAdapter.getCategory(i).id.equals(this.banner.data)) {
                        adapter.bannerPager.parentPager.setCurrentItem(i, true);
                        return;
                    }
                }
                return;
            case JOURNAL:
                JournalInfo journalInfo = this.adapter.bannerPager.activity.getScheme().findInfoById(this.banner.data);
                // An id the scheme does not know gives null, and the tap then does nothing.
                if (journalInfo != null) {
                    ViewUtils.showDescription(this.adapter.bannerPager.activity.getFragmentHost(), null, journalInfo);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
