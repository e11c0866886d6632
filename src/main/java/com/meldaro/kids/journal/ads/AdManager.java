/*
 * Static ad entry points taking an activity, one with a completion runnable, alongside a fixed
 * array of ad network names.
 */
package com.meldaro.kids.journal.ads;

import android.app.Activity;

public class AdManager {
    public static void initAds(Activity activity) {

    }

    public static void showAdThenRun(Activity activity, Runnable completion) {

    }

    private static final String[] networks = new String[]{
            "adcolony", "avocarrot", "flurry", "pubnative", "mmedia"
    };
}
