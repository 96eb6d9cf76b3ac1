/*
 * Fans WebView callbacks out to any number of registered WebViewClient instances, so several
 * listeners can observe one WebView, which accepts a single client. Clients are kept as keys of a
 * WeakHashMap used as a set, so a client no longer referenced elsewhere can drop out, and the
 * order in which clients are called is not defined. The override queries return true if any client
 * returns true. The SSL error callback falls back to the default handling only when no client is
 * registered.
 */
package com.dranotix.mobile.android.library.iccp;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.WeakHashMap;

public class ProxyWebViewClient extends WebViewClient
{
    /**
     * Keys are the registered clients. The values carry no meaning, which makes the map a weakly
     * held set.
     */
    private final WeakHashMap<WebViewClient, Object> webViewClients = new WeakHashMap<>();
    /**
     * Shared placeholder value for every entry.
     */
    private final Object fakeValue = new Object();

    public void addWebViewClient(WebViewClient client)
    {
        // Adding the same client twice keeps one entry, so it is still called once per event.
        webViewClients.put(client, fakeValue);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean override = false;

        // Every client is asked even after one has returned true, because the non-short-circuit |=
        // evaluates its right side each time. With no clients the result is false and the WebView
        // loads the URL itself.
        for(WebViewClient client : webViewClients.keySet())
        {
            override |= client.shouldOverrideUrlLoading(view, url);
        }

        return override;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        boolean override = false;

        for(WebViewClient client : webViewClients.keySet())
        {
            // Same any-of rule as the String overload, for the request-based callback.
            override |= client.shouldOverrideUrlLoading(view, request);
        }

        return override;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap icon)
    {
        for(WebViewClient client : webViewClients.keySet())
        {
            client.onPageStarted(view, url, icon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        for(WebViewClient client : webViewClients.keySet())
        {
            client.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        for(WebViewClient client : webViewClients.keySet())
        {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
        for(WebViewClient client : webViewClients.keySet())
        {
            client.onReceivedError(view, request, error);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
    {
        for(WebViewClient client : webViewClients.keySet())
        {
            client.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // With no clients, the base WebViewClient handles the error, which cancels the load.
        // Otherwise each client receives the same handler, and the proxy itself neither proceeds
        // nor cancels.
        if(webViewClients.isEmpty())
        {
            super.onReceivedSslError(view, handler, error);
            return;
        }

        for(WebViewClient client : webViewClients.keySet())
        {
            client.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url)
    {
        for(WebViewClient client : webViewClients.keySet())
        {
            client.onLoadResource(view, url);
        }
    }
}
