/*
 * Checked exception carrying a message and the exception that caused it.
 */
package com.meldaro.kids.journal.storage;

public class LoadException extends Exception {
    public LoadException(final String message, final Exception source) {
        super(message, source);
    }
}
