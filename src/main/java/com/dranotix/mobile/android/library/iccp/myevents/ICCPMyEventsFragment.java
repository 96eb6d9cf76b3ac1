/*
 * Sets up the my-events screen and keeps its user state current. On create it gets a view model
 * scoped to this fragment and builds the view and the screen model around it. It also builds a
 * navigator, tracker, dialog factory, localization helper and a base URL made from the market web
 * host and the configured tickets path. The view model's user is set to not connected, signed out
 * or signed in, depending on network state and the stored encrypted member email. This happens on
 * resume, after an OK activity result, and on each connectivity change while started. Each new
 * user value receives the previous one.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.obrenor.app.ws.ConnectivityStatus;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.system.ConnectivityListener;
import com.dranotix.android.shared.system.SharedConnectivityDelegate;
import com.dranotix.android.shared.util.ICCPConfigHelper;
import com.dranotix.android.shared.util.MarketHelper;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.iccp.LocalizationHelper;
import com.dranotix.mobile.android.library.iccp.LocalizationHelperImpl;
import com.dranotix.mobile.android.library.iccp.dialog.DialogFactory;
import com.dranotix.mobile.android.library.iccp.dialog.DialogFactoryImpl;
import com.dranotix.mobile.android.library.iccp.myevents.tracking.ICCPMyEventsTracker;
import com.dranotix.mobile.android.library.iccp.myevents.tracking.ICCPMyEventsTrackerImpl;
import com.dranotix.mobile.android.library.util.ConnectivityHelper;

public class ICCPMyEventsFragment extends Fragment {
    private ICCPMyEventsViewModel viewModel;
    private ICCPMyEventsView view;
    private ICCPMyEventsModel presenter;
    private NetworkConnectivityListener listener;
    private ConnectivityHelper helper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProviders scopes it to this fragment, so it outlives configuration changes.
        viewModel = ViewModelProviders.of(this).get(ICCPMyEventsViewModel.class);
        // The fragment serves as both the host fragment and the lifecycle owner.
        view = createView(this, this, viewModel);
        presenter = createPresenter(this, view, viewModel, createNavigator(getActivity()),
                createTracker(), createDialogFactory(getContext()), createLocalizationHelper(getContext()),
                createBaseUrl(getContext()));
        // Created once here; registration is tied to onStart and onStop.
        listener = new NetworkConnectivityListener();
        helper = new ConnectivityHelper(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view.create(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connectivity changes are only heard between start and stop; changes while stopped are
        // picked up by the check in onResume.
        helper.register(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserState();
    }

    @Override
    public void onStop() {
        super.onStop();
        helper.unregister(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so an OK result from any launched activity refreshes
        // the state; other results leave it unchanged.
        if (resultCode == TmActivityResultCode.RESULT_CODE_OK || resultCode == TmActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED) {
            updateUserState();
        }
    }

    private void updateUserState() {
        // Reads connectivity now instead of waiting for a listener callback.
        updateUserState(SharedConnectivityDelegate.isConnected(getContext()).isOnline());
    }

    private void updateUserState(boolean isOnline) {
        // Offline always gives NotConnected, even with a stored email. Online with a null or empty
        // email gives SignedOut; otherwise SignedIn with that email. The previous value passed
        // along may be null before the first set.
        if (isOnline) {
            String encryptedMemberEmail = MemberPreference.getEncryptedMemberEmail(getContext());

            if (TextUtils.isEmpty(encryptedMemberEmail)) {
                viewModel.setUser(ICCPMyEventsUser.SignedOut(viewModel.getUser().getValue()));
            } else {
                viewModel.setUser(ICCPMyEventsUser.SignedIn(encryptedMemberEmail, viewModel.getUser().getValue()));
            }
        } else {
            viewModel.setUser(ICCPMyEventsUser.NotConnected(viewModel.getUser().getValue()));
        }
    }

    private ICCPMyEventsView createView(Fragment fragment,
                                        LifecycleOwner lifecycleOwner,
                                        ICCPMyEventsViewModel viewModel) {
        return new ICCPMyEventsViewImpl(fragment, lifecycleOwner, viewModel);
    }

    private ICCPMyEventsModel createPresenter(LifecycleOwner lifecycleOwner,
                                              ICCPMyEventsView view,
                                              ICCPMyEventsViewModel viewModel,
                                              ICCPMyEventsNavigator navigator,
                                              ICCPMyEventsTracker tracker,
                                              DialogFactory dialogFactory,
                                              LocalizationHelper localizationHelper,
                                              String baseUrl) {
        return new ICCPMyEventsModelImpl(lifecycleOwner, view, viewModel, navigator, tracker,
                dialogFactory, localizationHelper, baseUrl);
    }

    private ICCPMyEventsNavigator createNavigator(Activity activity) {
        return new ICCPMyEventsNavigatorImpl(activity);
    }

    private ICCPMyEventsTracker createTracker() {
        return new ICCPMyEventsTrackerImpl();
    }

    private DialogFactory createDialogFactory(Context context) {
        return new DialogFactoryImpl(context);
    }

    private LocalizationHelper createLocalizationHelper(Context context) {
        return new LocalizationHelperImpl(context);
    }

    private String createBaseUrl(Context context) {
        // Host and path are joined with no separator, so one of them must supply the slash; host
        // "H" with path "/p" gives "H/p".
        String baseHost = MarketHelper.createWebHostUrlFromBuild(context);
        String myTicketsUrlPath = ICCPConfigHelper.getMyTicketsPath(context);
        Uri baseUrl = Uri.parse(baseHost + myTicketsUrlPath);
        return baseUrl.toString();
    }

    private class NetworkConnectivityListener implements ConnectivityListener {
        @Override
        public void onConnectivityChange(ConnectivityStatus status) {
            // Uses the status from the callback rather than querying connectivity again.
            ICCPMyEventsFragment.this.updateUserState(status.isOnline());
        }
    }
}
