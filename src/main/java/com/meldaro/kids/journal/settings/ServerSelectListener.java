/*
 * Handles a tap on a server in the selection dialog. It deletes the local catalog, resets the
 * stored version for the current language and saves the chosen address. It then points the server
 * configuration at that address, closes the dialog and runs the optional refresh callback.
 */
package com.meldaro.kids.journal.settings;

import android.content.Context;
import android.content.DialogInterface;

import androidx.preference.PreferenceManager;

import com.meldaro.kids.journal.config.ServerConfig;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.smeshariki.R;

import lib.shared.android.core.support.LanguageHelper;

final class ServerSelectListener implements DialogInterface.OnClickListener {

    final Context context;
    final String[] addresses;
    final Runnable callback;

    ServerSelectListener(Context context, String[] addresses, Runnable refreshRun) {
        this.context = context;
        this.addresses = addresses;
        this.callback = refreshRun;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row, an index into addresses, which is in the same order as the
        // titles shown in the dialog.
        FileUtils.deleteCatalog(context);
        // Reset the stored current version and remember the chosen server
        String versionKey = context.getString(R.string.key_current_version) + LanguageHelper.getLanguage(context);
        // commit() writes synchronously, before the server addresses change and the callback runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat(versionKey, 0)
                .putString("development", addresses[which])
                .putBoolean("show_general_screen", true)
                .commit();

        ServerConfig.setMirrorUrl(addresses[which]);
        ServerConfig.setBaseUrl(addresses[which]);
        dialog.dismiss();
        // The callback may be null. It runs only after both server URLs have been updated.
        if (callback != null) {
            callback.run();
        }
    }
}
