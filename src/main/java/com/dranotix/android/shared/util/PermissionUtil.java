/*
 * Checks and requests single Android runtime permissions, and after a denial shows a Snackbar
 * whose action opens this app's page in system settings. The has methods test grant state against
 * the application context from SharedToolkit, so they need no Activity. The request methods pass a
 * fixed request code from the constants below, so the caller's permission result callback can tell
 * which permission was asked for. They return the rationale flag, read before the dialog is shown.
 * The denied snackbar methods turn a request code into a message string and attach the settings
 * action.
 */
package com.dranotix.android.shared.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.dranotix.android.shared.R;
import com.dranotix.android.shared.SharedToolkit;

public class PermissionUtil {
    /**
     * Request codes 0 to 7 come back with the permission result and also select the denial message
     * in getSnackbarMessage, so each new code must differ from the others.
     */
    public static final int TM_PERMISSION_REQUEST_PHONE_STATE = 0;
    public static final int TM_PERMISSION_REQUEST_LOCATION_COARSE = 1;
    public static final int TM_PERMISSION_REQUEST_CALENDER_READ = 2;
    public static final int TM_PERMISSION_REQUEST_CALENDER_WRITE = 3;
    public static final int TM_PERMISSION_REQUEST_PHONE_CALL = 4;
    public static final int TM_PERMISSION_REQUEST_CONTACTS_READ = 5;
    public static final int TM_PERMISSION_REQUEST_STORAGE_READ = 6;
    public static final int TM_PERMISSION_REQUEST_CAMERA = 7;

