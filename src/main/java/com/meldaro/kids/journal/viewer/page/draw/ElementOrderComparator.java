/*
 * Orders draw regions by ascending index, which is each element's place in the page's draw
 * elements list, so the surface gets them in list order.
 */
package com.meldaro.kids.journal.viewer.page.draw;

import java.util.Comparator;

class ElementOrderComparator implements Comparator<DrawPageView.DrawElementRegion> {

    final DrawPageView pageView;

    ElementOrderComparator(DrawPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public int compare(DrawPageView.DrawElementRegion lhs, DrawPageView.DrawElementRegion rhs) {
        return Integer.valueOf(lhs.index).compareTo(rhs.index);
    }

}
