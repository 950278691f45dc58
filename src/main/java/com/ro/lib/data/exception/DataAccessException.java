/*
 * Unchecked, so DAO methods can throw it without declaring it; it carries a message and no cause.
 */
package com.ro.lib.data.exception;

/**
 * Unchecked failure of a DAO.
 */
public class DataAccessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DataAccessException(final String message) {
        super(message);
    }
}
