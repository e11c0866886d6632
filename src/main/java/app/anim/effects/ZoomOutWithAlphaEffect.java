/*
 * Plays the zoom-out-with-alpha animation resource on the target view; BaseEffect loads it during
 * construction.
 */
package app.anim.effects;

import android.content.Context;
import android.view.View;

import app.res.ids.AnimationIds;

public class ZoomOutWithAlphaEffect extends BaseEffect {
    public ZoomOutWithAlphaEffect(Context context, View target) {
        super(context, target);
    }

    @Override
    protected int getAnimationRes() {
        return AnimationIds.zoom_out_with_alpha;
    }
}
