/*
 * PageView for drag-and-drop pages: it builds DragElementView children, wires them into a
 * DragController from the page's drag pairs and routes touches through that controller.
 * onPageReady reads the pairs and ignored positions and sizes the counter to the pair count.
 * createImageView and bindClickListener use that state, so it must exist before elements are
 * added. onPostInit then tells each target which positions it accepts, and reset rebuilds all of
 * this from the page.
 */
package com.meldaro.kids.journal.viewer.drag;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meldaro.kids.journal.entity.DragPair;
import com.meldaro.kids.journal.entity.ElementsList;
import com.meldaro.kids.journal.entity.ElementsPair;
import com.meldaro.kids.journal.entity.ElementsPairsList;
import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.entity.Property;
import com.meldaro.kids.journal.viewer.BlockableViewPager;
import com.meldaro.kids.journal.viewer.page.AnimationCounter;
import com.meldaro.kids.journal.viewer.page.PageView;

import java.util.ArrayList;
import java.util.List;

public class DragPageView extends PageView {

    private ElementsPairsList pairs;
    private SparseArray<DragElementView> elementViews;
    private DragController dragController;
    private AnimationCounter pairTracker;
    private List<Integer> ignoredIds;

    public DragPageView(Context context, JournalPage page, BlockableViewPager parent, int width, int height) {
        super(context, page, parent, width, height);
    }

    @Override
    protected ImageView createImageView(PageElement el) {
        DragElementView iv = new DragElementView(context, pairTracker);
        // Indexed by element position so onPostInit can find each target by its pair's second
        // position.
        elementViews.put(el.position, iv);
        return iv;
    }

    @Override
    protected void bindClickListener(PageElement el, ImageView imageView) {
        super.bindClickListener(el, imageView);
        // Ignored positions keep only the base click listener and take no part in dragging.
        if (ignoredIds.contains(el.position)) return;
        DragPair pair = (DragPair) pairs.getPairForElement(el);
        DragTouchListener touchListener = new DragTouchListener(this, pair, el);
        // An unpaired element is draggable without DropInfo, a pair's first element is draggable
        // with it, and its second is registered as a drop target with it.
        if (pair == null) {
            imageView.setOnTouchListener(touchListener);
        } else if (el.position == pair.first) {
            imageView.setOnTouchListener(touchListener);
            ((DragElementView) imageView).setDropInfo(new DropInfo(pair));
        } else if (el.position == pair.second) {
            dragController.addTarget((DropTarget) imageView);
            ((DragElementView) imageView).setDropInfo(new DropInfo(pair));
        }
    }

    public boolean onElementTouch(View v, Boolean drawShadow, PageElement element) {
        // The touched view is both the dragged view and its own DragTarget; the PageElement
        // becomes the drag data checked by canAcceptDrop.
        dragController.beginDragFromView(v, (DragTarget) v, element, drawShadow);
        return true;
    }


    @Override
    public void reset() {
        super.reset();
        // Cleared before re-adding so createImageView refills it. Targets are cleared so removed
        // views are no longer hit-tested, and onPostInit restores accepted positions for the new
        // views.
        elementViews.clear();
        pairTracker.reset();
        dragController.clearTargets();
        removeAllViews();
        addElements(page.getElements());
        onPostInit();
    }

    @Override
    public boolean isAnimating() {
        return true;
    }

    @Override
    protected void onPageReady() {
        // The page itself is the container the shadow is added to, and the pager's token is used
        // to hide the keyboard.
        this.dragController = new DragController(context, this);
        dragController.setWindowToken(this.pager.getWindowToken());
        dragController.setDragListener(new PagingDragListener(this));
        elementViews = new SparseArray<>();
        pairs = (ElementsPairsList) page.getProperty(Property.DragNDrop.DRAG_PAIRS);
        ignoredIds = new ArrayList<>();
        ElementsList ignoreAnswer = (ElementsList) page.getProperty(Property.DragNDrop.IGNORE_ANSWER);
        if (ignoreAnswer != null) {
            ignoredIds.addAll(ignoreAnswer.getElements());
        }
        // The counter's size is the number of pairs; each first successful drop on a target ticks
        // it.
        pairTracker = new AnimationCounter(pairs.getPairsCount(), this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events stop here while a drag is running.
        return dragController.onKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return dragController.dispatchUnhandledMove(focused, direction);
    }


    @Override
    protected void onPostInit() {
        for (ElementsPair pair : pairs.getPairs()) {
            DragElementView targetElement = elementViews.get(pair.second);
            if (targetElement != null) {
                targetElement.addAcceptedPosition(pair.first);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragController.onInterceptTouch(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragController.handleTouch(ev);
    }

    static class DropInfo {


        public boolean drawShadow;
        public boolean drawOnDrop;
        public boolean putInside;
        public boolean renewable;
        public String targetImage;
        public String playSound;

        public DropInfo(DragPair pair) {
            this.drawShadow = pair.drawShadow;
            this.drawOnDrop = pair.drawOnDrop;
            this.putInside = pair.putInside;
            // A missing renewable flag counts as false.
            this.renewable = pair.renewable == null ? false : pair.renewable;
            this.targetImage = pair.targetImage;
            this.playSound = pair.playSound;
        }

    }
}
