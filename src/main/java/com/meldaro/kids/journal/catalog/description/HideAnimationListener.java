/*
 * When the open transition ends, hides the transition view, then shows the description view and
 * journal icon, clearing animations so the views rest at their laid-out positions.
 */
package com.meldaro.kids.journal.catalog.description;

import android.view.View;
import android.view.animation.Animation;

import app.anim.effects.AnimationListenerAdapter;

 class HideAnimationListener extends AnimationListenerAdapter {
    final DescriptionTransition animator;
    HideAnimationListener(DescriptionTransition animator) {
      this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      animator.transitionView.setVisibility(View.GONE);
      animator.transitionView.clearAnimation();
      animator.descriptionView.clearAnimation();
      animator.descriptionView.setVisibility(View.VISIBLE);
      animator.journalIcon.setVisibility(View.VISIBLE);
    }}
