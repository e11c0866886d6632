package com.meldaro.kids.journal.catalog.main;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

class RevealAnimationTask implements Runnable {

    final MainFragment mainFragment;
    final View root;

    RevealAnimationTask(MainFragment mainFragment, View root) {
        this.mainFragment = mainFragment;
        this.root = root;
    }

    @Override
    public void run() {
        // Bundle.getInt returns 0 for a missing key; only reveal_animation_x is checked before
        // this task is posted.
        int cx = mainFragment.getArguments().getInt("reveal_animation_x");
        int cy = mainFragment.getArguments().getInt("reveal_animation_y");

        // get the final radius for the clipping circle: distance to the farthest corner
        int maxX = Math.max(cx, root.getWidth() - cx);
        // For a 1080×1920 root with cx 200 and cy 300: maxX 880, maxY 1620, radius about 1843.6,
        // which reaches the farthest corner.
        int maxY = Math.max(cy, root.getHeight() - cy);
        float finalRadius = (float) Math.sqrt(maxX * maxX + maxY * maxY);

        // create the animator for this view (the start radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(root, cx, cy, 0, finalRadius);

        // make the view visible and start the animation
        root.setVisibility(View.VISIBLE);
        // root becomes visible just before the start, so it shows only inside the circle growing
        // from radius 0.
        anim.start();
    }
}
