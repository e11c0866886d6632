/*
 * Prepares process-wide state when the app starts: a tracking switch, the storage path used by the
 * file helpers, server and mirror addresses chosen by store, the device class from the screen
 * size, and the UI language. Device and language are worked out again on every configuration
 * change, so readers of the static device field see the current screen. A non-journal build on the
 * China or Amazon store stops start-up with an exception.
 */
package com.meldaro.kids.journal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.preference.PreferenceManager;

import com.meldaro.kids.journal.config.ServerConfig;
import com.meldaro.kids.journal.entity.enums.Device;
import com.meldaro.kids.journal.config.FeatureFlags;
import com.meldaro.kids.journal.tracking.LaunchTracker;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.DisplayUtils;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.smeshariki.R;

import java.io.File;

import lib.shared.android.core.support.LanguageHelper;

public class JournalApplication extends Application {

    /**
     * Device class for the current screen, shared statically; it stays null until onCreate runs
     * initDevice.
     */
    public static Device device;

    @Override
    public void onCreate() {
        super.onCreate();

        boolean enabled = AppHelper.isAcraEnabled(this);
        LaunchTracker.setEnabled(this, enabled);

        try {
            // External files may be unavailable, which gives null, so the internal files dir is
            // the fallback; if both fail or throw, FileUtils.externalFilesDir keeps its earlier
            // value.
            File filesDir = getExternalFilesDir(null);
            if (filesDir == null) {
                filesDir = getFilesDir();
            }
            if (filesDir != null) {
                FileUtils.externalFilesDir = filesDir.getAbsolutePath();
            }
        } catch (Exception ex) {
        }


        String mirrorUrl;
        // Both store branches point the base URL and the mirror at the same store mirror, while
        // the default branch takes the base URL and the mirror from two separate string resources.
        if (AppHelper.isChinaStore()) {
            if (!FeatureFlags.isJournalBuild()) {
                throw new IllegalStateException("China only supports Journals!!");
            }
            mirrorUrl = "http://cn.mirror.example/data/";
            ServerConfig.setBaseUrl(mirrorUrl);
        } else if (AppHelper.isAmazonStore()) {
            if (!FeatureFlags.isJournalBuild()) {
                throw new IllegalStateException("Amazon only supports Journals!!");
            }
            mirrorUrl = "http://am.mirror.example/data/";
            ServerConfig.setBaseUrl(mirrorUrl);
        } else {
            mirrorUrl = getString(R.string.test_server_address);
            ServerConfig.setBaseUrl(getString(R.string.server_address));
        }
        ServerConfig.setMirrorUrl(mirrorUrl);


        initDevice();

        setupLanguage(this);
    }

    private void initDevice() {
        Point point = ViewUtils.getRealScreenSize(this);
        device = DisplayUtils.findBuildDevice(point.x, point.y);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initDevice();
        setupLanguage(this);
    }

    private static void setupLanguage(Context context) {
        // Falls back to the given context when no application context is returned.
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // A language is stored only when the key is missing, so a choice saved earlier survives
        // restarts; on first launch the default from language_values is saved and then applied
        // below.
        if (!preferences.contains(applicationContext.getString(R.string.key_app_language))) {
            String language = LanguageHelper.getDefaultLanguage(applicationContext, R.array.language_values);
            preferences.edit().putString(applicationContext.getString(R.string.key_app_language), language).apply();
        }
        LanguageHelper.applyLanguage(LanguageHelper.getLanguage(applicationContext), applicationContext);
    }
}
