/*
 * Maps an animation type from page data to a new effect bound to the given image view and context.
 * Callers get null for NONE and must check for it before starting the effect.
 */
package com.meldaro.kids.journal.viewer.page.animation;

import android.content.Context;
import android.widget.ImageView;

import app.anim.effects.BaseEffect;
import app.anim.effects.PulseEffect;
import app.anim.effects.ZoomInAndBackOutEffect;
import app.anim.effects.ZoomOutEffect;

import com.meldaro.kids.journal.entity.enums.AnimationType;

public class AnimationFactory {

    public static BaseEffect createAnimator(AnimationType type,
                                            Context context,
                                            ImageView view) {
        switch (type) {
            case ZOOM_IN:
                return new ZoomInAndBackOutEffect(context, view);
            case ZOOM_OUT:
                return new ZoomOutEffect(context, view);
            case PULSE:
                return new PulseEffect(context, view);
            // NONE gives no effect at all. A null type fails earlier, at the switch, with
            // NullPointerException.
            case NONE:
                return null;
            default:
                throw new IllegalArgumentException("Unsupported animation type: " + type.toString());
        }
    }
}
