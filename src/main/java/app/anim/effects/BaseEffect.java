/*
 * Loads one view animation from the resource a subclass names, offers chainable repeat-count and
 * fill-after setters, and starts it on the target view, optionally posting an action when it ends.
 * getAnimationRes is called from this constructor before subclass fields are assigned, so
 * overrides must not depend on instance state.
 */
package app.anim.effects;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public abstract class BaseEffect {
    /**
     * Package-private so PostEndListener can post the end action to this view.
     */
    final View target;
    private final Animation animation;

    public BaseEffect(Context context, View target) {
        this.target = target;
        animation = AnimationUtils.loadAnimation(context, getAnimationRes());
    }

    /**
     * Возвращает ID ресурса анимации, загружаемой в конструкторе.
     *
     * @return ID ресурса анимации, загружаемой в конструкторе.
     */
    protected abstract int getAnimationRes();

    /**
     * Устанавливает <code>repeatCount</code> загруженной анимации.
     */
    public BaseEffect setRepeatCount(int repeatCount) {
        animation.setRepeatCount(repeatCount);
        return this;
    }

    /**
     * Устанавливает <code>fillAfter</code> загруженной анимации.
     */
    public BaseEffect setFillAfter(boolean fillAfter) {
        animation.setFillAfter(fillAfter);
        return this;
    }

    /**
     * Each call installs a fresh PostEndListener, replacing any earlier one; a null endAction
     * means nothing runs at the end.
     */
    public void startWithEndAction(Runnable endAction) {
        animation.setAnimationListener(new PostEndListener(this, endAction));
        target.startAnimation(animation);
    }

    /**
     * Старт анимации.
     */
    public void start() {
        startWithEndAction(null);
    }

}
