/*
 * Hides the library button while the description scrolls down and shows it when it scrolls up. Its
 * own visible flag makes each change of direction trigger one slide.
 */
package com.meldaro.kids.journal.catalog.description;

class ScrollVisibilityListener implements ObservableScrollView.ScrollListener {
  final DescriptionFragment fragment;
  final HidableFloatingActionButton button;
  final int scrollThreshold;
  boolean buttonVisible;
  ScrollVisibilityListener(DescriptionFragment fragment, HidableFloatingActionButton button) {
    this.fragment = fragment;
    this.button = button;
    buttonVisible = true;
    scrollThreshold = 10;
  }

  @Override
  public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
    int deltaY = Math.abs(y - oldy);

    // Steps of 10 px or less are ignored; e.g. a move from 100 to 115 (delta 15) hides a visible
    // button.
    if (buttonVisible && y > oldy && deltaY > scrollThreshold) {
      buttonVisible = false;
      button.slideOut();
    } else if (!buttonVisible && y < oldy && deltaY > scrollThreshold) {
      buttonVisible = true;
      button.slideIn();
    }
  }

  @Override
  public void onScrollIdle(ObservableScrollView scrollView) {
  }
}
