/*
 * Counts launches and purchases in default shared preferences and reports analytics events for the
 * first three purchases. trackPurchase bumps the purchase count, reports the time since the last
 * purchase (or since first launch) and the launches since then, then stores the current date and
 * launch count as the new reference point. Writes use commit, so each value is on disk before the
 * method returns.
 */
package com.meldaro.kids.journal.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.DateUtils;
import com.meldaro.kids.journal.util.Logger;
import com.meldaro.smeshariki.R;

import java.util.Date;

public final class LaunchTracker {

    public static void setEnabled(@NonNull Context context, boolean enable) {
    }

    public static void countLaunch(@NonNull Context context) {
        SharedPreferences prefs = getPreferences(context);
        // A missing count reads as 0, so the first call stores 1.
        long number = prefs.getLong(context.getString(R.string.key_number_of_launches), 0);
        prefs.edit().putLong(context.getString(R.string.key_number_of_launches), number + 1).commit();
    }

    public static void countPurchase(@NonNull Context context) {
        SharedPreferences prefs = getPreferences(context);
        long number = prefs.getLong(context.getString(R.string.key_number_of_purchases), 0);
        prefs.edit().putLong(context.getString(R.string.key_number_of_purchases), number + 1).commit();
    }

    public static void recordFirstLaunch(@NonNull Context context) {
        getPreferences(context).edit().putString(context.getString(R.string.key_first_launch_date), DateUtils.now()).commit();
    }

    public static void trackPurchase(@NonNull Context context) {
        try {
            countPurchase(context);
            long purchaseNumber = getPreferences(context).getLong(context.getString(R.string.key_number_of_purchases), 0);
            // Read before the reference is updated below; on a first purchase the stored value is
            // absent and reads 0, so this equals the total launch count, e.g. 12 launches gives
            // 12.
            long launchesAfterLastPurchase = getLaunchCount(context) - getLaunchesAtLastPurchase(context);
            // Only the first three purchases are reported; from the fourth on, just the counters
            // and the date are updated.
            if (purchaseNumber == 1) {
                AppHelper.trackEvent(context, "purchase", "first_days", formatTimeSinceStart(context));
                AppHelper.trackEvent(context, "purchase", "first_launches", String.valueOf(launchesAfterLastPurchase));
            } else if (purchaseNumber == 2) {
                AppHelper.trackEvent(context, "purchase", "second_days", formatTimeSinceStart(context));
                AppHelper.trackEvent(context, "purchase", "second_launches", String.valueOf(launchesAfterLastPurchase));
            } else if (purchaseNumber == 3) {
                AppHelper.trackEvent(context, "purchase", "third_days", formatTimeSinceStart(context));
                AppHelper.trackEvent(context, "purchase", "third_launches", String.valueOf(launchesAfterLastPurchase));
            }

            getPreferences(context).edit().putString(context.getString(R.string.key_last_purchase_date), DateUtils.now()).commit();
            getPreferences(context).edit().putLong(context.getString(R.string.key_last_purchase_launches), getLaunchCount(context)).commit();
        } catch (Exception ex) {
            Logger.logError("Error tracking purchase", ex);
        }
    }

    private static String formatTimeSinceStart(@NonNull Context context) {
        final SharedPreferences prefs = getPreferences(context);
        // The start is the last purchase date when one is stored, otherwise the first launch date;
        // this runs before trackPurchase saves the new date, so it measures the gap from the
        // previous purchase.
        Date begin = DateUtils.parseDate(context, prefs.getString(context.getString(prefs.contains(context.getString(R.string.key_last_purchase_date)) ? R.string.key_last_purchase_date : R.string.key_first_launch_date), null));
        Date end = new Date();
        long diff = end.getTime() - begin.getTime();
        // Integer division with 30-day months and 12-month years: 29 days gives "29 D", 45 days
        // gives "1 M", and 400 days gives 13 months and so "1 Y".
        long numberOfDays = diff / (1000 * 60 * 60 * 24);
        if (numberOfDays < 30) {
            return numberOfDays + " D";
        }
        long numberOfMonths = numberOfDays / 30;
        if (numberOfMonths < 12) {
            return numberOfMonths + " M";
        }
        long numberOfYears = numberOfMonths / 12;
        return numberOfYears + " Y";
    }

    private static long getLaunchCount(@NonNull Context context) {
        return getPreferences(context).getLong(context.getString(R.string.key_number_of_launches), 0);
    }

    private static long getLaunchesAtLastPurchase(@NonNull Context context) {
        return getPreferences(context).getLong(context.getString(R.string.key_last_purchase_launches), 0);
    }

    private static SharedPreferences getPreferences(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
