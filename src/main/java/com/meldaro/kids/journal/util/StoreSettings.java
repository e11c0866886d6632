/*
 * Holds, in one mutable static field, which store the app is set to use.
 */
package com.meldaro.kids.journal.util;

import shared.commons.app.core.store.StoreType;

/**
 * The store this build is published in.
 */
public class StoreSettings {

    public static StoreType store = StoreType.GOOGLE_PLAY;
}
