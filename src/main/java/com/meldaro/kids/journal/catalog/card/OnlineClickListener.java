/*
 * Logs two analytics events for each tap, then passes the presenter's journal to onDownloadClick.
 */
package com.meldaro.kids.journal.catalog.card;

import android.view.View;
import android.widget.TextView;

import com.meldaro.kids.journal.util.AppHelper;

// Responds to a click on the online reading button.
class OnlineClickListener implements View.OnClickListener {

    private final CatalogItemPresenter owner;
    private final TextView view;

    OnlineClickListener(CatalogItemPresenter owner, TextView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        AppHelper.trackEvent(owner.activity, "catalog", "online", "click_online_button");
        AppHelper.trackEvent(owner.activity, "catalog", "online", "click_online_free");
        // Passes the view given to the constructor; the onClick parameter shadows that field and
        // is not used.
        owner.onDownloadClick(owner.journalInfo, this.view);
    }
}
