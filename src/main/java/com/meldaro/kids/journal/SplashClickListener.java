package com.meldaro.kids.journal;

import android.view.View;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.util.AppHelper;

/**
 * Tap handler on the splash view that records a skip and leaves the splash at once.
 */
class SplashClickListener implements View.OnClickListener {

    final SplashActivity activity;

    SplashClickListener(@NonNull SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // report skip
        AppHelper.trackEvent(activity, "click", "splash", "click_splash_skip");

        activity.handler.removeMessages(0x0008);
        activity.handler.removeMessages(0x0003);
        // Pending messages are cleared first so the five-second one cannot fire a second time; the
        // reposted message has arg1 0, so the handler does not record the event again.
        activity.handler.sendEmptyMessageDelayed(0x0003, 0);
    }
}
