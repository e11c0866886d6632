/*
 * Listens for an animation's end and posts the given action to the owner's target view; a null
 * action does nothing.
 */
package app.anim.effects;

import android.view.animation.Animation;

class PostEndListener extends AnimationListenerAdapter {
    final Runnable endAction;
    final BaseEffect owner;

    PostEndListener(BaseEffect owner, Runnable endAction) {
        super();
        this.owner = owner;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (endAction != null) owner.target.post(endAction);
    }
}
