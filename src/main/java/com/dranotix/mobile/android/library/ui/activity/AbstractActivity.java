/*
 * Base for the library's screens. It reports start, stop and page views to the shared tracker and
 * shows an offline dialog on resume when there is no connection. It also manages one shared
 * progress shield and lazily built alert dialogs. A restore from saved state is refused by
 * finishing with RESULT_CODE_RELAUNCH, so a subclass's onCreated runs only on a fresh launch, and
 * cancelRequest runs on every onStop. The toolbar helpers expect setToolbar first, then
 * setCustomActionBarView before setCustomViewTitle.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.ProgressShield;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.FragmentActivity;

import timber.log.Timber;

public abstract class AbstractActivity extends AppCompatActivity implements DialogInterface.OnClickListener {

    /**
     * onCreateDialog maps both ids to the same ProgressShield, so either request shows one shared
     * instance.
     */
    private static final int PROGRESS_SHIELD_DIALOG = 1;
    private static final int TRANSPARENT_PROGRESS_SHIELD_DIALOG = 2;
    private ProgressShield dialog;
    private AlertDialog offlineDialog;
    private AlertDialog connectivityDialog;
    private AlertDialog genericServerErrorDialog;
    private Toolbar toolbar;
    /**
     * Set to true only when the delayed runnable in preventClickFromPreviousActivity fires;
     * nothing here resets it.
     */
    public boolean safeToAllowClicksNow = false;
    private boolean preventClickFromPreviousActivity = false;

    @Override
    protected void onStart() {
        super.onStart();
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.activityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.activityStopped(this);
        }

        // Runs after the tracker is told, so a subclass's cancelRequest runs each time the screen
        // stops.
        cancelRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("onCreate() bundle=" + savedInstanceState);

        // Prevent restoring widget state
        if (savedInstanceState != null) {
            // The caller is told to relaunch, and the method returns before onCreated, so no
            // subclass setup runs on a restored instance.
            setResult(ActivityResultCode.RESULT_CODE_RELAUNCH);
            finish();
            return;
        } else {
            onCreated(savedInstanceState);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.i("onResume()");

        // Track page view
        if (SharedToolkit.isConnected() && UserPreference.isPreviouslyLaunched(this)) {
            // Page views are sent only when online and after a previous launch. getTrackerParams
            // lets a subclass add parameters.
            SharedToolkit.getTracker().pageViewed(getClass(), getTrackerParams());
        }
        // This is the counterpart of the tracking check above: once the app has launched before,
        // an online resume is tracked and an offline resume shows the dialog.
        if (SharedToolkit.getInstance() != null
                && !SharedToolkit.isConnected()
                && UserPreference.isPreviouslyLaunched(this)) {
            showOffLineModeDialog();
        }

        // Asks for a 3000 ms click shield on every resume; preventClickFromPreviousActivity
        // decides whether it actually shows.
        preventClickFromPreviousActivity(3000L);
    }

    protected void showOffLineModeDialog() {
        getOfflineModeDialog().show();
    }

    protected void showNoConnectivityDialog() {
        getNoConnectivityDialog().show();
    }

    /**
     * Takes the place of onCreate for subclasses. savedInstanceState is always null here, because
     * restored instances finish before this call.
     */
    abstract protected void onCreated(Bundle savedInstanceState);

    abstract protected void cancelRequest();

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Any other id falls through to the platform default.
        if (id == PROGRESS_SHIELD_DIALOG) {
            return getProgressShield();
        } else if (id == TRANSPARENT_PROGRESS_SHIELD_DIALOG) {
            return getProgressShield();
        }
        return super.onCreateDialog(id);
    }

    public void onClick(DialogInterface dialog, int which) {
        // The check is by identity against the shared shield. A click on the shield dismisses it
        // and acts as a back press, while any other dialog using this listener is only dismissed.
        if (dialog == getProgressShield()) {
            getProgressShield().dismiss();
            onBackPressed();
        } else {
            //Dismiss other dialogs
            dialog.dismiss();
        }

    }

    /**
     * Built once and reused, so repeated offline resumes show the same dialog instance.
     */
    private AlertDialog getOfflineModeDialog() {
        if (offlineDialog == null) {
            offlineDialog = AlertDialogBox.offlineModeDialog(this);
        }
        return offlineDialog;
    }

    private AlertDialog getNoConnectivityDialog() {
        if (connectivityDialog == null) {
            connectivityDialog = AlertDialogBox.noConnectivityNetworkDialog(this);
        }
        return connectivityDialog;
    }

    /**
     * Return the pageview parameters for this activity.
     *
     * @return Tracker params for this activity
     */
    protected TrackerParams getTrackerParams() {
        return new TrackerParams();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("AbstractActivity.onActivityResult - requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // A result from the search activity starts FragmentActivity for a result in turn; other
        // request codes are only logged.
        if (requestCode == ActivityResultCode.ACTIVITY_CODE_SEARCH_ACTIVITY) {
            Intent intent = new Intent(AbstractActivity.this, FragmentActivity.class);
            startActivityForResult(intent, 204);
        }
    }

    protected void preventClickFromPreviousActivity(long duration) {
        // The flag defaults to false, so the shield and the later safeToAllowClicksNow change
        // happen only when it is set.
        if (!preventClickFromPreviousActivity) return;

        showShield();
        // Handler() binds to the calling thread's looper. After duration ms (3000 when called from
        // onResume) the runnable allows clicks and hides the shield.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                safeToAllowClicksNow = true;
                dismissShield();
            }
        }, duration);
    }

    protected void preventDoubleClick(final View clickableView, long duration) {
        // Only this view is disabled. Its own message queue re-enables it after duration ms, so
        // taps during that window are ignored.
        clickableView.setEnabled(false);
        clickableView.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickableView.setEnabled(true);
            }
        }, duration);
    }

    public void showShield() {
        // Avoids attaching a dialog to an activity that is already closing.
        if (!isFinishing()) {
            showDialog(PROGRESS_SHIELD_DIALOG);
        }
    }

    public void showTransparentShield() {
        showDialog(TRANSPARENT_PROGRESS_SHIELD_DIALOG);
    }

    public void dismissShield() {
        // Does nothing if no shield was ever built or it is hidden. forceDismissShield instead
        // builds one if needed and dismisses it without checking.
        if (dialog != null) {
            if (dialog.isShowing()) {
                getProgressShield().dismiss();
            }

        }
    }

    protected void forceDismissShield() {
        getProgressShield().dismiss();
    }

    /**
     * Built lazily with this activity as context and kept for the activity's lifetime, so onClick
     * can compare dialogs by identity.
     */
    private ProgressShield getProgressShield() {
        if (dialog == null) {
            dialog = new ProgressShield(this);
        }
        return dialog;
    }

    public void showDateTimeDiscrepancyDialog() {
        AlertDialog dateTimeDiscrepancyDialog = AlertDialogBox.dateTimeDiscrepancyDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dateTimeDiscrepancyDialog.show();
    }

    public void showGenericServerErrorDialog(String title, String message) {
        // The dialog is built on each call with that call's title and message. A previous
        // instance is dismissed first.
        if (genericServerErrorDialog != null) {
            genericServerErrorDialog.dismiss();
        }
        genericServerErrorDialog = AlertDialogBox.genericServerErrorDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, message, title);
        genericServerErrorDialog.show();
    }

    public void setToolbar(View toolbar) {
        // The view must be a Toolbar or the cast throws ClassCastException. Once it is the support
        // action bar, the up button is enabled.
        this.toolbar = (Toolbar) toolbar;
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    protected void setCustomViewTitle(String title) {
        if (getSupportActionBar() != null) {
            // Reads R.id.title from the custom view, so setCustomActionBarView must have run
            // first, as AboutActivity does.
            TextView toolbarTextTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title);
            toolbarTextTitle.setText(title);
        }
    }

    protected void setCustomActionBarView() {
        View actionBarView = getLayoutInflater().inflate(R.layout.tm_toolbar_title_view, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setCustomView(actionBarView);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }

    /**
     * Sets the subtitle for the toolbar.
     * @param subtitle the subtitle to show
     */
    public void setSubtitle(CharSequence subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    /**
     * Sets the title for the toolbar.
     * @param title the title to show
     */
    @Override
    public void setTitle(CharSequence title) {
        // The title goes to the support action bar without calling super, so the activity's own
        // title is left unchanged, and nothing happens while there is no support action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
