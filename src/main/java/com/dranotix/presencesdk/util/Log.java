/*
 * Static logging methods take a tag, a message and an optional throwable, grouped by level (v, d,
 * i, w, e, wtf), plus println with an explicit priority. Every method body is empty, so calls
 * through this class print nothing and have no side effects, and the non-null parameters are never
 * read.
 */
package com.dranotix.presencesdk.util;

import androidx.annotation.NonNull;

public class Log {
    public static void i(@NonNull String tag, @NonNull String msg) {
    }

    public static void d(@NonNull String tag, @NonNull String msg) {
    }

    public static void w(@NonNull String tag, @NonNull String msg) {
    }

    public static void w(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
    }

    public static void w(@NonNull String tag, @NonNull Throwable tr) {
    }

    public static void wtf(@NonNull String tag, @NonNull String msg) {
    }

    public static void wtf(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
    }

    public static void wtf(@NonNull String tag, @NonNull Throwable tr) {
    }

    /**
     * Always returns null, so callers must handle a null result instead of a stack trace string.
     */
    public static String getStackTraceString(@NonNull Throwable tr) {
        return null;
    }

    public static void println(int priority, @NonNull String tag, @NonNull String msg) {
    }

    public static void v(@NonNull String tag, @NonNull String msg) {
    }

    public static void v(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
    }

    public static void d(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
    }

    public static void e(@NonNull String tag, @NonNull String msg) {
    }

    public static void e(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
    }

    public static void i(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
    }
}
