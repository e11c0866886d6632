/*
 * When the exit animation ends, hides the DescriptionTransition's description view, clears its
 * animation and pops the given fragment manager's back stack.
 */
package com.meldaro.kids.journal.catalog.description;

import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentManager;

import app.anim.effects.AnimationListenerAdapter;

 class ExitAnimationListener extends AnimationListenerAdapter {
    final DescriptionTransition animator;
    final FragmentManager fragmentManager;

    ExitAnimationListener(DescriptionTransition animator, FragmentManager fragmentManager) {
      this.animator = animator;
      this.fragmentManager = fragmentManager;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      animator.descriptionView.setVisibility(View.INVISIBLE);
      animator.descriptionView.clearAnimation();
      fragmentManager.popBackStack();
    }
  }
