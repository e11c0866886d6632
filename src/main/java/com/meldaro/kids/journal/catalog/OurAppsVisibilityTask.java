package com.meldaro.kids.journal.catalog;

import android.os.AsyncTask;

import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.smeshariki.R;

import shared.commons.app.core.util.NetworkUtils;

// Shows or hides "Our apps" menu item depending on whether the promo icon is reachable
class OurAppsVisibilityTask extends AsyncTask<Void, Void, Boolean> {

    private final StructuredCatalogActivity activity;

    OurAppsVisibilityTask(StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs off the main thread; isConnected short-circuits so no reachability request is made while
     * offline.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        return NetworkUtils.isConnected(activity) &&
                AppHelper.isUrlReachable(AppHelper.getPromoUrl(activity, "icon.png"));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Only an explicit TRUE shows the item; a null result hides it.
        activity.navigationView.getMenu().findItem(R.id.drawer_our_apps).setVisible(result == Boolean.TRUE);
    }
}
