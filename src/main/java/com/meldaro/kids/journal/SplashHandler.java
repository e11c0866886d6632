/*
 * Handler that, on message 0x0003, finishes the splash activity and opens the catalog; other
 * messages are ignored because dispatchMessage never calls super.
 */
package com.meldaro.kids.journal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.util.AppHelper;

class SplashHandler extends Handler {

    final SplashActivity activity;

    private boolean dispatched = false;

    SplashHandler(@NonNull SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if(msg.what == 0x0003) {
            dispatched = true;
            // Only the timed message from onCreate carries arg1 345, so that path records the skip
            // event here; the tap path records it in the listener instead.
            if (msg != null && msg.arg1 == 345) {
                AppHelper.trackEvent(activity, "click", "splash", "click_splash_skip");
            }

            activity.finish();
            activity.startActivity(new Intent(activity, StructuredCatalogActivity.class));
        }
    }
}
