/*
 * Marks the description fragment as leaving, which makes it use default animations and skip view
 * and menu setup, then has the hosting activity show the library.
 */
package com.meldaro.kids.journal.catalog.description;

import android.view.View;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;

class ButtonClickListener implements View.OnClickListener {
  final DescriptionFragment fragment;
  ButtonClickListener(DescriptionFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.setToBeDestroyed(true);
    ((StructuredCatalogActivity) fragment.getActivity()).showMyLib(view);
  }
}
