package com.dranotix.mobile.android.library.delegate;

import android.app.Activity;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.R;

/**
 * Reports to app indexing that the user is viewing the app's home (the event list), from setup
 * until stopGoogleAppIndexing. Nothing is reported while indexing is disabled in the app settings.
 */
public class IndexingDelegate {

    /** The home screen's link, the one the drawer's event list opens with. */
    private static final String HOME_URL = "https://m.dranotix.com/app/drawer/DRAWER_MAIN_EVENTLIST";

    /**
     * Whether the current launch came from a deep link; the launcher screen sets and clears it,
     * and the home screen skips the splash flow's own navigation while it is set.
     */
    public static boolean isAppLaunchedByDeepLink;

    private Action homeViewAction;

    public void setup(Activity activity) {
        if (activity == null || AppPreference.isDisableGoogleAppIndexingApi(activity)) {
            return;
        }
        stopGoogleAppIndexing(activity);
        homeViewAction = Actions.newView(activity.getString(R.string.tm_app_name), HOME_URL);
        FirebaseUserActions.getInstance().start(homeViewAction);
    }

    public void stopGoogleAppIndexing(Activity activity) {
        if (homeViewAction != null) {
            FirebaseUserActions.getInstance().end(homeViewAction);
            homeViewAction = null;
        }
    }
}
