/*
 * Runnable that switches a card to its installed look by setting the open and installed labels on
 * the buy and price views, then refreshes the catalog.
 */
package com.meldaro.kids.journal.catalog.card;

import com.meldaro.smeshariki.R;

class InstalledUiUpdater implements Runnable {

	private final CatalogItemPresenter owner;

	InstalledUiUpdater(CatalogItemPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.holder.buyButton.setText(this.owner.activity.getString(R.string.catalog_action_open));
		this.owner.holder.priceView.setText(this.owner.activity.getString(R.string.catalog_state_installed));
		this.owner.refreshCatalog();
	}
}
