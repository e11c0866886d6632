/*
 * Runs a pair-matching page whose pairs come from the page's pairs property. The first element of
 * a pair plays its sound and becomes the selection through PairSoundClick. Tapping the second
 * element completes the pair through PairMatchClick, but only while its partner is selected.
 * Elements outside every pair keep the default click handling. The tracker's target is the number
 * of pairs, and each completed pair ticks it once.
 */
package com.meldaro.kids.journal.viewer.page.selectandact;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.meldaro.kids.journal.entity.ElementsPair;
import com.meldaro.kids.journal.entity.ElementsPairsList;
import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.entity.Property;
import com.meldaro.kids.journal.viewer.BlockableViewPager;
import com.meldaro.kids.journal.viewer.page.AnimationCounter;
import com.meldaro.kids.journal.viewer.page.PageView;

public class PairBoard extends PageView {

    /**
     * Counts completed pairs, with its target set to the number of pairs in onPageReady.
     */
    AnimationCounter tracker;

    private ElementsPairsList pairs;
    /**
     * Views of first elements, keyed by element position, so the matching click can dim the
     * selected partner.
     */
    SparseArray<ImageView> imageViews;
    /**
     * Position of the selected first element, or -1 when nothing is selected.
     */
    int selected = -1;

    public PairBoard(Context context, JournalPage page, BlockableViewPager pager, int canvasWidth, int canvasHeight) {
        super(context, page, pager, canvasWidth, canvasHeight);
    }

    @Override
    protected void bindClickListener(PageElement element, ImageView imageView) {
        // Reads pairs and imageViews, so onPageReady must have created them before any listener is
        // bound.
        ElementsPair pair = pairs.getPairForElement(element);
        if (pair == null) {
            super.bindClickListener(element, imageView);
        } else {
            if (element.position == pair.first) {
                imageViews.append(element.position, imageView);
                imageView.setOnClickListener(new PairSoundClick(this, element, imageView));
            } else if (element.position == pair.second) {
                // The same element is passed both as the listener's element and as secondElement.
                imageView.setOnClickListener(new PairMatchClick(this, context, element, pager, pair, element, imageView));
            }
        }
    }

    @Override
    public boolean isAnimating() {
        return true;
    }

    @Override
    protected void onPageReady() {
        pairs = (ElementsPairsList) page.getProperty(Property.SelectAndAct.PAIRS);
        imageViews = new SparseArray<>();
        tracker = new AnimationCounter(pairs.getPairsCount(), this);
    }

}
