package com.jalvetro.dexguard.runtime.net;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

/**
 * Loads a WebView request over a pinned connection.
 */
final class PinnedRequestLoader {
    private PinnedRequestLoader() {
    }

    /**
     * Returns the server's response, or null for a non-HTTPS URL (nothing to pin, the WebView loads
     * it itself). A refused certificate tells every listener and yields an empty response, so the
     * page is not loaded unpinned instead; other network failures yield an empty response too.
     */
    static WebResourceResponse load(Uri uri, String method, Map<String, String> headers, SSLPinner pinner,
            List<WrongSSLCertificateListener> listeners) {
        if (!"https".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        try {
            HttpsURLConnection connection = pinner.openConnection(new URL(uri.toString()));
            connection.setRequestMethod(method != null ? method : "GET");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int status = connection.getResponseCode();
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (body == null) {
                body = new ByteArrayInputStream(new byte[0]);
            }
            String mimeType = null;
            String encoding = null;
            String contentType = connection.getContentType();
            if (contentType != null) {
                String[] parts = contentType.split(";");
                mimeType = parts[0].trim();
                for (int i = 1; i < parts.length; i++) {
                    String param = parts[i].trim();
                    if (param.regionMatches(true, 0, "charset=", 0, 8)) {
                        encoding = param.substring(8).replace("\"", "").trim();
                    }
                }
            }
            String reason = connection.getResponseMessage();
            // The full constructor rejects 3xx codes and an empty reason phrase.
            if ((status >= 300 && status < 400) || reason == null || reason.isEmpty()) {
                return new WebResourceResponse(mimeType, encoding, body);
            }
            Map<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line is listed under a null key.
                if (header.getKey() != null) {
                    responseHeaders.put(header.getKey(), TextUtils.join(", ", header.getValue()));
                }
            }
            return new WebResourceResponse(mimeType, encoding, status, reason, responseHeaders, body);
        } catch (SSLException e) {
            // A copy, so a listener may remove itself while being told.
            for (WrongSSLCertificateListener listener : new ArrayList<>(listeners)) {
                listener.onWrongCertificate(uri);
            }
            return emptyResponse();
        } catch (IOException e) {
            return emptyResponse();
        }
    }

    private static WebResourceResponse emptyResponse() {
        return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
    }
}
