/*
 * On click, moves the page's pager, with smooth scrolling, to the page named by the element's
 * click action, which counts from 1.
 */
package com.meldaro.kids.journal.viewer.page;

import android.view.View;

import com.meldaro.kids.journal.entity.PageElement;

class GoToPageClickListener implements View.OnClickListener {

    final PageView page;
    final PageElement element;

    GoToPageClickListener(PageView page, PageElement element) {
        this.page = page;
        this.element = element;
    }

    @Override
    public void onClick(View v) {
        // goToPage 3 gives index 2; goToPage 0 gives -1, and any index outside the adapter's range
        // is ignored.
        int index = element.clickAction.goToPage - 1;
        if (index >= 0 && index < page.pager.getAdapter().getCount()) {
            page.pager.setCurrentItem(index, true);
        }
    }
}
