/*
 * Looks for a hooking framework with three probes: loading known framework classes, scanning the
 * current call stack for framework packages, and scanning the process memory map for known library
 * names. checkHooks runs the probes in that order, stops at the first hit, and folds the outcome
 * into the caller's flags by flipping bit 0.
 */
package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Plain checks for hooking frameworks. Like HookDetector, the result equals flags when nothing is
 * found and has bit 0 flipped when a framework shows up.
 */
final class HookStatusChecker {
    private static final String[] FRAMEWORK_CLASSES = {
            "de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"};
    private static final String[] FRAMEWORK_PACKAGES = {"de.robv.android.xposed.", "com.saurik.substrate."};
    private static final String[] MAPPED_LIBRARIES = {"XposedBridge", "libsubstrate", "frida"};

    private HookStatusChecker() {
    }

    static int checkHooks(Context context, int flags) {
        // The || chain stops at the first probe that finds something, so the later probes,
        // including the file read, run only when the earlier ones come back empty.
        boolean hooked = hasFrameworkClass(context.getClassLoader()) || hasFrameworkFrame() || hasMappedLibrary();
        // This is XOR, not OR. Flags 6 stays 6 when nothing is found and becomes 7 when a
        // framework is found, but flags 7 with a framework becomes 6, so the caller's bit 0 must
        // be in a known state.
        return hooked ? flags ^ 1 : flags;
    }

    private static boolean hasFrameworkClass(ClassLoader loader) {
        for (String name : FRAMEWORK_CLASSES) {
            try {
                // Passing false loads the class without running its static initialiser; a
                // LinkageError also counts as the class being absent.
                Class.forName(name, false, loader);
                return true;
            } catch (ClassNotFoundException | LinkageError ignored) {
                // not present
            }
        }
        return false;
    }

    private static boolean hasFrameworkFrame() {
        // A new Throwable captures the current call stack, so any framework frame above this call
        // shows up in it.
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            for (String prefix : FRAMEWORK_PACKAGES) {
                if (frame.getClassName().startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasMappedLibrary() {
        // A listed name anywhere in a line counts as a hit, and an unreadable file gives false.
        try (BufferedReader maps = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = maps.readLine()) != null) {
                for (String library : MAPPED_LIBRARIES) {
                    if (line.contains(library)) {
                        return true;
                    }
                }
            }
        } catch (IOException ignored) {
            // unreadable maps: nothing to report
        }
        return false;
    }
}
