// Stand-in for the Experience SDK (vendor SDK, not served by any registry here): answers locally, opens nothing.
package com.experience.android.exception;

/** A failed Experience SDK call. */
public class ExperienceException extends Exception {
    public ExperienceException(String message) {
        super(message);
    }
}
