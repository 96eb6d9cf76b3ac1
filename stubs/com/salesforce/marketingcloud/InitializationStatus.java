// Stand-in for the Salesforce Marketing Cloud SDK 6.x (not served by any registry here): keeps state, logs, sends nothing.
package com.salesforce.marketingcloud;

/** Outcome of {@link MarketingCloudSdk#init}. */
public final class InitializationStatus {
    private final Throwable unrecoverableException;
    private final boolean locationsError;
    private final int playServicesStatus;

    InitializationStatus(Throwable unrecoverableException, boolean locationsError, int playServicesStatus) {
        this.unrecoverableException = unrecoverableException;
        this.locationsError = locationsError;
        this.playServicesStatus = playServicesStatus;
    }

    /** Usable unless init hit an unrecoverable error. */
    public boolean isUsable() {
        return unrecoverableException == null;
    }

    public Throwable unrecoverableException() {
        return unrecoverableException;
    }

    public boolean locationsError() {
        return locationsError;
    }

    /** A {@code ConnectionResult} code; 0 is SUCCESS. */
    public int playServicesStatus() {
        return playServicesStatus;
    }
}
