package com.dranotix.voltron.exception;

/**
 * Thrown when Voltron or a unit is used before {@code Voltron.with()} set it up, or when a unit
 * was configured with an unknown endpoint.
 */
public class InitializationException extends RuntimeException {

    public InitializationException(String message) {
        super(message);
    }
}
