/*
 * Exposes animation resource IDs from the generated R class as named constants, which the effect
 * classes read to choose what to load.
 */
package app.res.ids;

import com.meldaro.smeshariki.R;

/**
 * Ресурсы для анимаций.
 */
public final class AnimationIds {
    public static final int from_alpha_zoom_in = R.anim.from_alpha_zoom_in;
    public static final int pulse = R.anim.pulse;
    public static final int zoom_in = R.anim.zoom_in;
    public static final int zoom_in_and_back_out = R.anim.zoom_in_and_back_out;
    public static final int zoom_out = R.anim.zoom_out;
    public static final int zoom_out_with_alpha = R.anim.zoom_out_with_alpha;
}
