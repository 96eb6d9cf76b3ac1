/*
 * Unchecked exception carrying only a message, for captcha-related failures.
 */
package com.dranotix.voltron.exception;

public class CaptchaException extends RuntimeException {

    public CaptchaException(String message) {
        super(message);
    }
}
