/*
 * ImageView that serves drag pages as both a draggable item and a drop target, configured by a
 * DropInfo from its pair. As a target it accepts only elements whose position was added with
 * addAcceptedPosition, and onDrop may place the dropped view on or inside it, leave a faded copy
 * behind, swap its own image and play the dragged item's sound. As the dragged item it gets
 * onDragMissed or onDragFinished from the controller, counting each first successful drop in the
 * shared counter.
 */
package com.meldaro.kids.journal.viewer.drag;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.meldaro.kids.journal.cache.AudioPlayer;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.StringUtils;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.kids.journal.viewer.JournalActivity;
import com.meldaro.kids.journal.viewer.page.AnimationCounter;
import com.meldaro.kids.journal.viewer.page.PageLayout;
import com.meldaro.kids.journal.viewer.page.PageView;

import java.util.HashSet;
import java.util.Set;

public class DragElementView extends ImageView implements DropTarget, DragTarget {

    private AnimationCounter pairTracker;
    private DragPageView.DropInfo dropInfo;
    /**
     * PageElement positions this view accepts as a drop target; filled from the page's pairs.
     */
    private Set<Integer> acceptedPositions;
    /**
     * In onDrop this holds dragged views that left a copy here; in onDragFinished it holds drop
     * targets this item already succeeded on.
     */
    private Set<View> droppedViews = new HashSet<>();

    public DragElementView(Context context, AnimationCounter pairTracker) {
        super(context);
        this.pairTracker = pairTracker;
        acceptedPositions = new HashSet<Integer>();
    }

    private boolean hasTargetImage() {
        return dropInfo != null && !StringUtils.isBlank(dropInfo.targetImage);
    }

    private boolean isAcceptedElement(Object dragInfo) {
        // dragInfo is the PageElement handed to beginDragFromView.
        return acceptedPositions.contains(((PageElement)dragInfo).position);
    }

    private boolean drawsOnDrop() {
        return dropInfo != null && dropInfo.drawOnDrop;
    }

    private boolean drawsShadow() {
        return dropInfo != null && dropInfo.drawShadow;
    }

    private boolean isPutInside() {
        return dropInfo != null && dropInfo.putInside;
    }

    private boolean isRenewable() {
        return dropInfo != null && dropInfo.renewable;
    }

    /**
     * Undoes the GONE or semi-transparent state set when the drag began.
     */
    private void show() {
        setVisibility(View.VISIBLE);
        ViewUtils.makeOpaque(this);
    }

    public void addAcceptedPosition(int position) {
        acceptedPositions.add(position);
    }


    @Override
    public void onDragMissed(View dragged) {
        show();
    }

    /**
     * dragged is the drop target view here. A success ticks pairTracker only the first time for
     * that target. The item then stays usable if drawn on drop or renewable; otherwise its touch
     * listener is removed so it cannot be dragged again.
     */
    @Override
    public void onDragFinished(View dragged, boolean success) {
        if (!success) {
            show();
        } else {
            if (!droppedViews.contains(dragged)) {
                droppedViews.add(dragged);
                pairTracker.tick();
            }
            if (drawsOnDrop() || isRenewable()) {
                show();
            } else {
                setOnTouchListener(null);
            }
        }
    }

    @Override
    public boolean canAcceptDrop(DragTarget dragTarget, int dragScene_x, int dragScene_y,
                                 int xOffset, int yOffset, DragShadow dragView, Object dragInfo) {
        return isAcceptedElement(dragInfo);
    }

    @Override
    public void onDragEnter(DragTarget dragTarget, int dragScene_x, int dragScene_y, int xOffset, int yOffset, DragShadow dragView, Object dragInfo) {
        if (PageView.debugMode && isAcceptedElement(dragInfo)) setBackgroundColor(0xAAFF0000);
    }

    @Override
    public void onDragMove(DragTarget dragTarget, int dragScene_x, int dragScene_y, int xOffset, int yOffset, DragShadow dragView, Object dragInfo) {

    }

    @Override
    public void onDragExit(DragTarget dragTarget, int dragScene_x, int dragScene_y, int xOffset, int yOffset, DragShadow dragView, Object dragInfo) {
        if (PageView.debugMode) setBackgroundColor(0x324B9AE9);
    }

    /**
     * Runs on the target: dragScene_x and dragScene_y give the release point relative to this
     * view, and xOffset and yOffset give the grab offset within the dragged view.
     */
    @Override
    public void onDrop(DragTarget dragTarget, int dragScene_x, int dragScene_y,
                       int xOffset, int yOffset, DragShadow dragView, Object dragInfo) {

        AppHelper.vibrate(getContext());
        DragElementView dragged = (DragElementView) dragTarget;


        if (drawsOnDrop()) {
            PageLayout.PageLayoutParams layout = (PageLayout.PageLayoutParams) getLayoutParams();
            PageLayout.PageLayoutParams draggedLayout = (PageLayout.PageLayoutParams) dragged.getLayoutParams();
            // Once per dragged view, and only if that view draws a shadow, a faded copy is left at
            // its old position; when renewable the copy gets the same touch listener so it can be
            // dragged again.
            if (!droppedViews.contains(dragged) && dragged.drawsShadow()) {
                droppedViews.add(dragged);

                DragElementView fadedCopy = new DragElementView(getContext(), pairTracker);
                fadedCopy.setImageBitmap(((BitmapDrawable) dragged.getDrawable()).getBitmap());
                fadedCopy.setLayoutParams(draggedLayout);
                fadedCopy.dropInfo = dragged.dropInfo;

                if (isRenewable()) {
                    fadedCopy.setOnTouchListener(dragged.getOnTouchListener());
                }

                ViewUtils.makeSemiTransparent(fadedCopy);

                ((PageLayout) getParent()).addView(fadedCopy);
            }
            ViewUtils.makeOpaque(dragged);

            // putInside gives the dragged view this view's layout and ends its dragging.
            if (isPutInside()) {
                dragged.setLayoutParams(getLayoutParams());
                dragged.setOnTouchListener(null);
            } else {
                // Otherwise it stays where the shadow was released: with this view at left 300, a
                // release 50 pixels into it and a grab offset of 20, the new left is 300 + 50 - 20
                // = 330.
                dragged.setLayoutParams(new PageLayout.PageLayoutParams(draggedLayout.width, draggedLayout.height,
                    layout.left + dragScene_x - xOffset, layout.top + dragScene_y - yOffset));
            }

            dragged.bringToFront();
        }

        if (hasTargetImage()) {
            setImageBitmap(FileUtils.loadIdataBitmap(dropInfo.targetImage, JournalActivity.journalId));
        }

        // The sound comes from the dragged view's DropInfo, not this view's.
        if (StringUtils.isNotBlank(dragged.dropInfo.playSound)) {
            AudioPlayer.getInstance(getContext()).playFile(dragged.dropInfo.playSound);
        }
    }

    public OnTouchListener getOnTouchListener() {
        return touchListener;
    }


    /**
     * Kept because View offers no getter for its touch listener; the override below records every
     * change.
     */
    private OnTouchListener touchListener;

    public void setDropInfo(DragPageView.DropInfo dropInfo) {
        this.dropInfo = dropInfo;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
        super.setOnTouchListener(l);
    }
}
