/*
 * Builds the settings screen from an XML resource and removes, hides or disables entries depending
 * on the store and feature flags. It keeps the language titles and values read in
 * onCreatePreferences, which LanguageChangeListener uses to turn a value into its title. Static
 * helpers start loading the server list and show the server selection dialog.
 */
package com.meldaro.kids.journal.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.meldaro.kids.journal.config.ServerConfig;
import com.meldaro.kids.journal.config.FeatureFlags;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.smeshariki.R;

import java.util.Arrays;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Parallel arrays: the title at index i belongs to the value at index i. Both are filled in
     * onCreatePreferences before any lookup.
     */
    private String[] languageTitles;
    private String[] languageValues;

    public static void loadServerList(Context context, Runnable refreshRun) {
        new ServerListLoader(context, refreshRun).execute(context.getString(R.string.servers_address));
    }

    /**
     * Linear search. An unknown or null value matches nothing and falls back to languageTitles[0].
     */
    String findTitleForValue(String value) {
        for (int i = 0; i < languageValues.length; i++) {
            if (languageValues[i].equals(value)) {
                return languageTitles[i];
            }
        }
        return languageTitles[0];
    }

    /**
     * The preselected row is the index of the current mirror URL in addresses, or -1 when it is
     * absent, which leaves no row checked.
     */
    static void showServerDialog(Context context, String[] servers, String[] addresses, Runnable refreshRun) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.pref_server_address_title)
                .setSingleChoiceItems(servers, Arrays.asList(addresses).indexOf(ServerConfig.getMirrorUrl()), new ServerSelectListener(context, addresses, refreshRun))
                .setCancelable(true)
                .create().show();
    }

    @Override
    public void setDivider(Drawable divider) {
        super.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setDividerHeight(int height) {
        super.setDividerHeight(0);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.settings);
        languageTitles = getResources().getStringArray(R.array.language_entries);
        languageValues = getResources().getStringArray(R.array.language_values);

        PreferenceGroup mainGroup = findPreference("settings_root");
        PreferenceGroup generalGroup = findPreference("general");

        mainGroup.removePreference(findPreference("development"));

        // Only one of the autoplay and start over entries stays: with the start over flag set,
        // autoplay is removed, otherwise start over is.
        generalGroup.removePreference(findPreference(FeatureFlags.hasStartOverOption() ?
                getString(R.string.key_autoplay) :
                getString(R.string.key_start_over)));

        if (!AppHelper.isGooglePlayStore()) {
            mainGroup.removePreference(findPreference("google_play"));
        }
        if (AppHelper.isAmazonStore()) {
            mainGroup.removePreference(findPreference("social_section"));
            findPreference("policy").setVisible(false);
        }

        if (FeatureFlags.arePlaybackSettingsLocked()) {
            findPreference(getString(R.string.key_use_sound)).setEnabled(false);
            findPreference(getString(R.string.key_text_enabled)).setEnabled(false);
            findPreference(getString(R.string.key_start_over)).setEnabled(false);
        }

        findPreference(getString(R.string.key_version)).setSummary("2.2.6");

        ListPreference languagePreference = findPreference(getString(R.string.key_app_language));
        if(AppHelper.isAmazonStore()) {
            generalGroup.removePreference(languagePreference);
        } else {
            languagePreference.setSummary(findTitleForValue(languagePreference.getValue()));
            languagePreference.setOnPreferenceChangeListener(new LanguageChangeListener(this));
        }


    }
}
