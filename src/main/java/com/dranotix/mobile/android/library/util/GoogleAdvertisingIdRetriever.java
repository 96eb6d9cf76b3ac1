package com.dranotix.mobile.android.library.util;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * Reads the device's Google advertising id off the main thread and hands it to the listener on
 * the main thread. The id is null when Google Play services' advertising-id client is missing,
 * when the user limits ad tracking, or when the lookup fails. Both references are weak: a screen
 * that has gone away is not called back.
 */
public class GoogleAdvertisingIdRetriever extends AsyncTask<Void, Void, String> {

    private static final String ADVERTISING_ID_CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    public interface AdvertisingIdListener {
        void onAdvertisingIdRetrieved(String advertisingId);
    }

    private final WeakReference<Context> contextRef;
    private final WeakReference<AdvertisingIdListener> listenerRef;

    public GoogleAdvertisingIdRetriever(WeakReference<Context> contextRef,
                                        WeakReference<AdvertisingIdListener> listenerRef) {
        this.contextRef = contextRef;
        this.listenerRef = listenerRef;
    }

    @Override
    protected String doInBackground(Void... voids) {
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return null;
        }
        try {
            // The client is looked up at run time: it ships with Google Play services and is not
            // on every device or build.
            Class<?> client = Class.forName(ADVERTISING_ID_CLIENT);
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class)
                    .invoke(null, context.getApplicationContext());
            Method isLimited = info.getClass().getMethod("isLimitAdTrackingEnabled");
            if (Boolean.TRUE.equals(isLimited.invoke(info))) {
                return null;
            }
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Exception e) {
            Timber.i("GoogleAdvertisingIdRetriever: no advertising id, " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String advertisingId) {
        AdvertisingIdListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null) {
            listener.onAdvertisingIdRetrieved(advertisingId);
        }
    }
}
