package com.dranotix.android.shared.util;

/**
 * Checks US bank routing numbers (ABA): nine digits whose weighted sum, with weights 3, 7, 1
 * repeated, is a multiple of 10.
 */
public final class RoutingNumberUtil {

    private static final int[] WEIGHTS = {3, 7, 1, 3, 7, 1, 3, 7, 1};

    private RoutingNumberUtil() {
    }

    public static boolean isValidRoutingNumber(String routingNumber) {
        if (routingNumber == null || !routingNumber.matches("\\d{9}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < WEIGHTS.length; i++) {
            sum += (routingNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        return sum != 0 && sum % 10 == 0;
    }
}
