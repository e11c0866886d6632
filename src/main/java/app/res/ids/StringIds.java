/*
 * Exposes string resource IDs from the generated R class as named constants: links, a language
 * key, a notification overflow label and trial dialog texts. As with the other ID holders,
 * removing a string resource breaks compilation here.
 */
package app.res.ids;

import com.meldaro.smeshariki.R;

/**
 * Ресурсы строк.
 */
public final class StringIds {
    /**
     * Constants ending in _link, or starting with link_, name link strings.
     */
    public static final int facebook_link = R.string.facebook_link;
    public static final int google_play_link = R.string.google_play_link;
    public static final int gplus_link = R.string.gplus_link;
    public static final int instagram_link = R.string.instagram_link;
    public static final int key_app_language = R.string.key_app_language;
    public static final int link_faq_notifications = R.string.link_faq_notifications;
    public static final int link_privacy_policy = R.string.link_privacy_policy;
    public static final int oneskyapp_link = R.string.oneskyapp_link;
    public static final int pref_policy_link = R.string.pref_policy_link;
    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
    /**
     * Constants with the trial_dialog_ prefix: a header, messages and three button labels.
     */
    public static final int trial_dialog_about_to_expire = R.string.trial_dialog_about_to_expire;
    public static final int trial_dialog_buy_now_button = R.string.trial_dialog_buy_now_button;
    public static final int trial_dialog_continue_button = R.string.trial_dialog_continue_button;
    public static final int trial_dialog_exit_button = R.string.trial_dialog_exit_button;
    public static final int trial_dialog_expired = R.string.trial_dialog_expired;
    public static final int trial_dialog_header = R.string.trial_dialog_header;
    public static final int trial_dialog_will_expire = R.string.trial_dialog_will_expire;
    public static final int twitter_link = R.string.twitter_link;
    public static final int vkontakte_link = R.string.vkontakte_link;
}
