/*
 * Static helpers that decide whether the holiday-deals button, its banner and its icon are shown,
 * based on app preference flags. They wire click listeners that record the user as having visited,
 * send a tracking event and open a web view activity. The visited flag, set on the first click, is
 * read back by displayHolidayDealsIfEnabled and setHomeAsUpIndicator. After that click the button
 * is hidden and the menu icon loses its deals badge. The remaining methods send tracking events
 * for deals page views and navigation.
 */
package com.dranotix.mobile.android.library.discover.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.ui.activity.HolidayDealsWebViewActivity;

public class DealsUtils {

    /**
     * HOLIDAY_DEALS is the bundle key and FROM_DEALS the value it must hold for trackEDPFromDeals
     * to send its event.
     */
    public static final String HOLIDAY_DEALS = "Holiday Deals";
    public static final String FROM_DEALS = "fromDeals";

    /**
     * The visited flag is written before tracking. On later calls, displayHolidayDealsIfEnabled
     * hides the button and setHomeAsUpIndicator falls back to its badge-count rules.
     */
    public static void onHolidayDealsFabClick() {

        UserPreference.setHolidayDealsVisited(SharedToolkit.getApplicationContext(), true);
        trackHolidayDealsButton();
    }

    /**
     * v is used directly as the button's alpha, so it is expected in 0..1. For example, v = 0.7
     * gives alpha 0.7 and attaches listeners, while v = 0.3 fades the button and removes them, so
     * a mostly transparent button can't be tapped. Nothing changes while deals are disabled.
     */
    public static void updateDealsAlphaBasedOnScroll(float v, View dealsFab, View dealsFabText, View icon, Activity activity) {

        if (AppPreference.isHolidayDealsEnabled(SharedToolkit.getApplicationContext())) {
            dealsFab.setAlpha(v);

            // The threshold is inclusive: exactly 0.5 still counts as visible and clickable.
            if (v >= 0.5) {

                DealsUtils.addDealsClickListener(dealsFabText, icon, activity);

            } else {

                DealsUtils.removeDealsClickListener(dealsFabText, icon);
            }
        }
    }

