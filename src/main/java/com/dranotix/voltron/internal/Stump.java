package com.dranotix.voltron.internal;

import timber.log.Timber;

/**
 * Voltron's logger. Nothing is written until a tree is planted, which Voltron does only when
 * logging is enabled in its config.
 */
public final class Stump {

    private static Timber.Tree tree;

    private Stump() {
    }

    public static void plant(Timber.Tree newTree) {
        tree = newTree;
    }

    public static void d(String message) {
        if (tree != null) {
            tree.d(message);
        }
    }

    public static void e(String message) {
        if (tree != null) {
            tree.e(message);
        }
    }

    public static void e(Throwable throwable, String message) {
        if (tree != null) {
            tree.e(throwable, message);
        }
    }

    public static void e(String message, Throwable throwable) {
        e(throwable, message);
    }

    /**
     * Logs to logcat under the class name of the caller.
     */
    public static class VoltronTree extends Timber.DebugTree {
    }
}
