/*
 * Shows a screen with a close-icon toolbar and a WebView that loads a promo page whose address
 * AppHelper builds from a relative path. Tapping the navigation icon runs OurAppsCloseListener,
 * which finishes this activity.
 */
package com.meldaro.kids.journal.catalog.ourapps;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.meldaro.kids.journal.BaseActivity;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.smeshariki.R;

public class OurAppsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_apps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.drawer_our_apps);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.button_close);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        toolbar.setNavigationOnClickListener(new OurAppsCloseListener(this));

        WebView webView = findViewById(R.id.our_apps_webview);
        // JavaScript is enabled for the loaded page. Overview mode together with the wide viewport
        // scales the page to fit the view's width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // AppHelper.getPromoUrl turns the relative path into a full address, using this activity
        // as context.
        webView.loadUrl(AppHelper.getPromoUrl(this, "apps/index.html"));
    }
}
