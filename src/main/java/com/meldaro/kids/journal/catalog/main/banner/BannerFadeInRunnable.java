/*
 * Runs the banner fade-in animation on the pager, which posts this once its height is first set.
 */
package com.meldaro.kids.journal.catalog.main.banner;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.meldaro.smeshariki.R;

class BannerFadeInRunnable implements Runnable {
    final BannerPager banner;

    BannerFadeInRunnable(BannerPager bannerPager) {
        this.banner = bannerPager;
    }

    @Override
    public void run() {
        // Skips when an animation is already attached, so a repeated post does not restart the
        // fade.
        if (this.banner.getAnimation() == null) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this.banner.activity, R.anim.banner_fade_in);
            this.banner.startAnimation(fadeInAnimation);
        }
    }

}
