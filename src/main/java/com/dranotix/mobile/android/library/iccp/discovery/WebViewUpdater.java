/*
 * Decides, on devices below Android N, whether the installed Android System WebView is older than
 * a minimum version from resources, and if so shows a dialog offering an update from the Play
 * Store. The dialog is built lazily once and reused; one listener handles both its buttons and its
 * dismissal, which opens the navigation drawer when the host activity is a DrawerActivity. The
 * version name read during the check is kept in a field and passed to every analytics event. The
 * methods reach the host through fragment.getActivity(), so they need the fragment to be attached.
 */
package com.dranotix.mobile.android.library.iccp.discovery;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.fragment.discovery.DiscoveryWebviewHomeFragment;
import com.dranotix.mobile.android.library.tracking.FabricTracker;

public class WebViewUpdater {
    private static final String EVENT_SHOW_WEBVIEW_UPDATE_DIALOG = "Show Dialog";
    private static final String EVENT_GO_TO_PLAY_STORE = "Go to Play Store";
    private static final String EVENT_LATER = "Later";
    private static final String EVENT_WEBVIEW_NOT_FOUND = "WebView not found";
    private final Fragment fragment;
    private AlertDialog updateDialog;
    private UpdateDialogListener updateDialogListener;
    /**
     * Set only by isUpdateRequired; it stays null on Android N and above, and is null if the
     * package was never found.
     */
    private String version;

    public WebViewUpdater(Fragment fragment) {
        this.fragment = fragment;
    }

    public void displayUpdateDialogIfNeeded() {
        // isUpdateRequired runs first, so version is filled in before the tracking call below
        // reads it.
        if (isUpdateRequired() && !isFinishing()) {
            getUpdateDialog().show();
            FabricTracker.trackAndroidSystemWebViewUpdate(EVENT_SHOW_WEBVIEW_UPDATE_DIALOG, version, Build.VERSION.SDK_INT);
        }
    }

    private boolean isUpdateRequired() {
        // From Android N onward no package lookup is made and no dialog is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            final PackageManager pm = fragment.getActivity().getPackageManager();
            try {
                final PackageInfo packageInfo = pm.getPackageInfo("com.google.android.webview", 0);
                // Stored before the comparison so that later tracking events carry the installed
                // version name.
                version = packageInfo.versionName;
                // Versions compare numerically, part by part ("100.0" is above "60"). The update is
                // required when the minimum is above the installed versionName.
                if(DiscoveryWebviewHomeFragment.compareVersions(fragment.getString(R.string.web_view_min_version), version) > 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // android system webview doesn't exist
                FabricTracker.trackAndroidSystemWebViewUpdate(EVENT_WEBVIEW_NOT_FOUND, version, Build.VERSION.SDK_INT);
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isFinishing() {
        return fragment.getActivity().isFinishing();
    }

    private AlertDialog getUpdateDialog() {
        // Built on first use only, so repeated calls show the same dialog with the same listener.
        if (updateDialog == null) {
            updateDialogListener = new UpdateDialogListener();
            updateDialog = AlertDialogBox.webViewUpdateDialog(fragment.getContext(), updateDialogListener);
            // Dismissing the dialog by any means, including the Later button, opens the drawer
            // through onDismiss.
            updateDialog.setOnDismissListener(updateDialogListener);
        }
        return updateDialog;
    }

    private void updateFromPlayStore() {
        Uri playUri = Uri.parse(fragment.getString(R.string.web_view_play_store_url));
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, playUri);
        fragment.startActivity(marketIntent);
        FabricTracker.trackAndroidSystemWebViewUpdate(EVENT_GO_TO_PLAY_STORE, version, Build.VERSION.SDK_INT);
    }

    private class UpdateDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The positive button opens the Play Store; every other button dismisses the dialog
            // and records the Later event.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                updateFromPlayStore();
            } else {
                updateDialog.dismiss();
                FabricTracker.trackAndroidSystemWebViewUpdate(EVENT_LATER, version, Build.VERSION.SDK_INT);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The drawer opens only when the host activity is a DrawerActivity; other hosts are
            // left unchanged.
            if (fragment.getActivity() instanceof DrawerActivity) {
                ((DrawerActivity) fragment.getActivity()).openDrawer();
            }
        }
    }
}
