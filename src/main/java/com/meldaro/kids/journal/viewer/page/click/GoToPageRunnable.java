/*
 * Moves the pager to the page a click action names, converting the number from one-based to
 * zero-based.
 */
package com.meldaro.kids.journal.viewer.page.click;

import com.meldaro.kids.journal.entity.ElementClickAction;

class GoToPageRunnable implements Runnable {

    final ElementClickListener listener;
    final ElementClickAction clickAction;

    GoToPageRunnable(ElementClickListener listener, ElementClickAction clickAction) {
        this.listener = listener;
        this.clickAction = clickAction;
    }

    @Override
    public void run() {
        int pageNumber = clickAction.goToPage - 1;
        // For example, goToPage 1 gives item 0. A value of 0, a negative value or one past the
        // adapter's count is ignored.
        if (pageNumber < 0 || pageNumber >= listener.pager.getAdapter().getCount()) {
            // a non existing page is specified
            return;
        }
        listener.pager.setCurrentItem(pageNumber, true);
    }
}
