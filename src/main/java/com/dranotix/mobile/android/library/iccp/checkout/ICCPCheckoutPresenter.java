/*
 * Defines the contract between the checkout activity and its logic. It covers the lifecycle
 * callbacks the activity forwards, plus getters that expose the same view, tracker, navigator,
 * view model and localization helper to other code.
 */
package com.dranotix.mobile.android.library.iccp.checkout;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.mobile.android.library.iccp.LocalizationHelper;
import com.dranotix.mobile.android.library.iccp.tracking.ICCPTracker;

public interface ICCPCheckoutPresenter
{
    void onCreate(AppCompatActivity activity, ICCPCheckoutViewModel viewModel);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onBackPressed();
    void onDestroy();

    ICCPCheckoutView       getView();
    ICCPTracker            getTracker();
    ICCPCheckoutNavigator  getNavigator();
    ICCPCheckoutViewModel  getViewModel();
    LocalizationHelper     getLocalizationHelper();
}
