package com.dranotix.mobile.android.library.ui.event.delegate;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.dranotix.mobile.android.library.ui.event.FinishActivityRequest;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;
import com.dranotix.mobile.android.library.ui.event.StartActivityRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Carries out, on the registered activity, the requests that presenters and models post on the
 * EventBus: start an activity, ask for permissions, finish. Registered while the activity is in
 * the foreground.
 */
public class ActivityEventDelegate {

    private Activity activity;

    public void register(Activity activity) {
        this.activity = activity;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        activity = null;
    }

    @Subscribe
    public void onFinishRequested(FinishActivityRequest request) {
        if (activity != null) {
            activity.finish();
        }
    }

    @Subscribe
    public void onStartActivityRequest(StartActivityRequest request) {
        if (activity != null) {
            activity.startActivity(request.getIntent());
        }
    }

    @Subscribe
    public void onPermissionsRequest(PermissionsRequest request) {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
        }
    }
}
