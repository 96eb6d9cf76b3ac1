/*
 * Checks network reachability on a background thread by requesting a fixed URL, and treats only an
 * HTTP 204 reply as reachable. The result is delivered on the main thread to
 * asyncResponseDelegate, together with the auto-location flag given at construction.
 */
package com.dranotix.mobile.android.library.handlers;

import android.os.AsyncTask;

import com.dranotix.android.shared.listeners.AsyncReachAbilityResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncReachAbilityTask extends AsyncTask<Void, Void, Boolean> {

    private static final String M_WALLED_GARDEN_URL = "https://clients3.google.com/generate_204";
    private boolean isAutoLocation = false;

    public AsyncReachAbilityTask(boolean isAutoLocation) {
        this.isAutoLocation = isAutoLocation;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Boolean reachable = null;
        HttpURLConnection urlc = null;
        URL url = null;
        try {
            url = new URL(M_WALLED_GARDEN_URL);
            urlc = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so a redirecting network answers with a non-204 code and
            // counts as unreachable.
            urlc.setInstanceFollowRedirects(false);
            urlc.setConnectTimeout(3000);
            urlc.setReadTimeout(5000);
            urlc.setUseCaches(false);
            // Opening the input stream sends the request; a 3 s connect timeout or 5 s read
            // timeout ends in an IOException and so in false.
            urlc.getInputStream();
            reachable = (urlc.getResponseCode() == 204);
        } catch (IOException e) {
            reachable = false;
        } finally {
            if (!(urlc == null)) {
                urlc.disconnect();
            }
        }
        return reachable;
    }

    /**
     * Must be set before the task finishes, because onPostExecute calls it without a null check.
     */
    public AsyncReachAbilityResponse asyncResponseDelegate = null;

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (aBoolean != null)
            asyncResponseDelegate.onPostReachAbilityCheck(isAutoLocation, aBoolean);
    }
}
