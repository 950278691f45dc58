/*
 * Exception type that hands a message, its message parameters and an optional cause straight to
 * ReserveOutException.
 */
package com.ro.lib.common.exception;

import com.ro.lib.util.ReserveOutException;

public class EmailNotFoundException extends ReserveOutException {

    private static final long serialVersionUID = -445945976074192662L;

    public EmailNotFoundException(String message, Object... messageParams) {
        // Passes a null cause to the other constructor.
        this(message, null, messageParams);
    }

    public EmailNotFoundException(String message, Throwable cause, Object... messageParams) {
        super(message, cause, messageParams);
    }

}
