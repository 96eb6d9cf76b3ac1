package com.dranotix.presencesdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Opens web URIs either in an external browser or in SimpleWebView.
 */
public class TmxWebUriHelper {
    private static final String TAG = TmxWebUriHelper.class.getSimpleName();

    /**
     * Opens Web URI externally with Web Browser
     *
     * @param context - context
     * @param uri     - Web URI to be open
     */
    public static void openWebUriExternal(@NonNull Context context, @NonNull String uri) {
        Log.d(TAG, "Open URL : " + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        // Checking resolution first avoids ActivityNotFoundException when no installed app handles
        // the URI. In that case the URI is only logged.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Log.d(TAG, "No External App to Open URL : " + uri);
        }
    }

    /**
     * Opens Web URI internally SimpleWebView Activity
     *
     * @param context - context
     * @param uri     - Web URI to be open
     */
    public static void openWebUriWebView(@NonNull Context context, @NonNull String uri) {
        // No title is passed, so SimpleWebView shows the URL and then the page title.
        final Intent intent = new Intent(context, SimpleWebView.class);
        intent.putExtra(SimpleWebView.PARAM_URL, uri);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity.
        context.startActivity(intent);
    }
}
