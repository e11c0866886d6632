/*
 * Plays the pulse animation resource on the target view; BaseEffect loads it during construction.
 */
package app.anim.effects;

import android.content.Context;
import android.view.View;

import app.res.ids.AnimationIds;

public class PulseEffect extends BaseEffect {
    public PulseEffect(Context context, View target) {
        super(context, target);
    }

    @Override
    protected int getAnimationRes() {
        return AnimationIds.pulse;
    }
}
