/*
 * Reacts to a change of the app language preference in the settings fragment: it shows the title
 * matching the new value as the summary and sets the show_general_screen flag in default shared
 * preferences.
 */
package com.meldaro.kids.journal.settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.meldaro.kids.journal.util.AppHelper;

class LanguageChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingsFragment fragment;

    LanguageChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        final String stringValue = (String) value;
        preference.setSummary(fragment.findTitleForValue(stringValue));
        PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putBoolean("show_general_screen", true).commit();
        AppHelper.isAcraEnabled(fragment.getActivity());
        // Returning true lets the preference store the new value.
        return true;
    }
}
