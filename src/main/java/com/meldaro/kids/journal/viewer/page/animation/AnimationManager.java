/*
 * Keeps one process-wide registry of frame animators, each tied to the page number it belongs to.
 * Pages register animators as their image views are built. A page change calls refreshForPage,
 * which starts that page's open-time animations and stops all others. Clicks reach ON_CLICK
 * animators through startOnClick, and removeForPage frees a page's bitmaps and drops its entries.
 */
package com.meldaro.kids.journal.viewer.page.animation;

import android.content.Context;
import android.widget.ImageView;

import com.meldaro.kids.journal.entity.FrameAnimation;
import com.meldaro.kids.journal.entity.enums.AnimationStart;
import com.meldaro.kids.journal.util.JournalFiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnimationManager {

    /**
     * The key is the animator itself, compared by identity because FrameAnimator keeps Object
     * equality. The value is its page number, so one FrameAnimation registered twice gets two
     * entries.
     */
    private static final Map<FrameAnimator, Integer> animations = Collections.synchronizedMap(new HashMap<FrameAnimator, Integer>());

    public static void refreshAll() {
        // Page -1 matches only animators registered under -1, so every other animator is stopped.
        refreshForPage(-1);
    }

    /**
     * Starts animations, that set to start on open for this page
     * Stops all other animations
     */
    public static void refreshForPage(int pageNumber) {
        for (Map.Entry<FrameAnimator, Integer> entry : animations.entrySet()) {
            FrameAnimator animator = entry.getKey();
            int animationPage = entry.getValue();
            if (animationPage == pageNumber &&
                    animator.getAnimation().start == AnimationStart.ON_OPEN) {
                animator.start();
            } else {
                animator.stop();
            }
        }
    }

    public static void registerAnimation(Context context,
                                      ImageView view,
                                      FrameAnimation animation,
                                      int pageNumber) {
        List<String> frames = new ArrayList<>();
        // Frame names come from baseImage with indices 0 to numberOfFrames - 1. numberOfFrames
        // must be at least 1, because the animator loads frame 0 at once.
        for (int i = 0; i < animation.numberOfFrames; i++) {
            frames.add(JournalFiles.appendIndexToFileName(animation.baseImage, i));
        }

        FrameAnimator animator = new FrameAnimator(view, frames, animation);

        animator.setStopAtEnd(!animation.repeat);
        animations.put(animator, pageNumber);
    }

    public static void startOnClick(FrameAnimation animation) {

        for (Map.Entry<FrameAnimator, Integer> entry : animations.entrySet()) {
            FrameAnimator animator = entry.getKey();
            // Every registered animator whose animation equals the clicked one is started,
            // whatever page it belongs to.
            if (animator.getAnimation().equals(animation)) {
                if (animation.start == AnimationStart.ON_CLICK) {
                    animator.start();
                }
            }
        }
    }

    public static void removeForPage(int pageNumber) {
        Iterator<Map.Entry<FrameAnimator, Integer>> it = animations.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<FrameAnimator, Integer> entry = it.next();
            if (entry.getValue() == pageNumber) {
                FrameAnimator animator = entry.getKey();
                animator.release();
                it.remove();
            }
        }
    }

}
