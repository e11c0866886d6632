package com.meldaro.kids.journal.viewer;

import org.panel.Panel;

/**
 * Holds the activity only to hand focus back to its pager.
 */
class PanelListener implements Panel.OnPanelListener {

    final JournalActivity activity;

    PanelListener(JournalActivity activity) {
        this.activity = activity;
    }

    /** Give focus to the panel */
    @Override
    public void onPanelOpened(Panel panel) {
        panel.requestFocus();
    }

    /** Give focus back to the pager */
    @Override
    public void onPanelClosed(Panel panel) {
        activity.viewPager.requestFocus();
    }
}
