/*
 * Plays the zoom-in-and-back-out animation resource on the target view; BaseEffect loads it during
 * construction.
 */
package app.anim.effects;

import android.content.Context;
import android.view.View;

import app.res.ids.AnimationIds;

public class ZoomInAndBackOutEffect extends BaseEffect {
    public ZoomInAndBackOutEffect(Context context, View target) {
        super(context, target);
    }

    @Override
    protected int getAnimationRes() {
        return AnimationIds.zoom_in_and_back_out;
    }
}
