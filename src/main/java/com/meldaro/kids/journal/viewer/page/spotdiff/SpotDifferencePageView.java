/*
 * Page view for a spot-the-difference page. onPageReady reads the pairs and builds the per-page
 * state; bindClickListener then routes taps on paired elements to markFound, which records the
 * pair, lays a mark over both of its views and ticks an AnimationCounter sized to the pair count.
 * reset removes the marks and clears the found pairs and the counter so the page can be played
 * again.
 */
package com.meldaro.kids.journal.viewer.page.spotdiff;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.meldaro.kids.journal.entity.ElementsPair;
import com.meldaro.kids.journal.entity.ElementsPairsList;
import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.entity.Property;
import com.meldaro.kids.journal.sound.SoundEffects;
import com.meldaro.kids.journal.viewer.BlockableViewPager;
import com.meldaro.kids.journal.viewer.page.AnimationCounter;
import com.meldaro.kids.journal.viewer.page.PageLayout;
import com.meldaro.kids.journal.viewer.page.PageView;
import com.meldaro.smeshariki.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Spot the difference: each pair of spotTheDifference_PAIRS is one difference, shown once in each
 * picture. A tap on either element marks both with the correct-click image and plays the correct
 * sound, once per pair; when every pair is found the page's start() runs.
 */
public class SpotDifferencePageView extends PageView {

    private ElementsPairsList pairs;
    private AnimationCounter tracker;
    // made in onPageReady: the super constructor binds the elements before field initialisers run
    private SparseArray<ImageView> imageViews;
    private Set<ElementsPair> found;
    private List<View> marks;

    public SpotDifferencePageView(Context context, JournalPage page, BlockableViewPager pager, int canvasWidth, int canvasHeight) {
        super(context, page, pager, canvasWidth, canvasHeight);
    }

    @Override
    protected void onPageReady() {
        pairs = (ElementsPairsList) page.getProperty(Property.SpotTheDifference.PAIRS);
        // One tick per found pair: with 3 pairs, the third distinct find is the counter's last
        // tick.
        tracker = new AnimationCounter(pairs.getPairsCount(), this);
        imageViews = new SparseArray<>();
        found = new HashSet<>();
        marks = new ArrayList<>();
    }

    @Override
    protected void bindClickListener(PageElement element, final ImageView imageView) {
        // Elements outside every pair keep the base click handling.
        final ElementsPair pair = pairs.getPairForElement(element);
        if (pair == null) {
            super.bindClickListener(element, imageView);
            return;
        }
        // Stored by position, the same key markFound reads through pair.first and pair.second.
        imageViews.put(element.position, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markFound(pair);
            }
        });
    }

    void markFound(ElementsPair pair) {
        // The set makes a pair count once: a repeat tap on either of its elements returns here
        // with no sound, mark or tick.
        if (!found.add(pair)) {
            return;
        }
        SoundEffects.getInstance(context).loadCorrectSound();
        mark(imageViews.get(pair.first));
        mark(imageViews.get(pair.second));
        // The tick comes even when a view was missing and mark skipped it.
        tracker.tick();
    }

    private void mark(ImageView element) {
        if (element == null) {
            return;
        }
        ImageView mark = new ImageView(context);
        // The configured image is loaded for each mark; when loadBitmap returns null the bundled
        // default is used.
        Bitmap bitmap = loadBitmap((String) page.getProperty(Property.CommonProperties.CORRECT_CLICK_IMAGE));
        if (bitmap != null) {
            mark.setImageBitmap(bitmap);
        } else {
            mark.setImageResource(R.drawable.click_correct_default);
        }
        PageLayout.PageLayoutParams params = (PageLayout.PageLayoutParams) element.getLayoutParams();
        // The mark copies the element's size and position, in a fresh params object.
        addView(mark, new PageLayout.PageLayoutParams(params.width, params.height, params.left, params.top));
        mark.bringToFront();
        // Kept so reset can remove each mark from the layout.
        marks.add(mark);
    }

    @Override
    public boolean isAnimating() {
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        for (View mark : marks) {
            removeView(mark);
        }
        marks.clear();
        found.clear();
        // tracker is set only in onPageReady.
        if (tracker != null) {
            tracker.reset();
        }
    }
}
