package com.dranotix.presencesdk.util;

/**
 * Build flavor of the SDK. This build is the production flavor (the same value
 * TmxNetworkRequest compares against for the mock headers).
 */
public final class PsdkFlavorHelper {

    private static final String FLAVOR = "prod";

    private PsdkFlavorHelper() {
    }

    public static boolean isMockFlavor() {
        return "mock".equals(FLAVOR);
    }

    public static boolean isProdFlavor() {
        return "prod".equals(FLAVOR);
    }

    public static boolean isPreProdFlavor() {
        return "preprod".equals(FLAVOR);
    }
}
