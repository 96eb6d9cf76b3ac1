/*
 * Groups SDK entry helpers on one shared instance: clearing stored onboarding and key state,
 * checking whether the Google Pay wallet app is installed, opening its Play Store listing, and
 * checking for NFC hardware. Each method works from the caller's Context and keeps no state
 * between calls.
 */
package com.dranotix.presencesdk.entry;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcManager;
import android.widget.Toast;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.CommonUtils;

public class PresenceEntry {

    /**
     * Single shared instance; the class holds no per-instance state, so every caller can use this
     * one.
     */
    public static PresenceEntry shared = new PresenceEntry();

    public void deleteOnBoardingPreference(Context context) {
        CommonUtils.deletePreference(context, "psdk_shared_preferences_pass_tutorial_viewed");
    }

    public void deleteSecretStorage(Context context) {
        SecretKeyStorage.deleteSecureKeyStorage(context);
    }

    private static final String GOOGLE_PAY_PACKAGE_NAME = "com.google.android.apps.walletnfcrel";

    public static final String GOOGLE_PAY_INSTALLED_PACKAGE = "package:" + GOOGLE_PAY_PACKAGE_NAME;

    public boolean isGooglePayInstalled(Context context) {
        if (context == null) return false;

        PackageManager manager = context.getPackageManager();
        try {
            // Looking up a package that is not installed throws NameNotFoundException, which is
            // mapped to false below; any returned info means the app is installed.
            PackageInfo info = manager.getPackageInfo(GOOGLE_PAY_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);

            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    private static final String APP_INSTALL_URL = "market://details?id=" + GOOGLE_PAY_PACKAGE_NAME;

    public void sendToGooglePlayStore(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market: scheme is handled by the Play Store app; when no app resolves it,
            // startActivity throws and a short toast is shown instead. Unlike the checks, this
            // method does not guard against a null context.
            intent.setData(Uri.parse(APP_INSTALL_URL));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isNfcSupported(Context context) {
        if (context == null) return false;

        NfcManager nfcManager = ((NfcManager) context.getSystemService(Context.NFC_SERVICE));
        // A null default adapter means the device has no NFC hardware; whether NFC is switched on
        // is not checked.
        return nfcManager != null && nfcManager.getDefaultAdapter() != null;
    }
}
