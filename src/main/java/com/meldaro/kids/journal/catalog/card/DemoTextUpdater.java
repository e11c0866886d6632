/*
 * Runnable that resets the given text view to the demo button label from the presenter's activity
 * resources.
 */
package com.meldaro.kids.journal.catalog.card;

import android.widget.TextView;

import com.meldaro.smeshariki.R;

// Sets the demo button text
class DemoTextUpdater implements Runnable {

    private final CatalogItemPresenter owner;
    private final TextView view;

    DemoTextUpdater(CatalogItemPresenter owner, TextView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        view.setText(owner.activity.getString(R.string.catalog_button_demo));
    }
}
