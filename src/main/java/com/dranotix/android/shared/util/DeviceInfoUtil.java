/*
 * Reads Android Build constants to give the device manufacturer and model, and the OS release
 * string.
 */
package com.dranotix.android.shared.util;

import android.os.Build;

public class DeviceInfoUtil {

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
