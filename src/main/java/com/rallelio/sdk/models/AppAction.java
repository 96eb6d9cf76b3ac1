package com.rallelio.sdk.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rallelio.sdk.internal.ButtonPrivate;

/**
 * An action that opens a merchant's app (or its page) at the given URI.
 */
public class AppAction {

    private final Uri uri;

    public AppAction(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Returns false when no installed app can open the URI.
     */
    public boolean invokeAction(Context context) {
        return ButtonPrivate.safelyOpenIntent(context, new Intent(Intent.ACTION_VIEW, uri));
    }
}