    /**
     * Each check only reports whether the permission is granted now; it cannot tell a first
     * request from a permanent denial, which needs shouldShowRequestPermissionRationale.
     */
    public static boolean hasReadPhoneStatePermission() {
        return hasPermission(Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasCoarseLocationPermission() {
        return hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasFineLocationPermission() {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasCalenderReadPermission() {
        return hasPermission(Manifest.permission.READ_CALENDAR);
    }

    public static boolean hasCalenderWritePermission() {
        return hasPermission(Manifest.permission.WRITE_CALENDAR);
    }

    public static boolean hasContactsReadPermission() {
        return hasPermission(Manifest.permission.READ_CONTACTS);
    }
    public static boolean hasPhoneCallPermission() {
        return hasPermission(Manifest.permission.CALL_PHONE);
    }

    public static boolean hasStoragePermission() {
        return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }
    public static boolean hasCameraPermission() {
        return hasPermission(Manifest.permission.CAMERA);
    }

    /**
     * Each request method has an AppCompatActivity form and a Fragment form; with a Fragment, the
     * result arrives in that fragment's own result callback rather than the activity's.
     */
    public static boolean requestCoarseLocationPermission(AppCompatActivity activity) {
        return requestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, TM_PERMISSION_REQUEST_LOCATION_COARSE);
    }

    public static boolean requestCoarseLocationPermission(Fragment fragment) {
        return requestPermission(fragment, Manifest.permission.ACCESS_COARSE_LOCATION, TM_PERMISSION_REQUEST_LOCATION_COARSE);
    }

    public static boolean requestReadPhoneStatePermission(Fragment fragment) {
        return requestPermission(fragment, Manifest.permission.READ_PHONE_STATE, TM_PERMISSION_REQUEST_PHONE_STATE);
    }

    public static boolean requestReadCalendarPermission(AppCompatActivity activity) {
        return requestPermission(activity, Manifest.permission.READ_CALENDAR, TM_PERMISSION_REQUEST_CALENDER_READ);
    }

    public static boolean requestWriteCalendarPermission(AppCompatActivity activity) {
        return requestPermission(activity, Manifest.permission.WRITE_CALENDAR, TM_PERMISSION_REQUEST_CALENDER_WRITE);
    }

    public static boolean requestReadContactsPermission(AppCompatActivity activity) {
        return requestPermission(activity, Manifest.permission.READ_CONTACTS, TM_PERMISSION_REQUEST_CONTACTS_READ);
    }

    public static boolean requestCallPhonePermission(AppCompatActivity activity) {
        return requestPermission(activity, Manifest.permission.CALL_PHONE, TM_PERMISSION_REQUEST_PHONE_CALL);
    }

    public static boolean requestCallPhonePermission(Fragment fragment) {
        return requestPermission(fragment, Manifest.permission.CALL_PHONE, TM_PERMISSION_REQUEST_PHONE_CALL);
    }

    public static boolean requestStoragePermission(Fragment fragment) {
        return requestPermission(fragment, Manifest.permission.READ_EXTERNAL_STORAGE, TM_PERMISSION_REQUEST_STORAGE_READ);
    }

    public static boolean requestStoragePermission(AppCompatActivity activity) {
        return requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, TM_PERMISSION_REQUEST_STORAGE_READ);
    }

    /**
     * Every show method does nothing when context or view is null, because
     * showSnackBarWithSettingsButton returns early.
     */
    public static void showLocationDeniedSnackBar(final Context context, View view) {
        showSnackBarWithSettingsButton(context, view, getSnackbarMessage(context, PermissionUtil.TM_PERMISSION_REQUEST_LOCATION_COARSE), Snackbar.LENGTH_LONG);
    }

    /**
     * Only the read calendar code is used here, so a denied write request shows the same calendar
     * message.
     */
    public static void showCalenderPermissionDeniedSnackBar(Context context, View view){
        showSnackBarWithSettingsButton(context, view, getSnackbarMessage(context, PermissionUtil.TM_PERMISSION_REQUEST_CALENDER_READ), Snackbar.LENGTH_LONG);
    }

    public static void showContactsPermissionDeniedSnackBar(Context context, View view){
        showSnackBarWithSettingsButton(context, view, getSnackbarMessage(context, PermissionUtil.TM_PERMISSION_REQUEST_CONTACTS_READ), Snackbar.LENGTH_LONG);
    }
    public static void showPhoneCallDeniedSnackBar(Context context, View view){
        showSnackBarWithSettingsButton(context, view, getSnackbarMessage(context, PermissionUtil.TM_PERMISSION_REQUEST_PHONE_CALL), Snackbar.LENGTH_LONG);
    }

    public static void showStorageDeniedSnackBar(Context context, View view) {
        showSnackBarWithSettingsButton(context, view, getSnackbarMessage(context, PermissionUtil.TM_PERMISSION_REQUEST_STORAGE_READ), Snackbar.LENGTH_LONG);
    }
    public static void showCameraDeniedSnackBar(Context context, View view) {
        showSnackBarWithSettingsButton(context, view, getSnackbarMessage(context, PermissionUtil.TM_PERMISSION_REQUEST_CAMERA), Snackbar.LENGTH_LONG);
    }

    /**
     * Returns null without a context. Codes with no case, such as 0 for phone state or 3 for
     * calendar write, fall to the generic denied message; for example, type 3 skips every case and
     * reaches default.
     */
    private static String getSnackbarMessage(Context context, int type){
        if (context == null)
            return null;
        String message = null;
        switch (type) {
            case TM_PERMISSION_REQUEST_LOCATION_COARSE:
                message = context.getString(R.string.tm_snackbar_location_denial_message);
                break;
            case TM_PERMISSION_REQUEST_CALENDER_READ:
                message = context.getString(R.string.tm_snackbar_calendar_denial_message);
                break;
            case TM_PERMISSION_REQUEST_CONTACTS_READ:
                message = context.getString(R.string.tm_snackbar_contacts_denial_message);
                break;
            case TM_PERMISSION_REQUEST_PHONE_CALL:
                message = context.getString(R.string.tm_snackbar_call_denial_message);
                break;
            case TM_PERMISSION_REQUEST_STORAGE_READ:
                message = context.getString(R.string.tm_snackbar_storage_denial_message);
                break;
            case TM_PERMISSION_REQUEST_CAMERA:
                message = context.getString(R.string.tm_snackbar_camera_denial_message);
                break;
            default:
                message = context.getString(R.string.tm_snackbar_permission_denied);
                break;
        }
        return message;
    }
    /**
     * Any result other than PERMISSION_GRANTED, including a denial, gives false.
     */
    private static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(SharedToolkit.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The rationale flag is read before requestPermissions. It is false on the first ask and after
     * the user chose not to be asked again, and true after an earlier plain denial. The request
     * itself is asynchronous, so this return value says nothing about the outcome.
     */
    private static boolean requestPermission(AppCompatActivity activity, String permission, int requestCode) {

        // Returns whether a rationale should have been shown before this request.
        boolean rationale = activity.shouldShowRequestPermissionRationale(permission);
        // A one-element array, so the result callback gets exactly one grant result for this
        // request code.
        activity.requestPermissions(new String[]{permission}, requestCode);
        return rationale;
    }

    /**
     * Same steps as the activity form, but the request goes through the Fragment, so the fragment
     * receives the result.
     */
    private static boolean requestPermission(Fragment fragment, String permission, int requestCode) {

        // Returns whether a rationale should have been shown before this request.
        boolean rationale = fragment.shouldShowRequestPermissionRationale(permission);
        fragment.requestPermissions(new String[]{permission}, requestCode);
        return rationale;
    }

    /**
     * Takes a plain Activity, so callers without an AppCompatActivity or Fragment can still read
     * the flag.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * The listener captures context, so the Snackbar keeps that context alive while it is shown.
     */
    private static void showSnackBarWithSettingsButton(final Context context, View view, String message, int duration) {
        if (context == null || view == null)
            return;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the standard app details settings intent; the package scheme URI built
                // from this app's package name picks which app's page opens.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
        };

        // The action label comes from a string resource, and tapping it runs the listener above.
        Snackbar.make(view, message, duration)
                .setAction(context.getString(R.string.tm_dialog_box_location_service_off_btn_text_settings), listener)
                .show();
    }
}
