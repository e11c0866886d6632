package com.meldaro.kids.journal.util.constants;

/**
 * Fixed addresses. APP_PAGE_URL starts with the store's oldHost, so that
 * AppHelper.openUrlOrFallback can swap it for the web address when no store app opens it.
 */
public final class Links {

    /** The app's page in the store; the package name follows. */
    public static final String APP_PAGE_URL = "market://details?id=";
}
