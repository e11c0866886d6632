/*
 * Contract DragController uses for hit testing and drag callbacks; getHitRect, getLeft, getTop and
 * getLocationOnScreen match View's methods, so a View subclass meets them with no extra code.
 */
package com.meldaro.kids.journal.viewer.drag;

import android.graphics.Rect;

public interface DropTarget {

    void getHitRect(Rect outRect);

    /**
     * dragScene_x and dragScene_y give the touch point relative to the target's top-left, and
     * xOffset and yOffset give the grab offset inside the dragged bitmap.
     */
    boolean canAcceptDrop(DragTarget dragTarget, int dragScene_x, int dragScene_y,
                          int xOffset, int yOffset, DragShadow dragView, Object dragInfo);

    void onDragEnter(DragTarget dragTarget, int dragScene_x, int dragScene_y,
                     int xOffset, int yOffset, DragShadow dragView, Object dragInfo);
    void onDragMove(DragTarget dragTarget, int dragScene_x, int dragScene_y,
                    int xOffset, int yOffset, DragShadow dragView, Object dragInfo);
    void onDragExit(DragTarget dragTarget, int dragScene_x, int dragScene_y,
                    int xOffset, int yOffset, DragShadow dragView, Object dragInfo);
    void onDrop(DragTarget dragTarget, int dragScene_x, int dragScene_y,
                int xOffset, int yOffset, DragShadow dragView, Object dragInfo);

    int getLeft();

    int getTop();

    void getLocationOnScreen(int[] loc);
}
