/*
 * Navigates the pager from a thumbnail tap, but only to pages already unlocked. For example, with
 * progress 2, tapping thumbnail 3 does nothing, while tapping 1 scrolls there and closes the top
 * panel.
 */
package com.meldaro.kids.journal.viewer;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    final JournalActivity activity;
    final BlockableViewPager pager;

    GalleryItemClickListener(JournalActivity activity, BlockableViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    /** Scroll to page by image tap */
    @Override
    public void onItemClick(AdapterView<?> parent, final View v, final int position, final long id) {
        if(position <= activity.journal.getProgress()) {
            pager.setCurrentItem(position, true);
            activity.topPanel.setOpen(false, true);
        }
    }
}
