/*
 * Stand-in for an outside support library that no registry serves: the app language helper.
 * Written from its callers; it keeps the chosen language in the default preferences under
 * key_app_language.
 */
package lib.shared.android.core.support;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Locale;

public class LanguageHelper {

    private static final String KEY = "key_app_language";

    /** The device language when the array of language codes holds it, else the array's first value. */
    public static String getDefaultLanguage(Context context, int valuesArrayRes) {
        String[] values = context.getResources().getStringArray(valuesArrayRes);
        String device = Locale.getDefault().getLanguage();
        return Arrays.asList(values).contains(device) ? device : values[0];
    }

    /** The stored language, else the default among the app's language_values. */
    public static String getLanguage(Context context) {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null);
        if (stored != null) {
            return stored;
        }
        int values = context.getResources().getIdentifier("language_values", "array", context.getPackageName());
        return values != 0 ? getDefaultLanguage(context, values) : Locale.getDefault().getLanguage();
    }

    /** Makes the language the default locale and the locale of the context's resources. */
    @SuppressWarnings("deprecation")
    public static void applyLanguage(String language, Context context) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /** A context whose resources are in the stored language. */
    public static Context wrapContext(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(getLanguage(context)));
        return context.createConfigurationContext(configuration);
    }
}
