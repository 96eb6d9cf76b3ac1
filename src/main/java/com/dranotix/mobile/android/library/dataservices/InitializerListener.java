/*
 * Callback contract through which an initializer reports how it ended: completion or failure, a
 * market change, or a condition that needs user action, such as location permission, onboarding,
 * an app or Play Services update, or a date-time discrepancy.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.model.MarketId;

public interface InitializerListener {

    public boolean checkHasDeepLink();

    /**
     * this is called when the initializer has finished
     */
    public void onInitializationComplete();

    public void onInitializationFailed();

    public void onMarketChanged(MarketId market);

    public void onNeedsLocationPermission();

    public void onLocationUnknown(boolean hasPassedZipCode);

    public void onLocationOnBoardingRequired();

    public void onNewOnboardingRequired(String title);

    public void onMusicScrapeOnBoardingRequired();

    public void onAppUpdateRequired();

    public void onAppUpdateOptional();

    public void onPlayServicesUpdateRequired(int connectionResult);

    public void onDoesNotSupportPlayServices();

    public void onDateTimeDiscrepancy();
}
