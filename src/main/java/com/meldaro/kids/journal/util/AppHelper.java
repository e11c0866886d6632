/*
 * Static helpers for the journal app: opening URLs with a store-specific host fallback, reading
 * the sound and ACRA preferences, building store-dependent banner and promo URLs, showing purchase
 * and connectivity errors, checking URL reachability, and saving purchases to default shared
 * preferences and the JournalInfo objects. Most behaviour that depends on the store comes from
 * StoreSettings.store.
 */
package com.meldaro.kids.journal.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.meldaro.kids.journal.config.ServerConfig;
import com.meldaro.kids.journal.entity.JournalInfo;
import shared.commons.app.core.store.StoreType;
import shared.commons.app.core.util.AppInfo;
import shared.commons.app.core.util.NetworkUtils;
import com.meldaro.smeshariki.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class AppHelper {

    /**
     * Same as openUrlOrFallback with the browser fallback enabled.
     */
    public static void openUrl(String url, Context context) {
        openUrlOrFallback(url, context, true);
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        isAcraEnabled(context);
    }

    /**
     * String.replace swaps every "data" in the base URL for "banner", then appends the store path
     * and id. For example, a base ending in "data/" with the Amazon store and app key K ends in
     * "banner/amazon/K/" plus the id.
     */
    public static String getBannerUrl(Context context, String journalId) {
        String baseUrl = ServerConfig.getBaseUrl();
        baseUrl = baseUrl.replace("data", "banner");
        return  baseUrl + getStorePath(context) + journalId;
    }

    /**
     * Before Honeycomb, execute() already ran tasks in parallel; from Honeycomb on it runs them
     * serially, so the thread-pool executor is used to keep them concurrent.
     */
    public static <T> void executeTask(AsyncTask task, T... params) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            task.execute(params);
        else
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Any exception from startActivity, for example no activity to handle the intent, is caught.
     * With fallback, the URL's old store host is swapped for the new one and opened through
     * openUrlInBrowser, which logs its own failure. Without fallback, the failure is dropped
     * silently.
     */
    public static void openUrlOrFallback(String url, Context context, boolean fallback) {
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(url));
            context.startActivity(viewIntent);
        } catch (Exception ex) {
            if (fallback) {
                StoreType store = StoreSettings.store;
                openUrlInBrowser(context, url.replace(store.oldHost, store.newHost));
            }
        }
    }

    /**
     * A null context counts as sound on, and an unset preference defaults to true.
     */
    public static boolean isSoundEnabled(Context context) {
        if (context == null) {
            return true;
        }
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_use_sound), true);
    }

    /**
     * Defaults to true when unset; the context must not be null.
     */
    public static boolean isAcraEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_acra_enabled), true);
    }

    /**
     * Vibrates for 35 ms; this requires the VIBRATE permission.
     */
    public static void vibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
                .vibrate(35);
    }

    /**
     * Code 3 shows a dialog unless the purchase was cancelled; a BadTokenException from a window
     * that is gone is ignored. Every other code shows a toast.
     */
    public static void showPurchaseError(Context context, int code, boolean cancelled) {
        if (code == 3) {
            if (!cancelled) {
                try {
                    new AlertDialog.Builder(context)
                            .setMessage(R.string.error_in_app_not_available)
                            .setNegativeButton(R.string.button_close, null)
                            .create().show();
                } catch (WindowManager.BadTokenException ignored) {
                }
            }
        } else {
            Toast.makeText(context, R.string.error_no_google_play_account,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds the flags to the activity's own intent and relaunches it. CLEAR_TOP drops any
     * activities above an existing instance, and NO_ANIMATION suppresses the transition.
     */
    public static void restartActivity(Activity activity) {
        Intent intent = activity.getIntent();
        activity.fileList();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    public static void openUrlInBrowser(Context context, String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (Exception e) {
            Logger.logError("Error opening url: " + url, e);
        }
    }

    public static boolean isConnected(Context context) {
        return isConnectedOrNotify(context, R.string.error_no_connection);
    }

    /**
     * Shows the error dialog only when offline; the connectivity result is returned either way.
     */
    public static boolean isConnectedOrNotify(Context context, int errorResId) {
        boolean result = NetworkUtils.isConnected(context);
        if (!result) {
            DialogUtils.showErrorResource(context, errorResId, null);
        }
        return result;
    }

    /**
     * For example ("a", "b") gives "a_b"; a null argument becomes the text "null".
     */
    public static String joinWithUnderscore(String s1, String s2) {
        return s1 + '_' + s2;
    }

    public static boolean isGooglePlayStore() {
        return StoreSettings.store == StoreType.GOOGLE_PLAY;
    }

    public static boolean isAmazonStore() {
        return StoreSettings.store == StoreType.AMAZON;
    }

    public static boolean isChinaStore() {
        return StoreSettings.store == StoreType.CHINA;
    }

    /**
     * Google Play, and any store not listed, maps to "android". For example, the Samsung store
     * with app key K gives "samsung/K/".
     */
    private static String getStorePath(Context context) {
        String store = "android";
        if (StoreSettings.store == StoreType.AMAZON) {
            store = "amazon";
        } else if (StoreSettings.store == StoreType.SAMSUNG_STORE) {
            store = "samsung";
        } else if (StoreSettings.store == StoreType.CHINA) {
            store = "china";
        }

        String app = AppInfo.getAppKey(context);

        return store + "/" + app + "/";
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Sends a HEAD request and returns true only for HTTP 200, so with redirects disabled a 3xx
     * answer counts as unreachable. setFollowRedirects is static and changes the default for every
     * later HttpURLConnection in the process. This does network I/O, so it must not run on the
     * main thread.
     */
    public static boolean isUrlReachable(String urlString) {
        HttpURLConnection connection = null;
        try {
            HttpURLConnection.setFollowRedirects(false);
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setRequestMethod("HEAD");
            return (connection.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The preference key is the id plus "_promo" or "_purchased", written asynchronously with
     * apply(). The pack and every contained journal are marked purchased; contained journals are
     * marked subscribed only when isSubscription is Boolean.TRUE, so null counts as false.
     */
    public static void savePurchase(JournalInfo info, Context context, boolean promo) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(info.id + (promo ? "_promo" : "_purchased"), true).apply();
        info.purchased = true;
        for (JournalInfo ji : info.journalsInfo) {
            ji.purchased = true;
            if (info.isSubscription == Boolean.TRUE) {
                ji.subscribed = true;
            } else {
                ji.subscribed = false;
            }
        }
    }

    public static void grantPurchase(JournalInfo info, Context context) {
        savePurchase(info, context, false);
    }

    /**
     * Uses the same store path as banner URLs, appended to the promo_address setting.
     */
    public static String getPromoUrl(Context context, String id) {
        String baseUrl = context.getString(R.string.promo_address);
        return baseUrl + getStorePath(context) + id;
    }
}
