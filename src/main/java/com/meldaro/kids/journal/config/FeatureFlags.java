/*
 * Fixed build switches read through static calls: every query returns a constant false except
 * isJournalBuild, so any branch on them always takes the journal path. The class is abstract and
 * has only static methods, so it is used without instances.
 */
package com.meldaro.kids.journal.config;

/**
 * Build-variant switches. This is the journal build: only {@link #isJournalBuild()} is on.
 */
public abstract class FeatureFlags {

    public static boolean isJournalBuild() {
        return true;
    }

    public static boolean isPortraitOnly() {
        return false;
    }

    public static boolean isFirstVariant() {
        return false;
    }

    public static boolean isSecondVariant() {
        return false;
    }

    public static boolean hasStartOverOption() {
        return false;
    }

    public static boolean arePlaybackSettingsLocked() {
        return false;
    }

    public static boolean isTalesSubscriptionEnabled() {
        return false;
    }

    public static boolean isSubscriptionEnabled() {
        return false;
    }

    public static boolean isPodcastApp() {
        return false;
    }

    public static boolean isPriceHidden() {
        return false;
    }

    public static boolean isResetEnabled() {
        return false;
    }

    public static boolean isSimpleMode() {
        return false;
    }
}
