/*
 * Supplies empty start and repeat callbacks, so subclasses of the animation listener need only
 * implement onAnimationEnd.
 */
package app.anim.effects;

import android.view.animation.Animation;

/**
 * Позволяет не переопределять пустые методы {@link Animation.AnimationListener}.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
