/*
 * Home tab web view fragment. Once its view exists, it sends a "home_tab_view" event and may offer
 * a dialog to update the system WebView. The dialog appears only below API 24, when the installed
 * WebView version is lower than a minimum from resources. The dialog reports its buttons to
 * `onClick` and its dismissal to `onDismiss`, which reopens the parent drawer. `webViewVersion` is
 * shared by every tracking call. After the first finished page load, the signed-in member is
 * pushed into the web view once.
 */
package com.dranotix.mobile.android.library.fragment.discovery;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.util.LorroviaUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.fragment.discovery.drawer.DiscoveryWebviewDrawerFragment;
import com.dranotix.mobile.android.library.fragment.discovery.util.DiscoveryWebviewUtil;
import com.dranotix.mobile.android.library.tracking.FabricTracker;

public class DiscoveryWebviewHomeFragment extends DiscoveryWebviewDrawerFragment implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    private static final String TAG = "DiscoveryWebviewHomeFragment";

    /**
     * Labels sent with each tracking call, together with `webViewVersion` and the SDK level.
     */
    private static final String EVENT_GO_TO_PLAY_STORE = "Go to Play Store";
    private static final String EVENT_SHOW_WEBVIEW_UPDATE_DIALOG = "Show Dialog";
    private static final String EVENT_WEBVIEW_NOT_FOUND = "WebView not found";
    private static final String EVENT_LATER = "Later";

    private AlertDialog webViewUpdateDialog;
    /**
     * Set only in `shouldUpdateWebView`; it stays null at API 24 and above or when the package
     * lookup fails.
     */
    private String webViewVersion;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is built before the check so `displayWebViewAppUpdateDialogIfNeeded` can show
        // it, with this fragment as its click listener.
        webViewUpdateDialog = AlertDialogBox.webViewUpdateDialog(getContext(), this);
        webViewUpdateDialog.setOnDismissListener(this);
        displayWebViewAppUpdateDialogIfNeeded();
        LorroviaUtil.getLorrovia(SharedToolkit.getApplicationContext())
                .sendEvent(SharedToolkit.getApplicationContext(), "home_tab_view");
        Log.i(TAG, "HomeFragment onViewCreated");
    }

    @Override
    public void onDestroyView() {
        if (webViewUpdateDialog != null) {
            // The listener is removed before dismissing, so tearing down the view does not trigger
            // `onDismiss` and reopen the drawer.
            webViewUpdateDialog.setOnDismissListener(null);
            webViewUpdateDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void lauchHarryPotterMicrosite() {
        String url = "https://microsite.example/public-qa";
        didLaunchExternalUrl(url);
    }

    public void displayWebViewAppUpdateDialogIfNeeded() {
        // The dialog is not shown while the activity is finishing.
        if (shouldUpdateWebView() && !getActivity().isFinishing()) {
            webViewUpdateDialog.show();
            FabricTracker.trackAndroidSystemWebViewUpdate(EVENT_SHOW_WEBVIEW_UPDATE_DIALOG, webViewVersion, Build.VERSION.SDK_INT);
        }
    }

    private void updateWebViewFromPlayStore() {
        Uri uri = Uri.parse(getString(R.string.web_view_play_store_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        FabricTracker.trackAndroidSystemWebViewUpdate(EVENT_GO_TO_PLAY_STORE, webViewVersion, Build.VERSION.SDK_INT);
    }

    /**
     * Compares web view version against minimum version supported
     *
     * @return true if the installed version is below the minimum version
     */
    private boolean shouldUpdateWebView() {
        // At API 24 and above no lookup is made and the method returns false.
        if (Build.VERSION.SDK_INT < 24) {
            PackageManager pm = getActivity().getPackageManager();
            try {
                String webInfoPkg = "com.google.android.webview";
                PackageInfo info = pm.getPackageInfo(webInfoPkg, 0);
                webViewVersion = info.versionName;
                // Versions are compared numerically, part by part. For example, a minimum of
                // "53.0" against "52.1" is positive and triggers the dialog.
                int versionDiff = compareVersions(getString(R.string.web_view_min_version), webViewVersion);
                if (versionDiff > 0) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is tracked and the method returns false, so no dialog appears.
                FabricTracker.trackAndroidSystemWebViewUpdate(EVENT_WEBVIEW_NOT_FOUND, webViewVersion, Build.VERSION.SDK_INT);
            }
        }
        return false;
    }

    /**
     * Returns -1, 0 or 1 from the first differing numeric part, treating missing parts as 0. For
     * example, "1.2" against "1.2.0" gives 0, and "1.10" against "1.9" gives 1 because 10 is
     * greater than 9.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? versionPart(pa[i]) : 0;
            long y = i < pb.length ? versionPart(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        // Keeps only the leading digits after trimming. For example, "3b" gives 3 and "beta" gives
        // 0. More digits than a `long` holds makes `parseLong` throw `NumberFormatException`.
        String digits = part.trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    @Override
    public void onClick(DialogInterface dialog, int action) {
        // The positive button opens the store page; any other button dismisses the dialog and is
        // tracked as "Later".
        if (action == DialogInterface.BUTTON_POSITIVE) {
            updateWebViewFromPlayStore();
        } else {
            // Dismissing here also runs `onDismiss`, which reopens the drawer.
            webViewUpdateDialog.dismiss();
            FabricTracker.trackAndroidSystemWebViewUpdate(EVENT_LATER, webViewVersion, Build.VERSION.SDK_INT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reopen the drawer after the dialog is dismissed.
        if (parentActivity != null) {
            // `parentActivity` is inherited and may be null, so it is checked first.
            parentActivity.openDrawer();
        }
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);

        // The flag is cleared after the member update, so it runs only on the first finished page
        // while the flag is set.
        if (isInitialLoading) {
            DiscoveryWebviewUtil.updateSignedInMember(getDiscoveryWebView());
            isInitialLoading = false;
        }
    }
}
