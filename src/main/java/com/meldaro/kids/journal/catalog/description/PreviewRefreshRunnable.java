/*
 * Starts the fragment's open preview animation; onViewCreated posts it to the view.
 */
package com.meldaro.kids.journal.catalog.description;

class PreviewRefreshRunnable implements Runnable {
    final DescriptionFragment fragment;
    PreviewRefreshRunnable(DescriptionFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void run() {
      fragment.previewAnimator.playOpenAnimation();
    }
  }
