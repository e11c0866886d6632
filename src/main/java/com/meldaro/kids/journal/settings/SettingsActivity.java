/*
 * Hosts the settings screen. It sets up the toolbar with a close icon as its up button and places
 * a SettingsFragment into the settings frame.
 */
package com.meldaro.kids.journal.settings;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.meldaro.kids.journal.BaseActivity;
import com.meldaro.smeshariki.R;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_settings);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable actionBarImage = ContextCompat.getDrawable(this, R.drawable.button_close);
        getSupportActionBar().setHomeAsUpIndicator(actionBarImage);

        // Tapping the navigation icon finishes the activity through BackClickListener.
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        // replace keeps a single settings fragment in the frame each time onCreate runs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_frame, new SettingsFragment())
                .commit();


    }
}
