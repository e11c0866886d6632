/*
 * Overlay for a connect-the-dots page, where the child traces from dot to dot in region order. The
 * canvas shows the reached dots, the segments between them, and a rubber-band line from the last
 * reached dot to the finger. Each newly reached dot plays its sound and swaps its image. Reaching
 * the last region completes the figure and starts the page's completion through
 * completionListener. After that, endStroke sets finished, so later touches are ignored.
 */
package com.meldaro.kids.journal.viewer.page.dots;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.meldaro.kids.journal.cache.AudioPlayer;
import com.meldaro.kids.journal.entity.ElementClickAction;
import com.meldaro.kids.journal.util.StringUtils;
import com.meldaro.kids.journal.viewer.BlockableViewPager;
import com.meldaro.kids.journal.viewer.page.PageAnimation;
import com.meldaro.kids.journal.viewer.page.PageView;
import com.meldaro.kids.journal.viewer.page.draw.DrawPageView;
import com.meldaro.kids.journal.viewer.page.draw.DrawingSurfaceView;

import java.util.List;

public class ConnectTheDotsOverlay extends DrawingSurfaceView {

    /**
     * Index of the last region reached; region 0 counts as reached from the start.
     */
    private int currentIndex = 0;
    private boolean animationStarted = false;
    private boolean completed = false;
    /**
     * lockLast closes the figure with a line from the last dot back to the first. hideLines fades
     * the dots and lines out after completion.
     */
    private boolean lockLast;
    private boolean hideLines;

    public ConnectTheDotsOverlay(BlockableViewPager pager,
                                 Context context,
                                 PageAnimation completionListener, boolean lockLast, boolean hideLines) {
        super(pager, context, completionListener);
        this.lockLast = lockLast;
        this.hideLines = hideLines;
    }

    /**
     * Redraws from a cleared canvas. For each reached region before currentIndex it draws a dot
     * and a segment to the next one, then the dot at currentIndex, plus the closing segment to
     * region 0 when completedFigure is true. With currentIndex 2 this draws dots 0, 1 and 2 and
     * segments 0-1 and 1-2.
     */
    private void drawLines(boolean completedFigure) {
        clearCanvas();
        float radius = paint.getStrokeWidth() / 2.0F;

        int i;
        for (i = 0; i < currentIndex; i++) {
            canvas.drawCircle(regions.get(i).bounds.exactCenterX(), regions.get(i).bounds.exactCenterY(), radius, paint);
            canvas.drawLine(regions.get(i).bounds.exactCenterX(),
                    regions.get(i).bounds.exactCenterY(),
                    regions.get(i + 1).bounds.exactCenterX(),
                    regions.get(i + 1).bounds.exactCenterY(),
                    paint);
        }
        canvas.drawCircle(regions.get(currentIndex).bounds.exactCenterX(),
                regions.get(currentIndex).bounds.exactCenterY(), radius, paint);

        if (completedFigure) {
            canvas.drawLine(regions.get(currentIndex).bounds.exactCenterX(),
                    regions.get(currentIndex).bounds.exactCenterY(),
                    regions.get(0).bounds.exactCenterX(),
                    regions.get(0).bounds.exactCenterY(),
                    paint
            );
        }
    }

    private Animation createFadeAnimation() {
        Animation fadeOut = new AlphaAnimation(1f, 0.0f);
        fadeOut.setDuration(1000);
        return fadeOut;
    }

    @Override
    public void setRegions(List<DrawPageView.DrawElementRegion> regions, boolean shiftScaleActive) {
        // Progress is reset before the base class stores the new regions. Each region view also
        // drops any fade kept by fillAfter, which would otherwise leave it invisible.
        currentIndex = 0;
        animationStarted = false;
        completed = false;
        super.setRegions(regions, shiftScaleActive);
        for (DrawPageView.DrawElementRegion r : regions) {
            r.view.clearAnimation();
        }
    }

    @Override
    protected boolean endStroke(MotionEvent event) {
        // The lift is handled first, so a completed figure still fades its lines.
        boolean handled = drawTouchEvent(event);
        if (completed) {
            finished = true;
        }

        return handled;
    }

    @Override
    protected boolean drawTouchEvent(MotionEvent event) {
        if (finished) {
            // finished, ignore all events
            return false;
        }

        if (completed) {
            // ignore all events, fade the lines out once if needed
            if (hideLines && !animationStarted) {
                animationStarted = true;
                Animation fade = createFadeAnimation();
                // fillAfter keeps the views transparent after the fade ends. One shared animation
                // object drives all region views and the overlay itself.
                fade.setFillAfter(true);
                for (DrawPageView.DrawElementRegion r : regions) {
                    r.view.startAnimation(fade);
                }
                this.startAnimation(fade);
            }

            return true;
        }

        // The reached lines are redrawn first. ACTION_UP and other actions add nothing after that,
        // so lifting the finger removes the rubber-band line.
        drawLines(false);

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // touch or move
                if (completed) {
                    // lines are drawn when finished
                    // do nothing else
                    break;
                }
                float radius = paint.getStrokeWidth() / 2.0F;
                // Needs at least two regions, since the next region is read below. Before
                // completion, currentIndex stays below regions.size() - 1.
                DrawPageView.DrawElementRegion r = regions.get(currentIndex);
                canvas.drawLine(r.bounds.exactCenterX(),
                        r.bounds.exactCenterY(),
                        event.getX(),
                        event.getY(),
                        paint);
                canvas.drawCircle(event.getX(), event.getY(), radius, paint);

                // check if next region was hit
                r = regions.get(currentIndex + 1);
                // The hit test uses a square as wide as the stroke, centred on the finger; with
                // stroke width 20 it reaches 10 pixels each way.
                Rect actionRegion = new Rect(Math.round(event.getX() - radius),
                        Math.round(event.getY() - radius),
                        Math.round(event.getX() + radius),
                        Math.round(event.getY() + radius));
                if (actionRegion.intersect(r.bounds)) {
                    // hit the next element
                    currentIndex++;
                    ElementClickAction clickAction = r.element.clickAction;
                    if (clickAction != null) {
                        // Activate actions, if any
                        if (StringUtils.isNotBlank(r.element.clickAction.sound)) {
                            AudioPlayer.getInstance(getContext()).playFile(r.element.clickAction.sound);
                        }
                        if (StringUtils.isNotBlank(r.element.clickAction.newImage)) {
                            // completionListener is the page passed in, cast to PageView to load the
                            // bitmap.
                            r.view.setImageBitmap(((PageView) completionListener).loadBitmap(r.element.clickAction.newImage));
                        }
                    }

                    // With four regions, for example, the third hit raises currentIndex to 3 and
                    // completes the figure. drawLines(lockLast) then replaces the rubber-band
                    // line.
                    if (currentIndex == regions.size() - 1) {
                        completed = true;
                        drawLines(lockLast);
                        completionListener.start();
                    }
                }
        }

        invalidate();

        return true;
    }

}
