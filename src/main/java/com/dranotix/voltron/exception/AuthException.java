/*
 * Unchecked exception for authentication failures, offering the four usual RuntimeException
 * constructor forms that pass message and cause through.
 */
package com.dranotix.voltron.exception;

public class AuthException extends RuntimeException {
    public AuthException() {
        super();
    }

    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthException(Throwable cause) {
        super(cause);
    }
}
