/*
 * Static logging hooks whose bodies are all empty, so messages and throwables are dropped.
 */
package com.meldaro.kids.journal.util;

// No-op logging.
public class Logger {

    public static void logMessage(String message) {
    }

    public static void logError(String message, Throwable error) {
    }

    public static void logException(Throwable t) {
    }
}
