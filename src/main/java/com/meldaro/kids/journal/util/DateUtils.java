/*
 * Formats and parses dates with the default locale's date-time format, and stores the current time
 * as the last-update preference.
 */
package com.meldaro.kids.journal.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.meldaro.smeshariki.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String now() {
        return SimpleDateFormat.getDateTimeInstance().format(new Date());
    }

    /**
     * Text that cannot be parsed stores now as the last update and returns the current date, so
     * callers cannot tell a failure from a fresh value.
     */
    public static Date parseDate(Context context, String dateAsString) {
        try {
            return SimpleDateFormat.getDateTimeInstance().parse(dateAsString);
        } catch (ParseException e) {
            e.printStackTrace();
            saveLastUpdate(context);
            return new Date();
        }
    }

    /**
     * commit() writes synchronously, unlike apply().
     */
    public static void saveLastUpdate(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.key_last_update), now()).commit();
    }
}