    /**
     * When deals are disabled only fabLayout is touched. When the home-page icon flag is off, the
     * icon, box, text and button keep whatever visibility they already had.
     */
    public static void displayHolidayDealsIfEnabled(View fabLayout, View holidayDealsIcon, View holidayDealsFab, View fabBox, TextView fabTextView) {

        if (AppPreference.isHolidayDealsEnabled(SharedToolkit.getApplicationContext())) {

            fabLayout.setVisibility(View.VISIBLE);

            if (AppPreference.isDealsIconHPEnabled(SharedToolkit.getApplicationContext())) {

                holidayDealsIcon.setVisibility(View.VISIBLE);

                if (AppPreference.isHolidayDealsBannerEnabled(SharedToolkit.getApplicationContext())) {

                    fabBox.setVisibility(View.VISIBLE);
                    fabTextView.setVisibility(View.VISIBLE);
                    // The banner text comes from preferences, not from string resources.
                    fabTextView.setText(AppPreference.getBannerText(SharedToolkit.getApplicationContext()));

                } else {

                    fabBox.setVisibility(View.GONE);
                    fabTextView.setVisibility(View.GONE);
                }

                // The button shows only until the first click, because onHolidayDealsFabClick sets
                // the visited flag.
                if (!UserPreference.isHolidayDealsVisited(SharedToolkit.getApplicationContext())) {

                    holidayDealsFab.setVisibility(View.VISIBLE);

                } else {

                    holidayDealsFab.setVisibility(View.GONE);
                }
            }

        } else {

            fabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This is called on every scroll update at or above 0.5. The hasOnClickListeners checks stop
     * the same listener being installed again on each update. The icon only gets a listener in the
     * branch where the text view had none. The passed context, not the application context, starts
     * the activity.
     */
    public static void addDealsClickListener(View dealsFabText, View dealsIcon, Context context) {

        if (AppPreference.isHolidayDealsEnabled(SharedToolkit.getApplicationContext())) {

            if (!dealsFabText.hasOnClickListeners()) {

                dealsFabText.setOnClickListener(view -> {

                    onHolidayDealsFabClick();
                    context.startActivity(getDealsWebviewIntent(context));
                });

                if (!dealsIcon.hasOnClickListeners()) {
                    dealsIcon.setOnClickListener(view -> {
                        onHolidayDealsFabClick();
                        context.startActivity(getDealsWebviewIntent(context));
                    });
                }
            }
        }
    }

    /**
     * Both listeners are cleared together, so the next addDealsClickListener call finds the text
     * view empty and installs them again.
     */
    public static void removeDealsClickListener(View dealsFabText, View dealsIcon) {

        if (AppPreference.isHolidayDealsEnabled(SharedToolkit.getApplicationContext())) {

            if (dealsIcon.hasOnClickListeners()) {
                dealsIcon.setOnClickListener(null);
            }

            if (dealsFabText.hasOnClickListeners()) {
                dealsFabText.setOnClickListener(null);
            }
        }
    }

    /**
     * This hides both views without checking any preference flag.
     */
    public static void hideHolidayDeals(View fabLayout, View holidayDealsIcon) {

        fabLayout.setVisibility(View.GONE);
        holidayDealsIcon.setVisibility(View.GONE);
    }


    /*Functions for tracking*/
    private static void trackHolidayDealsButton() {

        String label;
        // The event label records whether the home page is native or web-based, using the
        // disable-discovery-web-view flag.
        if (AppPreference.isDisableDiscoveryWebView(SharedToolkit.getApplicationContext())) {
            label = "Gift Icon - Homepage Native";
        } else {
            label = "Gift Icon - Homepage CCP";
        }

        SharedToolkit.getTracker().trackEvent("Click", "Promotions", label, "");
    }

    public static void trackHolidayDealPageView(Class className) {

        // The page view is sent with empty parameters; only the class identifies the page.
        TrackerParams params = new TrackerParams();
        SharedToolkit.getTracker().pageViewed(className, params);
    }

    public static void trackEDPFromDeals(Bundle bundle) {

        // The null check guards the equals call below. The event fires only when the extra equals
        // FROM_DEALS.
        if (bundle.getString(HOLIDAY_DEALS) != null) {

            if (bundle.getString(HOLIDAY_DEALS).equals(FROM_DEALS)) {

                SharedToolkit.getTracker().trackEvent("Click", "Navigation", "Navigation from Deals", "");
            }
        }
    }

    public static void trackHolidayDealsNav() {
        SharedToolkit.getTracker().trackEvent("Click", "Promotions", "Gift Icon - Navigation Menu Native", "");
    }


    /* logic for webview page */

    public static Intent getDealsWebviewIntent(Context context) {

        // The URL and title come from string resources and are passed as the "URL" and
        // "PAGE_TITLE" extras.
        Intent intent = new Intent(context, HolidayDealsWebViewActivity.class);
        intent.putExtra("URL", context.getResources().getString(R.string.holiday_deals_url));
        intent.putExtra("PAGE_TITLE", context.getResources().getString(R.string.holiday_deals_title));

        return intent;
    }


    /*Logic to modify Toolbar menu*/
    public static void setHomeAsUpIndicator(ActionBar actionBar, DrawerActivity context) {

        // The badge icon is forced while deals are enabled, not yet visited and allowed in
        // navigation. Otherwise the badge appears only when the drawer's badge sum is above zero,
        // or the favourites call-to-action is on and its callout is not disabled. For example,
        // deals visited, a badge sum of 0 and the call-to-action off gives the plain menu icon.
        if (!AppPreference.isHolidayDealsEnabled(context) || UserPreference.isHolidayDealsVisited(context)
                || !AppPreference.isDealsIconNavEnabled(context)) {

            if (context.isBadgeSumGreaterThanZero() || (AppPreference.isCallToActionFavShow(context) && !AppPreference.isDisableFavoritesCallout(context)))
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_badge);
            else
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        } else {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_badge);
        }
    }
}
