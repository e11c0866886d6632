/*
 * Runs a page where the child picks several correct elements. Each element gets a TouchTracker,
 * which records where it was touched, and an AnswerClick, which places a correct or wrong hint
 * there. onPageReady builds the correct and ignored position lists from page properties, with a
 * missing property giving an empty list. It also sets the counter's target to the number of
 * correct positions. Reaching that target starts the page animation, and reset clears both the
 * count and all hints.
 */
package com.meldaro.kids.journal.viewer.page.selectseveral;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.meldaro.kids.journal.entity.ElementsList;
import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.entity.Property;
import com.meldaro.kids.journal.viewer.BlockableViewPager;
import com.meldaro.kids.journal.viewer.page.PageAnimation;
import com.meldaro.kids.journal.viewer.page.PageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeveralBoard extends PageView {

    public SeveralBoard(Context context, JournalPage page, BlockableViewPager pager, int canvasWidth, int canvasHeight) {
        super(context, page, pager, canvasWidth, canvasHeight);
    }

    @Override
    protected void bindClickListener(PageElement element, ImageView imageView) {
        // The touch listener records the point of the same tap before the click fires, and it
        // returns false, so the click still reaches AnswerClick.
        imageView.setOnTouchListener(new TouchTracker(this));
        imageView.setOnClickListener(new AnswerClick(this, context, element, pager, element));
    }

    @Override
    public void reset() {
        super.reset();
        counter.reset();

        // Hints are removed from the layout and from the map, so the next round creates them again
        // and counts correct taps anew.
        for (View hint : hints.values())
            removeView(hint);
        hints.clear();
    }

    @Override
    public boolean isAnimating() {
        return true;
    }

    AnswerCounter counter;
    /**
     * Each tapped view mapped to its hint view, so each view gets at most one hint.
     */
    Map<View, View> hints;
    List<Integer> correct;
    List<Integer> ignored;

    /**
     * Last touch point, relative to the touched view, written by TouchTracker.
     */
    float touchX;
    float touchY;

    @Override
    protected void onPageReady() {
        correct = new ArrayList<>();
        ignored = new ArrayList<>();

        ElementsList correctList = (ElementsList) page.getProperty(Property.SelectSeveralElements.CORRECT_ANSWER);
        if (correctList != null)
            correct.addAll(correctList.getElements());

        ElementsList ignoredList = (ElementsList) page.getProperty(Property.SelectSeveralElements.IGNORE_ANSWER);
        if (ignoredList != null)
            ignored.addAll(ignoredList.getElements());

        counter = new AnswerCounter(correct.size(), this);
        hints = new HashMap<>();
    }

    /**
     * Counts correct first taps and starts the listener once, when the count equals the target.
     * With a target of 3, the third increment starts the animation.
     */
    static class AnswerCounter {

        private int count = 0;
        private int target;
        private PageAnimation listener;

        public AnswerCounter(int target, PageAnimation listener) {
            this.target = target;
            this.listener = listener;
        }

        public void increment() {
            if (count == -1) return;

            ++count;
            if (count == target)
                listener.start();
        }

        public void reset() {
            count = 0;
        }
    }

}
