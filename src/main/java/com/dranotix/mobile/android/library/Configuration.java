package com.dranotix.mobile.android.library;

/**
 * Build-time switches of the library.
 */
public final class Configuration {

    /**
     * The tab screens are the redesigned ones: their visibility is the fragment's own, and they
     * don't get the legacy resume callback from their tab host.
     */
    public static final boolean ENABLED_REDESIGNED_FRAGMENT = true;

    private Configuration() {
    }
}
