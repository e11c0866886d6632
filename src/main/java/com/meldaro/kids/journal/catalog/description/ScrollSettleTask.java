/*
 * Runnable that tells the ObservableScrollView's listener the scroll is idle when a touch was
 * handled and none is active, then resets touchHandled and idleTask.
 */
package com.meldaro.kids.journal.catalog.description;

class ScrollSettleTask implements Runnable {

    final ObservableScrollView scrollView;

    ScrollSettleTask(ObservableScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        if (scrollView.touchHandled && !scrollView.touchActive) {
            if (scrollView.listener != null) scrollView.listener.onScrollIdle(scrollView);
        }
        scrollView.touchHandled = false;
        scrollView.idleTask = null;
    }
}
