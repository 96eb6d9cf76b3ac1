package com.dranotix.mobile.android.jobs;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import backend.Backend;

/**
 * A job test's backend stand-in: started before the class's tests (a class that changes its data first hides
 * startBackend with its own), stopped after them.
 */
abstract class WithBackend {
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }
}
