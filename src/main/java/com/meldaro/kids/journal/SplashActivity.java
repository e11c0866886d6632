/*
 * Splash screen that leaves for the catalog after a five-second timer or on a tap, and goes
 * straight to the catalog when opened from a push notification. The handler posts message 0x0003
 * to itself; the click listener and onDestroy cancel or repost it, and the handler does the final
 * finish-and-start.
 */
package com.meldaro.kids.journal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.config.FeatureFlags;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.smeshariki.R;

public class SplashActivity extends Activity {

    Handler handler;

    /**
     * The handler is built in the constructor, before onCreate, so the click listener and the
     * timer share one instance.
     */
    public SplashActivity() {
        handler = new SplashHandler(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (FeatureFlags.isPortraitOnly()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Bundle extras = getIntent().getExtras();
        // A push-opened launch skips the layout and the timer; returning here leaves no pending
        // message.
        if (extras != null && extras.getBoolean(getString(R.string.key_push_clicked), false)) {
            // push click
            AppHelper.trackEvent(this, "application", "push", "push_click");

            finish();

            startActivity(new Intent(this, StructuredCatalogActivity.class));
            return;
        }
        setContentView(R.layout.splash);

        final View splashView = findViewById(R.id.splash);
        splashView.setOnClickListener(new SplashClickListener(this));

        Message msg = new Message();
        msg.what = 0x0003;
        msg.arg1 = 345;
        handler.sendMessageDelayed(msg, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so the handler cannot start the catalog after this activity
        // is gone.
        handler.removeMessages(0x0003);
        handler.removeMessages(0x0008);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
