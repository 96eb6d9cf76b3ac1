/*
 * Drives a WebView sign-in page: it watches navigation, reports load state and errors to the
 * presenter, and injects JavaScript when a page finishes. After a page finishes with no recorded
 * error, and only once the config manager reports apigee data, it sets window.tmIdentityApiConfig
 * with client ids, secrets and a token URL on identity or store pages. It then installs
 * window.tmIdentityClientCallbacks, which forward sign-in results, teardown, tracking, user
 * actions and errors to methods on a page object named AndroidFunction. Navigation to main-site
 * addresses is blocked unless the user is already logged into host, and replaced by an identity
 * logout that redirects to the store URL. The history is cleared when the identity root next
 * finishes loading.
 */
package com.dranotix.presencesdk.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.common.TmxNotificationInfoView;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class DualLoginModel extends WebViewClient
{
    /**
     * Records loaded and error state, shows error notices, and supplies storeUrl for both the
     * logout redirect and the identity-page check.
     */
    private DualLoginPresenter mPresenter;
    Context mContext;

    /**
     * Main-site addresses, with and without a trailing slash, whose navigation is intercepted
     * unless the user is already logged into host.
     */
    static final String[] RESTRICTED_URLS = new String[]{"http://tickets.example", "http://tickets.example/",
                                                         "https://www.tickets.example/", "http://m.tickets.example/",
                                                         "https://m.tickets.example/"};

    DualLoginModel(Context context, DualLoginPresenter presenter)
    {
        mContext = context;
        mPresenter = presenter;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        // setLoaded runs before the error check, so a page that failed is still marked loaded.
        mPresenter.setLoaded();

        // isError reflects any error callback that ran before this point, and a recorded error
        // skips both the params and the callbacks.
        if (!mPresenter.isError())
        {
            injectAll(view);
        }
        // The flag stays raised until a page finishes at exactly the identity root, and clearing
        // there drops the earlier entries so Back cannot return to the blocked page.
        if (shouldClearHistory)
        {
            String backLoginUrl = "https://identity.tickets.example/";
            if (url.equals(backLoginUrl))
            {
                shouldClearHistory = false;
                view.clearHistory();
            }
        }
    }

    /**
     * Raised by the posted redirect runnable and lowered in onPageFinished; true between a blocked
     * redirect and the next identity-root finish.
     */
    private boolean shouldClearHistory = false;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // An empty URL is logged and left to the default handling.
        if (TextUtils.isEmpty(url))
        {
            Log.e("DualLogin", "shouldOverrideUrlLoading: url is empty");
            return super.shouldOverrideUrlLoading(view, url);
        }
        else if(CommonUtils.matchAnyOf(url, DualLoginModel.RESTRICTED_URLS))
        {
            // A redirect to the main site right after a successful sign-in is left alone.
            if (PresenceSDK.getPresenceSDK(mContext).isLoggedIntoHost())
            {
                Log.d("DualLogin", "Identity backend redirect to www.tickets.example right after a successful sign-in. They should not do redirection to TM home page after login. So, we are not handling the redirection.");
                return super.shouldOverrideUrlLoading(view, url);
            }

            // The blocked load is stopped first, and the replacement runs in a posted task after
            // this callback returns.
            view.stopLoading();
            // Otherwise log out of identity and return to the store URL, posted to run after the current load is stopped.
            view.post(new Runnable()
            {
                @Override
                public void run()
                {
                    String backLoginUrl = "https://identity.tickets.example/";
                    int index = backLoginUrl.indexOf('?');
                    if (index != -1)
                    {
                        backLoginUrl = backLoginUrl.substring(0, index);
                    }
                    if (backLoginUrl.endsWith("/"))
                    {
                        backLoginUrl = backLoginUrl.substring(0, backLoginUrl.length() - 1);
                    }
                    // If encoding throws, the unencoded storeUrl is used as it is.
                    String encodedUrl = mPresenter.storeUrl;
                    try
                    {
                        encodedUrl = URLEncoder.encode(mPresenter.storeUrl, "US-ASCII");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        Log.e("DualLogin", "Error encoding the URL while safety redirect:" + e.getMessage());
                    }
                    // Example: a storeUrl of a/b?c=d is encoded to a%2Fb%3Fc%3Dd and appended
                    // after /logout?redirect=.
                    String logoutUrl = backLoginUrl
                            + "/logout?redirect=" + encodedUrl;
                    Log.e("DualLogin", "Safenut! redirect detected! " + url + " to LOAD: " + logoutUrl);
                    // Raised before loading the logout page, so onPageFinished clears history once
                    // the identity root finishes.
                    shouldClearHistory = true;
                    view.loadUrl(logoutUrl);
                }
            });

            // Returning true tells the WebView that this navigation is handled here, so it does
            // not load the blocked URL itself.
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // setError runs before the ignore check, so even an ignored host-lookup failure marks the
        // error and stops the later injection.
        super.onReceivedError(view, errorCode, description, failingUrl);
        mPresenter.setError();
        Log.d("DualLogin", "PageLoading error:" + errorCode + "(" + description + ")");
        // Ignored errors only skip the visible notice; the error state is already set.
        if (shouldIgnoreError(errorCode, description))
        {
            return;
        }

        mPresenter.showError(TmxNotificationInfoView.NotificationInfoState.DUAL_LOGIN_ERROR_FATAL, errorCode,
                             "Error loading page:" + errorCode + "(" + description + ")");
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
        // Subresource failures are dropped entirely; a null request is treated as the main frame.
        if (request != null && !request.isForMainFrame())
        {
            return;
        }
        mPresenter.setError();

        // With a null error, code 0 and an empty description are reported.
        int errorCode = 0;
        String description = "";
        if (error != null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                errorCode = error.getErrorCode();
                description = error.getDescription().toString();
            }
        }
        Log.d("DualLogin", "PageLoading error:" + errorCode + "(" + description + ")");
        if (shouldIgnoreError(errorCode, description))
        {
            return;
        }

        mPresenter.showError(TmxNotificationInfoView.NotificationInfoState.DUAL_LOGIN_ERROR_FATAL, errorCode,
                             "Error loading page:" + errorCode + "(" + description + ")");
    }

    /**
     * DNS and SSL-handshake failures are matched by code, and unresolved-name or failed-tunnel
     * failures by description text; all of them get no notice.
     */
    private boolean shouldIgnoreError(int errorCode, String description)
    {
        return errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE ||
                (description != null &&
                        (description.contains("net::ERR_NAME_NOT_RESOLVED") ||
                                description.contains("net::ERR_TUNNEL_CONNECTION_FAILED")));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
    {
        super.onReceivedHttpError(view, request, errorResponse);
        // A null response is reported as status 0.
        int statusCode = errorResponse == null ? 0 : errorResponse.getStatusCode();

        Log.e("DualLogin", "HTTP error loading web page:" + statusCode + " " + (errorResponse == null ? "" : errorResponse.getData()));
        // Integer division buckets the status: 404/100 is 4 and returns early, while 500/100 is 5
        // and 0/100 is 0, and both fall through. A 4xx returns before the main-frame check and
        // before setError.
        if (statusCode / 100 == 4)
        {
            // not a fatal error
            return;
        }
        if (request != null && !request.isForMainFrame())
        {
            return;
        }
        mPresenter.setError();

        mPresenter.showError(TmxNotificationInfoView.NotificationInfoState.DUAL_LOGIN_ERROR_FATAL, statusCode,
                "HTTP Error loading page:" + statusCode);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // The default implementation cancels the request, so the page does not proceed past the
        // certificate problem.
        super.onReceivedSslError(view, handler, error);
        mPresenter.setError();

        // A null error still marks the error state but shows no notice.
        if (error != null)
        {
            mPresenter.showError(TmxNotificationInfoView.NotificationInfoState.DUAL_LOGIN_ERROR_FATAL,
                                 error.getPrimaryError(), "SSL error:" + error.toString());
        }
    }

    private void injectAll(WebView webView)
    {
        // Until apigee data has arrived, a finished page gets neither params nor callbacks.
        if (!ConfigManager.getInstance(webView.getContext()).isApigeeDataComes())
        {
            Log.e("DualLogin", "apigee Config is not ready!");
            return;
        }

        Log.d("DualLogin", "injecting JS...");
        // Params carry client secrets, so they go only to identity or store hosts.
        if (isIdentityPage(webView.getUrl()))
        {
            injectJSParams(webView);
        }
        else
        {
            Log.e("DualLogin", "JS params are not injected into a page outside the identity origin");
        }
        // Callbacks are installed on every finished page that passes the config check, whatever
        // its host.
        injectCallbacks(webView);
    }

    /**
     * Matches scheme and host, ignoring case, first against the identity URL and then against
     * storeUrl; port and path are ignored, so an http page on the identity host does not match.
     */
    private boolean isIdentityPage(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }
        Uri page = Uri.parse(url);
        String host = page.getHost();
        String scheme = page.getScheme();
        if (host == null || scheme == null)
        {
            return false;
        }
        Uri identity = Uri.parse("https://identity.tickets.example/");
        if (scheme.equalsIgnoreCase(identity.getScheme()) && host.equalsIgnoreCase(identity.getHost()))
        {
            return true;
        }
        // With no storeUrl, only the identity host counts.
        if (TextUtils.isEmpty(mPresenter.storeUrl))
        {
            return false;
        }
        Uri store = Uri.parse(mPresenter.storeUrl);
        return scheme.equalsIgnoreCase(store.getScheme()) && host.equalsIgnoreCase(store.getHost());
    }

    private void injectJSParams(final WebView webView)
    {
        TMLoginConfiguration tmLoginApiConfiguration = ConfigManager.getInstance(webView.getContext()).getArchticsLoginConfiguration();
        TMLoginConfiguration cerberusAuthConfig = ConfigManager.getInstance(webView.getContext()).getHostLoginConfiguration();
        // The host secret becomes an empty string when the host config is null.
        String hostPart = "  hostClientId: '" + ConfigManager.getInstance(webView.getContext()).getClientId(TMLoginApi.BackendName.HOST) + "',\n" +
                "  hostClientSecret: '" + (cerberusAuthConfig == null ? "" : cerberusAuthConfig.mConsumerSecret) + "'\n";

        // The whole script is one assignment. The archtics URL comes from getCompleteOAuthTokenUrl
        // for ARCHTICS, and the host part is appended last, so the object ends without a trailing
        // comma.
        String jsParams = "window.tmIdentityApiConfig = {\n" +
                "  archticsURL: '" + tmLoginApiConfiguration.getCompleteOAuthTokenUrl(TMLoginApi.BackendName.ARCHTICS) + "',\n" +
                "  archticsClientId: '" + ConfigManager.getInstance(webView.getContext()).getClientId(TMLoginApi.BackendName.ARCHTICS) + "',\n" +
                "  archticsClientSecret: '" + tmLoginApiConfiguration.mConsumerSecret + "',\n" +
                hostPart +
                "};";

        // The params hold client secrets, so only the fact of injection is logged.
        Log.d("DualLogin","JS params injecting");
        // The result callback only logs, so nothing waits on the evaluation.
        webView.evaluateJavascript(jsParams, new ValueCallback<String>()
        {
            @Override
            public void onReceiveValue(String s)
            {
                Log.d("DualLogin", "JS params evaluated");
            }
        });
    }

    private void injectCallbacks(final WebView webView)
    {
        // Maps each page callback to one AndroidFunction method. A successful login and tracking
        // events are passed as JSON strings, teardown passes the action name, and user actions and
        // errors pass two separate fields.
        String jsCallbacks = "window.tmIdentityClientCallbacks = {\n" +
                "  onSuccessfulLogin: (authObject) => {\n" +
                "    AndroidFunction.exposedDualLoginComplete(JSON.stringify(authObject)); \n" +
                "  },\n" +
                "  onTearDown: (event) => {\n" +
                "    AndroidFunction.exposedDualLoginFinished(event.eventAction.name); \n" +
                "  },\n" +
                "  onTrackingEvent: (event) => {\n" +
                "    AndroidFunction.exposedDualLoginTracking(JSON.stringify(event)); \n" +
                "  },\n" +
                "  onUserAction: (event) => {\n" +
                "    AndroidFunction.exposedDualLoginUserAction(event.eventCategory, event.eventAction.name); \n" +
                "  },\n" +
                "  onError: (event) => {\n" +
                "    console.log(JSON.stringify(event))\n" +
                "    AndroidFunction.exposedDualLoginError(event.eventAction.type, event.eventAction.message); \n" +
                "  }\n" +
                "};";

        // The callback receives the script's result as a string, and it is logged.
        webView.evaluateJavascript(jsCallbacks, new ValueCallback<String>()
        {
            @Override
            public void onReceiveValue(String s)
            {
                Log.d("DualLogin", "Callbacks evaluated: " + s);
            }
        });
    }
}
