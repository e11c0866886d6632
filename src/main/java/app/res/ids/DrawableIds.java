/*
 * Exposes drawable resource IDs from the generated R class as named constants, grouped by name
 * prefix into badge images, notification backgrounds and social icons. Because each value is read
 * from R, renaming or deleting a drawable resource makes this class fail to compile, which points
 * straight to the stale constant.
 */
package app.res.ids;

import com.meldaro.smeshariki.R;

/**
 * Ресурсы изображений.
 */
public final class DrawableIds {
    /**
     * Constants with the badge_ prefix, one per badge image resource.
     */
    public static final int badge_amazon = R.drawable.badge_amazon;
    public static final int badge_blackberry = R.drawable.badge_blackberry;
    public static final int badge_googleplay = R.drawable.badge_googleplay;
    public static final int badge_samsung = R.drawable.badge_samsung;
    public static final int badge_yandex = R.drawable.badge_yandex;
    /**
     * Notification drawables, including the normal, low and pressed background variants and the
     * icon and tile backgrounds.
     */
    public static final int notification_action_background = R.drawable.notification_action_background;
    public static final int notification_bg = R.drawable.notification_bg;
    public static final int notification_bg_low = R.drawable.notification_bg_low;
    public static final int notification_bg_low_normal = R.drawable.notification_bg_low_normal;
    public static final int notification_bg_low_pressed = R.drawable.notification_bg_low_pressed;
    public static final int notification_bg_normal = R.drawable.notification_bg_normal;
    public static final int notification_bg_normal_pressed = R.drawable.notification_bg_normal_pressed;
    public static final int notification_icon_background = R.drawable.notification_icon_background;
    public static final int notification_template_icon_bg = R.drawable.notification_template_icon_bg;
    public static final int notification_template_icon_low_bg = R.drawable.notification_template_icon_low_bg;
    public static final int notification_tile_bg = R.drawable.notification_tile_bg;
    public static final int notify_panel_notification_icon_bg = R.drawable.notify_panel_notification_icon_bg;
    /**
     * Constants with the social_ prefix; social_googleplay also has a separate icon variant.
     */
    public static final int social_facebook = R.drawable.social_facebook;
    public static final int social_googleplay = R.drawable.social_googleplay;
    public static final int social_googleplay_icon = R.drawable.social_googleplay_icon;
    public static final int social_gplus = R.drawable.social_gplus;
    public static final int social_instagram = R.drawable.social_instagram;
    public static final int social_twitter = R.drawable.social_twitter;
    public static final int social_vkontakte = R.drawable.social_vkontakte;
}
