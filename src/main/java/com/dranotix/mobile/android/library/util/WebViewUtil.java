/*
 * Opens event pages in a Custom Tab after marking their URLs with a shell-view flag. It can check
 * whether the browser package is enabled and chooses the web view host from a development override
 * or the device language.
 */
package com.dranotix.mobile.android.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;

import java.util.Locale;

public class WebViewUtil {

    public static void openInChromeCustomTab(Context context, String url) {
        // The URL is passed through getShellViewUrl first, so every page opened here carries the
        // flag.
        Uri uri = Uri.parse(getShellViewUrl(url));
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(context, uri);
    }

    public static String getShellViewUrl(String eventPdpPath) {
        // A URL that already contains "f_shellview" anywhere is left as is, so the flag is never
        // added twice. An empty path is returned unchanged.
        if (!TmUtil.isEmpty(eventPdpPath) && !eventPdpPath.contains("f_shellview")) {
            if (eventPdpPath.contains("?")) {
                eventPdpPath += "&f_shellview=true";
            } else {
                eventPdpPath += "?f_shellview=true";
            }
        }
        return eventPdpPath;
    }

    public static boolean isChromeEnabled(Context context) {
        try {
            // This asks about the package "com.android.chrome". If it is absent, the
            // NameNotFoundException leads to false, and if it is installed, the result is its
            // enabled flag.
            ApplicationInfo app = context.getPackageManager().getApplicationInfo("com.android.chrome", 0);
            return app.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getCurrentLanguage() {
        // Only the exact language "fr" maps to "fr-ca"; every other language, including other
        // French-like codes, gives "en-us".
        if ((Locale.getDefault().getLanguage()).equals("fr"))
            return "fr-ca";
        else
            return "en-us";
    }

    public static String getWebViewHost(Context context) {
        // A non-empty environment path from CCPDevEnvironmentUtil takes priority over both
        // language-based hosts.
        String webViewUrl = CCPDevEnvironmentUtil.getInstance().getCCP_Disco_EnvironmentPath();
        if (!TmUtil.isEmpty(webViewUrl))
            return webViewUrl;

        if ((getCurrentLanguage()).equals("fr-ca")) {
            return context.getString(R.string.webview_host_name_canada);
        } else {
            return context.getString(R.string.webview_host_name);
        }
    }
}
