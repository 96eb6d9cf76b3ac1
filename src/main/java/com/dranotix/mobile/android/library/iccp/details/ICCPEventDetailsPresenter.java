package com.dranotix.mobile.android.library.iccp.details;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.dranotix.mobile.android.library.iccp.LocalizationHelper;
import com.dranotix.mobile.android.library.iccp.tracking.ICCPTracker;

/**
 * Receives the calls of ICCPEventDetailsActivity. Each handler returns true when it consumed the
 * call. The getters expose the collaborators so a wrapping presenter can reuse them.
 */
public interface ICCPEventDetailsPresenter {

    void start();

    boolean onOptionHomeSelected();

    boolean onOptionCalendarSelected();

    boolean onOptionShareSelected();

    boolean onBackPressed();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    LifecycleOwner getLifecycleOwner();

    ICCPEventDetailsView getView();

    ICCPEventDetailsViewModel getModel();

    ICCPEventDetailsNavigator getNavigator();

    ICCPTracker getTracker();

    LocalizationHelper getLocalizationHelper();
}
