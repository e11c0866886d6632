/*
 * Fetches the banner list off the main thread. Back on the main thread, it either hides the pager
 * or gives it a new adapter over the list.
 */
package com.meldaro.kids.journal.catalog.main.banner;

import android.os.AsyncTask;
import android.view.View;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.util.AppHelper;

import shared.commons.app.core.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

class BannerLoadTask extends AsyncTask<Void,Void,List<BannerInfo>> {
    final BannerPager banner;
    final StructuredCatalogActivity activity;

    BannerLoadTask(BannerPager bannerPager, StructuredCatalogActivity structuredCatalogActivity) {
        this.banner = bannerPager;
        this.activity = structuredCatalogActivity;
    }

    @Override
    protected List<BannerInfo> doInBackground(Void... params) {
        String url = AppHelper.getBannerUrl(this.activity, "banner.xml");
        // When offline or unreachable, this returns an empty list without fetching. The || stops
        // early, so reachability is not probed while offline.
        return (!NetworkUtils.isConnected(this.activity) || !AppHelper.isUrlReachable(url)) ? new ArrayList<BannerInfo>() : BannerInfo.loadBanners(url);
    }

    @Override
    protected void onPostExecute(List<BannerInfo> banners) {
        if (banners.isEmpty()) {
            this.banner.setAdapter(null);
            this.banner.setVisibility(View.GONE);
            return;
        }
        // The adapter is an inner class of the pager, so it is created through the pager instance;
        // its constructor also resets the pager height so the pager is sized again.
        this.banner.setAdapter(this.banner.new BannerPagerAdapter(this.activity, banners));
        this.banner.setVisibility(View.VISIBLE);
    }
}
