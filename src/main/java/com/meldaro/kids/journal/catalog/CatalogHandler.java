/*
 * Message handler for the catalog activity: 1 refreshes fragments, 4 clears the exit-warning flag,
 * 5 counts launches toward the rate dialog, 6 reloads the catalog when the last update is over a
 * week old, and 7 resets to an empty catalog and restarts the activity. Other codes go to the
 * normal Handler dispatch.
 */
package com.meldaro.kids.journal.catalog;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.catalog.empty.CatalogEmptyFragment;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.DateUtils;
import com.meldaro.kids.journal.util.Logger;
import com.meldaro.smeshariki.R;

import java.util.Date;

class CatalogHandler extends Handler {

    final StructuredCatalogActivity activity;

    CatalogHandler(@NonNull StructuredCatalogActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * A missing date means a first run, so the current time is saved and an update is due.
     * Otherwise the threshold is 7*24*60*60*1000 = 604,800,000 ms: an update eight days old
     * returns true and one six days old returns false.
     */
    private boolean isUpdateDue() {
        String date = activity.prefs.getString(activity.getString(R.string.key_last_update), null);
        if (date == null) {
            // new install
            DateUtils.saveLastUpdate(activity);
            return true;
        }
        Date lastUpdate = DateUtils.parseDate(activity, date);
        Date now = new Date();
        long diff = now.getTime() - lastUpdate.getTime();
        return diff > 7 * 24 * 60 * 60 * 1000;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                activity.refreshFragments();
                break;
            }
            case 4: {
                activity.exitWarningShown = false;
                break;
            }
            case 5: {
                int rateLaunches = activity.prefs.getInt(activity.getString(R.string.key_rate_number_of_launches), 0);
                // The counter stops at 5: a stored 4 becomes 5 and shows dialog 0x0001 on the
                // Google Play store only; at 5 nothing changes until the rate-later listener
                // resets it to 0.
                if (rateLaunches < 5) {
                    activity.prefs.edit().putInt(activity.getString(R.string.key_rate_number_of_launches), ++rateLaunches).apply();
                    if (rateLaunches == 5 && AppHelper.isGooglePlayStore()) {
                        activity.showDialog(0x0001);
                    }
                }
                break;
            }
            case 6: {
                if (isUpdateDue()) {
                    Logger.logMessage("checking for update");
                    activity.loadCatalog(true, false);
                } else {
                    Logger.logMessage("not checking for update");
                }
                break;
            }
            case 7: {
                activity.scheme = null;
                activity.showFragment(new CatalogEmptyFragment(""), 0, false);
                AppHelper.restartActivity(activity);
                break;
            }
            default:
                super.dispatchMessage(msg);
        }
    }
}
