/*
 * Offers one static helper that prints each warning as a line on standard error.
 */
package com.fyber.fairbid.internal;

/**
 * Writes warnings to standard error.
 */
public final class Logger {

    public static void warn(String message) {
        System.err.println(message);
    }
}
