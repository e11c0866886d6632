/*
 * Moves the pager one page forward with a smooth scroll and stops at the last available page. For
 * example, with a count of 5, item 3 goes to 4 and item 4 stays put.
 */
package com.meldaro.kids.journal.viewer;

class AutoAdvanceRunnable implements Runnable {

    final JournalActivity activity;

    AutoAdvanceRunnable(JournalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.viewPager.getCurrentItem()
                < activity.viewPager.getAdapter().getCount() - 1)
        {
            activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1, true);
        }
    }
}
