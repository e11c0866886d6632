/*
 * Shows the about screen with a toolbar whose up arrow is replaced by a close icon, and fills two
 * text views from format strings. Tapping the navigation icon runs AboutCloseListener, which
 * finishes this activity.
 */
package com.meldaro.kids.journal.catalog.ourapps;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.meldaro.kids.journal.BaseActivity;
import com.meldaro.smeshariki.R;

import java.util.Calendar;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // These calls must come after setSupportActionBar, which installs the layout's toolbar as
        // the action bar they change.
        getSupportActionBar().setTitle(R.string.drawer_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.button_close);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        toolbar.setNavigationOnClickListener(new AboutCloseListener(this));

        // The app name and the literal fill the first format string. The third text gets the
        // device's current calendar year each time the screen is created.
        String text = getString(R.string.activity_about_text_1, getString(R.string.app_name), "2.2.6");
        ((TextView) findViewById(R.id.about_text)).setText(text);
        ((TextView) findViewById(R.id.about_text_3)).setText(getString(R.string.activity_about_text_3,
                Calendar.getInstance().get(Calendar.YEAR)));
    }

}
