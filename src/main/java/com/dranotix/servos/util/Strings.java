package com.dranotix.servos.util;

/**
 * Null-safe text checks.
 */
public final class Strings {

    private Strings() {
    }

    /** True for null or a zero-length text. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
