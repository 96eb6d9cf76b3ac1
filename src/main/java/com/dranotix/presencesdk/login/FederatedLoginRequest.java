/*
 * Sends the federated login call as a Volley request whose body is an already prepared JSON
 * string, adds client, device and app headers, and hands back the raw response body as a string.
 * The success parser and the error parser both let GameDayHelper inspect the response headers
 * first and possibly launch GameDay; JSON parsing is left to the listener.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class FederatedLoginRequest extends JsonRequest<String> {
    private final static String TAG = "FederatedLoginRequest";

    private final Context context;

    public FederatedLoginRequest(Context context,
                                 int method,
                                 String url,
                                 String requestBody,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        // JsonRequest sends requestBody unchanged with a JSON content type, so the caller must
        // pass serialised JSON.
        super(method, url, requestBody, listener, errorListener);
        this.context = context;
    }

    @Nullable
    @Override
    protected Response<String> parseNetworkResponse(@Nullable NetworkResponse networkResponse) {
        if (networkResponse == null) {
            return null;
        }

        try {
            // Runs on Volley's network thread before delivery, so GameDay can be launched even if
            // the listener later fails to parse the body.
            if (GameDayHelper.processHeadersForGameDay(networkResponse.headers, context)) {
                GameDayHelper.launchGameDayIfEnabled(context);
            }

            // The charset comes from the Content-Type header, falling back to Volley's default
            // ISO-8859-1; an unsupported charset becomes a ParseError for the error listener.
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            return Response.success(jsonString,
                    HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Nullable
    @Override
    protected VolleyError parseNetworkError(@Nullable VolleyError volleyError) {
        // Timeouts and connection failures carry no response, so they are passed on without the
        // GameDay check.
        if (volleyError == null || volleyError.networkResponse == null) {
            return volleyError;
        }
        if (GameDayHelper.processHeadersForGameDay(volleyError.networkResponse.headers, context)) {
            GameDayHelper.launchGameDayIfEnabled(context);
        }
        // The error body is decoded with the platform default charset, unlike the success path,
        // which uses the header charset.
        if (volleyError.networkResponse.data != null) {
            // Keep the raw error body available as the cause
            volleyError.initCause(new VolleyError(new String(volleyError.networkResponse.data)));
        }
        return volleyError;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Built anew on each call, reading the API key, device id and app details at that moment.
        Map<String, String> headers = new HashMap<>();

        headers.put("X-Tmx-Client-SDK", "Android v" + CommonUtils.getPsdkVersionString());
        headers.put("X-Tmx-Device-ID", CommonUtils.getUniqueUserId(context));
        headers.put("Accept", "application/vnd.amgr.v1.2+json");
        headers.put("X-API-Key", ConfigManager.getInstance(context).getConsumerApiKey());
        headers.put("Accept-Language", "en-us");
        String applicationName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        String versionName = "";

        try {
            // If the lookup fails, versionName stays empty and the User-Agent has nothing after
            // the slash instead of failing the request.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to retrieve app version name. Exception = " + e.getMessage());
        }

        headers.put("User-Agent", applicationName + "/" + versionName + " " + System.getProperty("http.agent"));
        ConfigManager configManager = ConfigManager.getInstance(context);
        TMLoginConfiguration hostConfig = configManager.getCurrentLoginConfiguration(TMLoginApi.BackendName.HOST);
        // Integration-Client is sent only when a HOST login configuration exists.
        if (hostConfig != null) {
            headers.put("Integration-Client", hostConfig.getIntegrationClientParamValue());
        }

        return headers;
    }
}
