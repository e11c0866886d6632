package com.meldaro.kids.journal.viewer.drag;

import android.view.View;

/**
 * Callbacks on the dragged view once its drag is released.
 */
public interface DragTarget {

    /**
     * Called when the release is outside every target. The argument is null.
     */
    void onDragMissed(View dragged);
    /**
     * Called when a drop has been made on a particular target.
     */
    void onDragFinished(View dragged, boolean success);
}
