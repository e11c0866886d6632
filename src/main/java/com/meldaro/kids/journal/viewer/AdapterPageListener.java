/*
 * Keeps audio, the top panel, the thumbnail gallery, journal progress and page animations in step
 * with the visible page, reacting to the pager's drag and settle events. onScrollStarted turns
 * audio looping off and closes the top panel. onPageSettled compares the pager's item with
 * lastPosition. Only on a real change does it update progress, page text and sound, reset the page
 * left behind and possibly unlock the next one.
 */
package com.meldaro.kids.journal.viewer;

import android.view.View;
import android.widget.Gallery;

import com.meldaro.kids.journal.entity.Journal;
import com.meldaro.kids.journal.cache.AudioPlayer;
import com.meldaro.kids.journal.viewer.page.PageAnimation;
import com.meldaro.kids.journal.viewer.page.animation.AnimationManager;

class AdapterPageListener implements JournalPagerAdapter.PageScrollCallback {

    final JournalActivity activity;
    final BlockableViewPager pager;
    final Journal journal;
    final JournalPagerAdapter pageAdapter;
    final Gallery gallery;

    int changeCount;
    /**
     * Position seen at the previous settle. It starts at 0, so a first settle on page 0 counts as
     * no change.
     */
    private int lastPosition;

    AdapterPageListener(JournalActivity activity,
                        BlockableViewPager pager,
                        Journal journal,
                        JournalPagerAdapter pageAdapter,
                        Gallery gallery)
    {
        this.activity = activity;
        this.pager = pager;
        this.journal = journal;
        this.pageAdapter = pageAdapter;
        this.gallery = gallery;

        this.changeCount = 0;
        this.lastPosition = 0;
    }

    @Override
    public void onScrollStarted() {
        AnimationManager.refreshAll();

        AudioPlayer.getInstance(activity).setLooping(false);

        if(activity.topPanel.isOpen()) {
            activity.topPanel.setOpen(false, true);
        }
    }

    @Override
    public void onPageSettled() {
        int currentPosition = pager.getCurrentItem();

        if(currentPosition != lastPosition) {
            changeCount++;
            if(changeCount % 10 == 0 && activity.showAd) {
            }

            journal.setProgress(currentPosition);

            activity.showPageContent(journal.getPageAtPosition(currentPosition));

            View viewAt = pageAdapter.getViewAt(currentPosition);
            // advanceProgress is not called for a view that is not a PageAnimation or that is
            // still animating.
            if(viewAt instanceof PageAnimation
                    && !((PageAnimation) viewAt).isAnimating())
            {
                // Make the next page available
                activity.advanceProgress();
            }

            // The old position's view may already have been destroyed, so getViewAt returns null,
            // which fails the instanceof check and skips the reset.
            View old = pageAdapter.getViewAt(lastPosition);
            if(old instanceof PageAnimation) {
                ((PageAnimation) old).reset();
            }

            lastPosition = currentPosition;
        }

        // Restored after every drag, also one that settles back on the same page.
        AudioPlayer.getInstance(activity).setLooping(activity.isAutoplayEnabled());

        // Uses the zero-based pager position, so it must run before the increment below;
        // updateSelectedThumbnail then reads the gallery's new selection.
        gallery.setSelection(currentPosition, false);

        activity.updateSelectedThumbnail();
        // animation pages are numbered from 1
        currentPosition++;
        // For example, pager item 0 refreshes animation page 1.
        AnimationManager.refreshForPage(currentPosition);
    }
}
