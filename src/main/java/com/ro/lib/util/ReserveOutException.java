/*
 * Base for the library's checked errors, with an optional cause.
 */
package com.ro.lib.util;

import java.text.MessageFormat;

/**
 * Checked base exception whose message is formatted with its params by MessageFormat.
 */
public class ReserveOutException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReserveOutException(final String message, final Throwable cause, final Object... messageParams) {
        // Single quotes in the pattern act as escapes, so an apostrophe must be doubled. Numbers
        // get locale grouping: pattern "id: {0}" with 12345 reads id: 12,345 in an English locale.
        super(MessageFormat.format(message, messageParams), cause);
    }
}
