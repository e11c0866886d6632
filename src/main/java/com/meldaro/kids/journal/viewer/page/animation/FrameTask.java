/*
 * One tick of a FrameAnimator. The same instance reposts itself, and clears scheduled to end the
 * chain once the animator stops or its view has been collected.
 */
package com.meldaro.kids.journal.viewer.page.animation;

import android.graphics.Bitmap;
import android.widget.ImageView;

class FrameTask implements Runnable {

    final FrameAnimator animator;

    FrameTask(FrameAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        ImageView view = animator.viewRef.get();
        if (!animator.running || view == null) {
            animator.scheduled = false;
            return;
        }

        animator.scheduled = true;

        animator.handler.postDelayed(this, animator.delay);
        // A hidden view keeps ticking without loading frames, so the animation resumes when the
        // view is shown again.
        if (view.isShown()) {
            Bitmap bitmap = animator.nextFrame();
            if (animator.lastBitmap != null) {
                animator.lastBitmap.recycle();
            }
            view.setImageBitmap(bitmap);
            animator.lastBitmap = bitmap;
        }

    }
}
