/*
 * Free-draw canvas for a drawing page. Touch moves are drawn as round-capped strokes into an
 * offscreen bitmap, which onDraw copies to the screen. Each segment's box is tested against the
 * remaining target regions, and covered ones are dropped; when none remain, the completion
 * listener is started once. Paging is blocked while a finger is down.
 */
package com.meldaro.kids.journal.viewer.page.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.meldaro.kids.journal.viewer.BlockableViewPager;
import com.meldaro.kids.journal.viewer.page.PageAnimation;
import com.meldaro.kids.journal.viewer.page.PageLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.core.util.Preconditions;

public class DrawingSurfaceView extends ImageView {
    private Bitmap bitmap;
    protected Canvas canvas;
    /**
     * Started once the last region is covered. The constructor rejects null.
     */
    protected final PageAnimation completionListener;
    /**
     * -1 marks that no point has been drawn yet in the current stroke.
     */
    private int lastX = -1;
    private int lastY = -1;
    protected final Paint paint;
    protected final List<DrawPageView.DrawElementRegion> regions = new ArrayList<>();
    private final Rect dirtyRect = new Rect();
    private boolean touching;
    private int brushSize = 30;
    /**
     * Set when every region is covered. It stops region checks, so start is not called again until
     * setRegions clears it.
     */
    protected volatile boolean finished = false;

    public DrawingSurfaceView(BlockableViewPager pager, Context context, PageAnimation parent) {
        super(context);
        this.pager = pager;
        Preconditions.checkNotNull(parent, "iConpletable cannot be null");
        this.completionListener = parent;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(5.0f);
        this.paint.setColor(-1724605697);
    }

    /**
     * The first point of a stroke is drawn as a dot only. Later points draw a line from the
     * previous point plus a dot that rounds the joint. The dirty box pads the segment by half the
     * brush: (10,10) to (40,20) with brush 30 gives (-5,-5,55,35).
     */
    private void drawSegment(int x, int y, float width) {
        if (this.lastX == -1 || this.lastY == -1) {
            this.dirtyRect.set(x - this.brushSize, y - this.brushSize, x + this.brushSize, y + this.brushSize);
        } else {
            this.canvas.drawLine(this.lastX, this.lastY, x, y, this.paint);
            this.dirtyRect.set(Math.min(this.lastX, x) - (this.brushSize / 2), Math.min(this.lastY, y) - (this.brushSize / 2), Math.max(this.lastX, x) + (this.brushSize / 2), Math.max(this.lastY, y) + (this.brushSize / 2));
        }
        this.canvas.drawCircle(x, y, this.brushSize / 2, this.paint);
        this.lastX = x;
        this.lastY = y;
        if (!this.finished) {
            removeCoveredRegions(this.dirtyRect);
        }
        invalidate(this.dirtyRect);
    }

    /**
     * A region counts as done as soon as a drawn segment's box touches its bounds, not when it is
     * filled.
     */
    private void removeCoveredRegions(Rect dirty) {
        Iterator<DrawPageView.DrawElementRegion> it = this.regions.iterator();
        while (it.hasNext()) {
            DrawPageView.DrawElementRegion region = it.next();
            if (Rect.intersects(dirty, region.bounds)) {
                it.remove();
            }
        }
        checkCompleted();
    }

    protected void checkCompleted() {
        // An empty region list completes on the very first drawn point.
        if (this.regions.isEmpty()) {
            this.finished = true;
            this.completionListener.start();
        }
    }

    public void setBrush(int width, int color) {
        this.brushSize = width;
        this.paint.setStrokeWidth(width);
        this.paint.setColor(color);
    }

    /**
     * With adaptWithLayout, bounds are shifted from page coordinates into this view's coordinates,
     * and the new Rect is written back into the caller's region objects. Otherwise the regions are
     * used as given. Either way the drawing is erased, and the layout params must be
     * PageLayoutParams.
     */
    public void setRegions(List<DrawPageView.DrawElementRegion> regions, boolean adaptWithLayout) {
        this.regions.clear();
        PageLayout.PageLayoutParams lp = (PageLayout.PageLayoutParams) getLayoutParams();
        int offsetLeft = lp.left;
        int offsetTop = lp.top;
        if (adaptWithLayout) {
            for (DrawPageView.DrawElementRegion er : regions) {
                Rect r = new Rect(er.bounds);
                r.offset(-offsetLeft, -offsetTop);
                er.bounds = r;
                this.regions.add(er);
            }
        } else {
            this.regions.addAll(regions);
        }
        clearCanvas();
        this.finished = false;
        invalidate();
    }

    /**
     * Resetting the last point keeps the next stroke from joining this one.
     */
    protected boolean endStroke(MotionEvent event) {
        this.lastY = -1;
        this.lastX = -1;
        return true;
    }

    /**
     * Before the first size change there is no canvas, so nothing is erased.
     */
    protected void clearCanvas() {
        Canvas canvas = this.canvas;
        if (canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Historical points are drawn first, so a fast move batched into one event keeps its full path
     * instead of becoming one straight line.
     */
    protected boolean drawTouchEvent(MotionEvent event) {
        for (int i = 0; i < event.getHistorySize(); i++) {
            drawSegment((int) event.getHistoricalX(i), (int) event.getHistoricalY(i), event.getHistoricalSize(i));
        }
        drawSegment((int) event.getX(), (int) event.getY(), event.getSize());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bm);
        canvas.drawColor(0);
        canvas.drawBitmap(bm, 0.0f, 0.0f, null);
        this.bitmap = bm;
        this.canvas = canvas;
        clearCanvas();
    }

    private BlockableViewPager pager;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // While touching, paging is disabled so the pager does not take the drag. Any other action
        // ends the stroke and re-enables paging.
        this.touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (!this.touching) {
            pager.setPagingEnabled(true);
            return endStroke(event);
        }else {
            boolean result = drawTouchEvent(event);
            // drawTouchEvent always returns true, so paging stays off for the whole press.
            pager.setPagingEnabled(!result);
            return result;
        }
    }
}
