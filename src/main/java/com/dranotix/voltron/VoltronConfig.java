/*
 * Immutable settings built through the nested Builder, which passes its three flags to the config
 * when build is called. Logging starts off, while strict mode and the thread pool start on. So a
 * plain new VoltronConfig.Builder().build() logs nothing, refuses synchronous calls on the main
 * thread and uses the pool.
 */
package com.dranotix.voltron;

/**
 * Settings read by Voltron: logging of requests, strict mode (synchronous calls refused on the
 * main thread) and whether callbacks run on the thread pool or the serial executor.
 */
public class VoltronConfig {

    private final boolean loggingEnabled;
    private final boolean strictModeEnabled;
    private final boolean threadPoolEnabled;

    private VoltronConfig(Builder builder) {
        this.loggingEnabled = builder.loggingEnabled;
        this.strictModeEnabled = builder.strictModeEnabled;
        this.threadPoolEnabled = builder.threadPoolEnabled;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public boolean isStrictModeEnabled() {
        return strictModeEnabled;
    }

    public boolean isThreadPoolEnabled() {
        return threadPoolEnabled;
    }

    public static class Builder {
        private boolean loggingEnabled;
        private boolean strictModeEnabled = true;
        private boolean threadPoolEnabled = true;

        public Builder setLoggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        public Builder setStrictModeEnabled(boolean strictModeEnabled) {
            this.strictModeEnabled = strictModeEnabled;
            return this;
        }

        public Builder setThreadPoolEnabled(boolean threadPoolEnabled) {
            this.threadPoolEnabled = threadPoolEnabled;
            return this;
        }

        /**
         * Each build returns a new config holding the builder's current values, so one builder can
         * produce several configs that differ after later setter calls.
         */
        public VoltronConfig build() {
            return new VoltronConfig(this);
        }
    }
}
