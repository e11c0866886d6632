package com.meldaro.kids.journal.catalog.error;

import android.view.View;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.util.AppHelper;

class RetryClickListener implements View.OnClickListener {

    final CatalogErrorFragment catalogErrorFragment;

    RetryClickListener(CatalogErrorFragment catalogErrorFragment) {
        this.catalogErrorFragment = catalogErrorFragment;
    }

    @Override
    public void onClick(View v) {
        // The result of getActivity() is cast to StructuredCatalogActivity. When it is null, nothing is
        // tracked and no reload starts.
        StructuredCatalogActivity activity = (StructuredCatalogActivity) catalogErrorFragment.getActivity();
        if (activity != null) {
            AppHelper.trackEvent(activity, "click", "drawer", "click_catalog_error_download_button");
            activity.loadCatalog(true);
        }
    }
}
