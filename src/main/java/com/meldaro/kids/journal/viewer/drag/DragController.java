/*
 * Runs touch-driven drag and drop inside one container view, fed with both intercepted and regular
 * touch events. beginDragFromView snapshots a view, and startDrag turns the snapshot into a
 * DragShadow placed under the finger. handleTouch moves the shadow and sends enter, move and exit
 * callbacks to whichever registered DropTarget is under the finger. On release, handleDrop asks
 * that target to accept the drop and reports the outcome to the DragTarget. downX and downY come
 * from the latest ACTION_DOWN, so a down event must have been seen before a drag starts.
 */
package com.meldaro.kids.journal.viewer.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DragController {
    private final Context context;
    /**
     * Scratch rectangle reused by every findTargetAt call, so hit testing allocates nothing per
     * move event.
     */
    protected final Rect hitRect = new Rect();
    private IBinder windowToken;
    protected float downX;
    protected float downY;
    protected View dragSource;
    /**
     * Shared scratch array: findTargetAt writes into it, and handleDrop and handleTouch read the
     * target-relative point back from it.
     */
    private final int[] location = new int[2];
    private final DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Drop targets in registration order; findTargetAt scans from the end, so a later-added target
     * wins where two overlap.
     */
    protected final List<DropTarget> targets = new ArrayList<DropTarget>();
    protected DragShadow shadow;
    private InputMethodManager inputMethodManager;
    private DragListener listener;
    private ViewGroup container;
    private DropTarget hoveredTarget;
    /**
     * Distance from the dragged bitmap's screen top-left to the touch point, passed to every drop
     * callback as the grab offset.
     */
    private float offsetX;
    private float offsetY;
    private DragTarget dragTarget;
    private Object dragData;
    private View rootView;
    /**
     * True from startDrag until stopDrag; it gates drop handling, touch consumption and key
     * swallowing.
     */
    private boolean dragging;

    public DragController(Context context, ViewGroup container){
        this.context = context;
        this.container = container;
    }

    /**
     * Keeps val in [min, max) with an exclusive upper bound, so a coordinate equal to the screen
     * size maps to the last pixel: clamp(1080, 0, 1080) gives 1079 and clamp(-5, 0, 1080) gives 0.
     */
    private static int clamp(final int val, final int min, final int max) {
        if (val < min)
            return min;
        if (val >= max)
            return max - 1;
        return val;
    }

    /**
     * Renders v through its drawing cache and returns a bitmap made from it, or null if the cache
     * could not be built; beginDragFromView starts no drag on null.
     */
    private Bitmap getViewBitmap(final View v) {

        v.clearFocus();
        v.setPressed(false);

        final boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        final int color = v.getDrawingCacheBackgroundColor();
        // A transparent cache background keeps unpainted areas transparent in the shadow; a cache
        // built earlier with another color is destroyed so it is rebuilt with this one.
        v.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        final Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("DragController", "failed getViewBitmap(" + v + ")", new RuntimeException());
            return null;
        }

        // The bitmap is taken before the cache is destroyed and the view's own caching settings
        // are put back.
        final Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * Refreshes the screen size used to clamp raw touch coordinates; it is called on each
     * ACTION_DOWN so the bounds follow the current display.
     */
    private void updateDisplayMetrics() {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }


    /**
     * Returns the last-registered accepted target whose on-screen bounds contain (x, y), or null,
     * and on a hit overwrites loc with the point relative to the target. getHitRect is in parent
     * coordinates, so the offset moves it to screen space: a target at left 100, top 200 shown at
     * screen (150, 260) with a 200x200 rect becomes (150, 260)-(350, 460), and a touch at (200,
     * 300) yields loc (50, 40).
     */
    protected DropTarget findTargetAt(final int x, final int y, final int[] loc) {
        final Rect r = hitRect;

        final List<DropTarget> targets = this.targets;

        for (int i = targets.size() - 1; i >= 0; i--) {
            final DropTarget target = targets.get(i);
            if (!acceptsTarget(target))
                continue;

            target.getHitRect(r);
            target.getLocationOnScreen(loc);
            r.offset(loc[0] - target.getLeft(), loc[1] - target.getTop());
            if (r.contains(x, y)) {
                loc[0] = x - loc[0];
                loc[1] = y - loc[1];
                return target;
            }
        }
        return null;
    }
    /**
     * Ends the drag without calling handleDrop, so no target is offered the drop.
     */
    public void cancel(){
        stopDrag();
    }


    /**
     * The listener is told first, then the grab offset is taken from the last down point: a view
     * at screen (40, 100) touched at (70, 130) gets offset (30, 30), so the shadow keeps that gap
     * to the finger. The token from setWindowToken is used to hide the soft keyboard.
     */
    public void startDrag(final Bitmap dragScene, final int dragScene_x, final int dragScene_y,
                          final int dragRegionLeft, final int dragRegionTop, final int dragRegionWidth, final int dragRegionHeight,
                          final DragTarget dragTarget, Object data) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);

        if (listener != null) {
            listener.onDragStart(dragTarget, data);
        }
        offsetX = (downX - dragScene_x);
        offsetY = (downY - dragScene_y);
        dragging = true;
        this.dragTarget = dragTarget;
        dragData = data;

        AppHelper.vibrate(context);

        final int shadowX = (int) downX - dragScene_x;
        final int shadowY = (int) downY - dragScene_y;


        // The shadow crops the given region out of dragScene and is added to the container at the
        // touch point minus the offset.
        shadow = new DragShadow(container, context, dragScene, shadowX, shadowY, dragRegionLeft, dragRegionTop, dragRegionWidth, dragRegionHeight);
        shadow.attachAt(windowToken, (int) downX, (int) downY);

    }

    public void setWindowToken(final IBinder windowToken) {
        this.windowToken = windowToken;
    }

    public void setDragListener(final DragListener l) {
        listener = l;
    }

    public void addTarget(DropTarget target) {
        // Null and already registered targets are ignored, so each target is hit-tested once.
        if (target == null || targets.contains(target)) {
            return;
        }
        targets.add(target);
    }


    /**
     * The hit target first gets onDragExit to end its hover state, then canAcceptDrop chooses
     * between onDrop plus a successful onDragFinished and an unsuccessful onDragFinished; both
     * return true because a target was hit. onDragFinished receives the drop target view. With no
     * target, onDragMissed gets the null lookup result and false is returned.
     */
    boolean handleDrop(final float rawX, final float rawY) {
        final int[] loc = location;

        DropTarget dropTarget = findTargetAt((int) rawX, (int) rawY, loc);
        if (dropTarget != null) {
            dropTarget.onDragExit(dragTarget, loc[0], loc[1], (int) offsetX, (int) offsetY, shadow, dragData);
            if (dropTarget.canAcceptDrop(this.dragTarget, loc[0], loc[1], (int) offsetX, (int) offsetY, shadow, dragData)) {
                dropTarget.onDrop(this.dragTarget, loc[0], loc[1], (int) offsetX, (int) offsetY, shadow, dragData);
                dragTarget.onDragFinished((View) dropTarget, true);
                return true;
            } else {
                dragTarget.onDragFinished((View) dropTarget, false);
                return true;
            }
        }
        dragTarget.onDragMissed((View) dropTarget);
        return false;
    }

    /**
     * Starts from v's on-screen position, so the offset is the touch point within v. After
     * startDrag the source bitmap is recycled, and v is either dimmed in place (which needs v to
     * be an ImageView) or hidden with GONE.
     */
    public void beginDragFromView(View v, DragTarget dragTarget, Object data, Boolean drawShadow) {
        dragSource = v;
        final Bitmap b = getViewBitmap(v);
        if (b == null) {
            return;
        }

        final int[] loc = location;
        v.getLocationOnScreen(loc);
        startDrag(b, loc[0], loc[1], 0, 0, b.getWidth(), b.getHeight(), dragTarget, data);
        b.recycle();

        if (drawShadow) {
            ViewUtils.makeSemiTransparent((ImageView)v);
        } else {
            v.setVisibility(View.GONE);
        }
    }


    /**
     * Reports every key event as handled while a drag runs, and none otherwise.
     */
    public boolean onKeyEvent(KeyEvent event) {
        return dragging;
    }

    /**
     * Records the down point used by startDrag and finishes an active drag on ACTION_UP or
     * ACTION_CANCEL. It returns true once dragging, so the container takes over the rest of the
     * gesture in handleTouch.
     */
    public boolean onInterceptTouch(MotionEvent ev) {

        final int action = ev.getAction();

        // Update the display metrics if this touch looks like the start of
        // a drag
        if (action == MotionEvent.ACTION_DOWN) {
            // Metrics are refreshed before clamping, so this event's coordinates already use the
            // current screen size.
            updateDisplayMetrics();
        }

        final int screenX = clamp((int) ev.getRawX(), 0, displayMetrics.widthPixels);
        final int screenY = clamp((int) ev.getRawY(), 0, displayMetrics.heightPixels);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = screenX;
                downY = screenY;
                // A new gesture starts with no hovered target, so the first move over a target
                // triggers onDragEnter.
                hoveredTarget = null;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    handleDrop(screenX, screenY);
                }
                stopDrag();
                break;
        }

        return dragging;
    }

    public boolean dispatchUnhandledMove(View focused, int direction) {
        return rootView != null && rootView.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Does nothing unless dragging, so the listener is notified and the shadow removed only once
     * even when several paths call it.
     */
    protected void stopDrag() {
        if (dragging) {
            dragging = false;
            if (listener != null) {
                listener.onDragEnd();
            }
            if (shadow != null) {
                shadow.removeFromContainer();
                shadow = null;
            }
        }
    }

    /**
     * Returns false and ignores the event when no drag is active.
     */
    public boolean handleTouch(MotionEvent ev) {
        if (!dragging) {
            return false;
        }

        boolean consumed = false;

        final int action = ev.getAction();
        final int screenX = clamp((int) ev.getRawX(), 0, displayMetrics.widthPixels);
        final int screenY = clamp((int) ev.getRawY(), 0, displayMetrics.heightPixels);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = screenX;
                downY = screenY;
                break;

            case MotionEvent.ACTION_MOVE:
                final DragShadow currentShadow = shadow;

                // The shadow follows the unclamped raw position, while hit testing uses the
                // clamped one.
                currentShadow.moveTo((int) ev.getRawX(), (int) ev.getRawY());

                final int[] loc = location;
                // The same target as on the last move gets onDragMove. A new target gets
                // onDragEnter after the old one gets onDragExit. With no target, the old one gets
                // onDragExit.
                final DropTarget dropTarget = findTargetAt(screenX, screenY, loc);
                if (dropTarget != null) {
                    if (hoveredTarget == dropTarget) {
                        dropTarget.onDragMove(this.dragTarget, loc[0], loc[1], (int) offsetX, (int) offsetY, shadow, dragData);
                    } else {
                        if (hoveredTarget != null) {
                            hoveredTarget.onDragExit(this.dragTarget, loc[0], loc[1], (int) offsetX, (int) offsetY, shadow, dragData);
                        }
                        dropTarget.onDragEnter(this.dragTarget, loc[0], loc[1], (int) offsetX, (int) offsetY, shadow, dragData);
                    }
                } else {
                    if (hoveredTarget != null) {
                        hoveredTarget.onDragExit(this.dragTarget, loc[0], loc[1], (int) offsetX, (int) offsetY, shadow, dragData);
                    }
                }
                // Stored after the callbacks so the next move compares against this event's
                // target.
                hoveredTarget = dropTarget;

                consumed = true;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    handleDrop(screenX, screenY);
                }
                stopDrag();
                consumed = true;
                break;
            // Ends the drag without offering a drop to any target.
            case MotionEvent.ACTION_CANCEL:
                cancel();
                consumed = true;
        }

        if (dragging) {
            consumed = true;
        }

        return consumed;
    }

    /**
     * Hook for subclasses to skip targets during hit testing; this version accepts every target.
     */
    protected boolean acceptsTarget(DropTarget target) {
        return true;
    }

    public void clearTargets() {
        targets.clear();
    }

    /**
     * Told when a drag starts, before the controller records its state, and when stopDrag ends it.
     */
    interface DragListener {

        void onDragStart(DragTarget dragTarget, Object data);

        void onDragEnd();
    }
}
