/*
 * Hosts a side navigation drawer, a toolbar with badge counts and a single fragment container, and
 * routes drawer taps to screens or to other activities. A tap on a main drawer item only records
 * its position in _clickedPosition; the drawer toggle's onDrawerClosed callback later turns that
 * position back into an item name, starts navigation if it differs from selectedDrawerItem and
 * marks the menu item checked. selectDrawerItem picks the fragment class for a named item and
 * shows it with showFragment, which replaces the container content synchronously. Drawer state
 * flows through three parallel encodings (NAV_ITEMS names, NAV_ITEMS_INDICES positions, and the
 * NAV_ITEMS_IDS and NAV_ITEMS_TITLES arrays indexed by those positions), which must stay aligned.
 * It also reacts to app initialization callbacks, location permission results, sign-in events from
 * EventBus and notification events that feed the badge handler.
 */
package com.dranotix.mobile.android.library.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.crashlytics.android.Crashlytics;
import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.obrenor.app.model.MarketId;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.OAuthUpdateTimerTask;
import com.dranotix.android.shared.listeners.UserLocationPreferenceListener;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.preferences.UserSignInEvent;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.android.shared.util.LorroviaUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.account.AccountFragment;
import com.dranotix.mobile.android.library.dataservices.AppInitializer;
import com.dranotix.mobile.android.library.dataservices.InitializerListener;
import com.dranotix.mobile.android.library.dataservices.PostLaunchInitializer;
import com.dranotix.mobile.android.library.discover.delegate.DealsUtils;
import com.dranotix.mobile.android.library.discover.mvp.view.DiscoverViewPagerImpl;
import com.dranotix.mobile.android.library.fragment.discovery.DiscoveryWebViewFragment;
import com.dranotix.mobile.android.library.fragment.discovery.DiscoveryWebviewHomeFragment;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewFragment;
import com.dranotix.mobile.android.library.iccp.myevents.ICCPMyEventsFragment;
import com.dranotix.mobile.android.library.inbox.InboxFragment;
import com.dranotix.mobile.android.library.inbox.InboxUtils;
import com.dranotix.mobile.android.library.location.UserLocationPreferenceManager;
import com.dranotix.mobile.android.library.notification.badge.handler.DrawerBadgeHandler;
import com.dranotix.mobile.android.library.notification.event.NotificationEvent;
import com.dranotix.mobile.android.library.tracking.ual.UalAnalyticsDelegate;
import com.dranotix.mobile.android.library.ui.activity.InformationActivity;
import com.dranotix.mobile.android.library.ui.activity.LocationSettingActivity;
import com.dranotix.mobile.android.library.ui.activity.MyAccountActivity;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;
import com.dranotix.mobile.android.library.ui.fragment.FavoritesWebViewFragment;
import com.dranotix.mobile.android.library.ui.fragment.FavouriteListViewPagerFragment;
import com.dranotix.mobile.android.library.ui.fragment.MyOrderListsFragment;
import com.dranotix.mobile.android.library.ui.fragment.PresenceSdkOrdersFragment;
import com.dranotix.mobile.android.library.ui.fragment.SplashScreenFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, InitializerListener, UserLocationPreferenceListener {

    /**
     * Matches a whole string of 1 to 25 characters, each a digit or a letter; CASE_INSENSITIVE
     * lets lower-case letters match the A-Z range too.
     */
    public static Pattern PATTERN_TAPID = Pattern.compile("[[0-9][A-Z]]{1,25}", Pattern.CASE_INSENSITIVE);
    /**
     * Case-sensitive; matches "DRAWER_MAIN_" followed by one or more upper-case letters, digits or
     * underscores, so "DRAWER_MAIN_INBOX" passes while "DRAWER_SUPPORT_LOCATION" does not, which
     * is how onNavigationItemSelected tells main items from support items.
     */
    public static final Pattern PATTERN_DRAWER_ID = Pattern.compile("DRAWER_MAIN_[[A-Z][0-9][_]]+");

    /**
     * Static flag set to true whenever getDrawerEnumForMenuItem resolves to the event list;
     * nothing in this class sets it back to false.
     */
    public static boolean IS_FRAGMENT_CALLED_FROM_DRAWER = false;
    /**
     * Static flag raised when the location prompt is shown and lowered when the coarse location
     * permission result arrives in onRequestPermissionsResult.
     */
    public static boolean permissionDialogOpen = false;

    /**
     * Indexed by NAV_ITEMS_INDICES, so position 0 is the unknown title, 1 the home title and 7 the
     * verified tickets title; selectDrawerItem reads it with _clickedPosition to set
     * titleResourceId.
     */
    public static final int[] NAV_ITEMS_TITLES = {R.string.tm_unknown, R.string.tm_navigation_drawer_home_text, R.string.tm_navigation_drawer_events_text, R.string.tm_navigation_drawer_favorites_text,
            R.string.tm_navigation_drawer_holiday_deals, R.string.tm_navigation_drawer_inbox, R.string.tm_navigation_drawer_account, R.string.tm_navigation_drawer_verified_tickets_text,
            R.string.tm_navigation_drawer_settings_text, R.string.tm_navigation_drawer_info_text};

    /**
     * Also indexed by NAV_ITEMS_INDICES: position 0 is the location item, 1 discover, 2 my events,
     * 3 favorites, 4 holiday deals, 5 inbox, 6 account and 7 verified tickets; any position
     * outside 0..7 would throw when used to find the menu item to check.
     */
    private static final int[] NAV_ITEMS_IDS = {R.id.nav_drawer_location, R.id.nav_drawer_discover, R.id.nav_drawer_my_events, R.id.nav_drawer_favorites, R.id.nav_drawer_holiday_deals,
            R.id.nav_drawer_inbox, R.id.nav_drawer_account, R.id.nav_drawer_verified_tickets};

    /**
     * Set by onDateTimeDiscrepancy and passed to the location setting screen as the
     * NOTIFY_DATETIME_DISCREPANCY extra.
     */
    private boolean dateTimeDiscrepancyDetected = false;

    /**
     * Lazily filled by getDrawerLayout; getDrawerToggle and setDrawerEnabled read this field
     * directly, so getDrawerLayout must run first, as onCreate does.
     */
    private DrawerLayout mDrawerLayout;
    private android.widget.TextView signInTextView;
    /**
     * Name of the drawer item currently shown, one of the NAV_ITEMS strings; null until set, and
     * onDrawerClosed compares against it to decide whether navigation is needed.
     */
    private String selectedDrawerItem;
    private AppInitializer appInitializer;
    private PostLaunchInitializer postLaunchInitializer;
    private MenuItem favoritesMenuItem;
    private ActionBarDrawerToggle drawerToggle;
    //Keeping track of If the drawer needs to invoke location delegate on resume
    private boolean shouldCheckForLocation = false;
    /**
     * Built lazily by getOfflineModeDialog and cleared in onStart, so the next request rebuilds it
     * for the current sign-in state.
     */
    private AlertDialog offlineDialog;
    private Toolbar toolbar;
    /**
     * Created in setSupportActionBar whenever a non-null toolbar is set; calcActionBarBadge checks
     * it for null, while isBadgeSumGreaterThanZero and onEvent use it directly.
     */
    protected DrawerBadgeHandler badgeHandler;
    private MenuItem locationHeader;

    /**
     * Assigned by getNavigationView; setSupportActionBar passes this field, not the getter, to the
     * badge handler, so it must be looked up before setToolbar runs.
     */
    protected NavigationView navigationView;
    //Keep track of the drawer menu title
    public int titleResourceId = 0;
    //Keep track on the last position clicked
    protected int _clickedPosition = -1;

    @Override
    public void onInitializationFailed() {
        // User cannot move forward without data. Close the App
        finish();
    }

    @Override
    public void onInitializationComplete() {
        getAppInitializer().sendMsgRequest(DrawerActivity.this, 1);
        refreshCurrentFragment();
    }

    @Override
    public void onPreferredLocationChanged(String preferredLocation) {
        if (getLocationHeader() != null) {
            getLocationHeader().setTitle(preferredLocation);
        }
    }

    @Override
    public void onMarketChanged(MarketId newMarketId) {
    }

    /**
     * Pushes the combined badge count onto the action bar; a no-op before setSupportActionBar has
     * created the handler or when there is no action bar.
     */
    public void calcActionBarBadge() {
        if (badgeHandler != null && getSupportActionBar() != null) {
            badgeHandler.updateTotalBadge(getSupportActionBar());
        }
    }

    /**
     * Relies on badgeHandler having been created by setSupportActionBar; the sum comes from the
     * handler's badge amount holder.
     */
    public boolean isBadgeSumGreaterThanZero(){
        return badgeHandler.getBadgeAmountHolder().getSum() > 0;
    }

    /**
     * True only while the activity is not finishing and its fragment manager is neither destroyed
     * nor past saving its state, so a fragment transaction can still be committed normally.
     */
    public boolean isReadyForInstanceStateChange() {
        return !isFinishing() && !getSupportFragmentManager().isDestroyed() && !getSupportFragmentManager().isStateSaved();
    }

    /**
     * EventBus subscriber with the default thread mode, so it runs on the posting thread; it only
     * receives events between onStart and onStop, where the activity registers and unregisters.
     */
    @Subscribe
    public void onEvent(NotificationEvent notificationEvent) {
        badgeHandler.onRecieveMessage(notificationEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawer);

        View header = findViewById(R.id.tool_bar);
        // The navigation view is looked up before the toolbar is set so setSupportActionBar can
        // build the badge handler with it, and the toggle can attach to the toolbar.
        getDrawerLayout();
        getNavigationView();
        setToolbar(header);
        getDrawerToggle();
        getSignInTextView();
        getLocationHeader();
        // Cached so onResume and selectDrawerItem can show or hide the favorites callout view
        // attached to this item.
        favoritesMenuItem = getNavigationView().getMenu().findItem(R.id.nav_drawer_favorites);
        // When the tracker reports an automated crawler, crash reports are labelled with a fixed
        // user name and email instead of member data.
        if (SharedToolkit.getTracker() != null && SharedToolkit.getTracker().isGoogleBot()) {
            Crashlytics.setUserName("GoogleBot");
            Crashlytics.setUserEmail("com.google.appcrawler");
        }

        // Lets the inbox helper adjust the navigation menu according to its flags before the
        // drawer is first shown.
        InboxUtils.enableInboxOnFlags(getNavigationView());
        SharedToolkit.applyWindowFlags(this);

        LorroviaUtil.updateSupportFragmentManager(getSupportFragmentManager(), getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Context context = getApplicationContext();
        // The favorites callout stays visible until the favorites screen has been visited or the
        // callout has been disabled in preferences.
        favoritesMenuItem.getActionView().setVisibility(AppPreference.isFavoritesVisited(context) || AppPreference.isDisableFavoritesCallout(context) ? android.view.View.GONE : android.view.View.VISIBLE);
        setMemberSignInStatus();
        getDrawerToggle();
        UserLocationPreferenceManager.getInstance().registerListenerForUpdates(this);

        // The offline dialog is shown only when the shared toolkit exists, there is no connection,
        // the app has launched before, and the current item is set and is not the order list,
        // which presumably stays usable offline; showing it returns early and skips the crash
        // report tag below.
        if (SharedToolkit.getInstance() != null && !SharedToolkit.isConnected() && UserPreference.isPreviouslyLaunched(this) && (selectedDrawerItem != null && !selectedDrawerItem.equalsIgnoreCase(NAV_ITEMS.DRAWER_MAIN_ORDERLIST))) {
            if (!isFinishing()) {
                getOfflineModeDialog().show();
                return;
            }
        } else if (selectedDrawerItem != null && !selectedDrawerItem.equalsIgnoreCase(NAV_ITEMS.DRAWER_MAIN_ORDERLIST) && !isFinishing()) {
            if (!AppPreference.isPresenceLoginEnabled(getApplicationContext())) {
                OAuthUpdateTimerTask.getInstance().checkOauthStatus(DrawerActivity.class.getSimpleName());
            }
        }

        if (selectedDrawerItem != null) {
            Crashlytics.setString("last_drawer_item", selectedDrawerItem);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        offlineDialog = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener that onResume registered with the location preference manager.
        super.onDestroy();
        UserLocationPreferenceManager.getInstance().unregisterListenerFromUpdateList(this);
    }

    /**
     * The view must be a Toolbar, or the cast throws; setting it as the support action bar also
     * builds the badge handler through the override of setSupportActionBar.
     */
    public void setToolbar(View view) {
        toolbar = (Toolbar) view;
        setSupportActionBar(toolbar);
    }

    /**
     * Replaces the action bar title with an inflated custom layout while keeping the drawer
     * indicator, not a back arrow, on the toolbar.
     */
    public void setCustomActionBarView() {
        View customNav = getLayoutInflater().inflate(R.layout.tm_action_bar, null);
        getSupportActionBar().setCustomView(customNav);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getDrawerToggle().setDrawerIndicatorEnabled(true);

    }

    /**
     * Replaces the toolbar's navigation click handler so the navigation icon acts as Back instead
     * of toggling the drawer.
     */
    public void setBackButtonIcon() {
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        getDrawerToggle().syncState();
    }

    /**
     * Looks the drawer layout up once and caches it; later calls return the cached view.
     */
    protected DrawerLayout getDrawerLayout() {
        if (mDrawerLayout == null) {
            mDrawerLayout = findViewById(R.id.tm_drawer_layout);
        }
        return mDrawerLayout;
    }

    /**
     * Looks the navigation view up once, wiring this activity as its item-selected listener; in
     * debuggable builds the header also gets a click listener.
     */
    protected NavigationView getNavigationView() {
        if (navigationView == null) {
            navigationView = (NavigationView) findViewById(R.id.navigation_view);
            if (navigationView != null) {
                navigationView.setNavigationItemSelectedListener(this);
            }

            if (navigationView != null && SharedToolkit.isDebuggable()) {
                navigationView.getHeaderView(0).setOnClickListener(view -> {
                });
            }
        }
        return navigationView;
    }

    /**
     * Position 4 of the navigation menu is treated as the holiday deals item: it is visible only
     * when both the holiday deals flag and the deals nav icon flag are on, and its action view
     * (the callout) is hidden once the user has visited holiday deals.
     */
    public void displayHolidayDealsIfEnabled() {
        if ((getNavigationView() != null) && (getNavigationView().getMenu() != null)){
            if ((getNavigationView().getMenu().getItem(4) != null)) {
                if (AppPreference.isHolidayDealsEnabled(getApplicationContext())) {
                    if(AppPreference.isDealsIconNavEnabled(getApplicationContext())) {
                        getNavigationView().getMenu().getItem(4).setVisible(true);
                        if (UserPreference.isHolidayDealsVisited(getApplicationContext()) && (getNavigationView().getMenu().getItem(4).getActionView() != null)) {
                            getNavigationView().getMenu().getItem(4).getActionView().setVisibility(View.GONE);
                        }
                    } else {
                        getNavigationView().getMenu().getItem(4).setVisible(false);
                    }
                } else {
                    getNavigationView().getMenu().getItem(4).setVisible(false);
                }
            }
        }
    }

    /**
     * Takes the sign-in label from the navigation header and makes this activity its click
     * handler, so onClick launches sign-in; looked up only once.
     */
    private TextView getSignInTextView() {
        if (signInTextView == null) {
            signInTextView = (android.widget.TextView) getNavigationView().getHeaderView(0).findViewById(R.id.sign_in);
            signInTextView.setOnClickListener(this);
        }
        return signInTextView;
    }

    /**
     * Finds the location entry of the navigation menu once and caches it;
     * onPreferredLocationChanged writes the location name into its title.
     */
    private MenuItem getLocationHeader() {
        if (locationHeader == null) {
            locationHeader = getNavigationView().getMenu().findItem(R.id.nav_drawer_location);
        }
        return locationHeader;
    }

    public boolean isDrawerOpen() {
        return (getDrawerLayout().isDrawerOpen(Gravity.LEFT));
    }

    public void lockDrawerLayout() {
        getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockDrawerLayout() {
        getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Both branches open the same account activity: signed-out users get DIRECT_SIGN_IN true and
     * the sign-in request code, which onActivityResult uses to refresh the label; signed-in users
     * get false and the settings request code.
     */
    public void launchSignIn() {
        Intent intentSignInUp = new Intent(getApplicationContext(), MyAccountActivity.class);

        Timber.i("tmCheckout.isSignIn is   " + MemberPreference.isSignedIn(getApplicationContext()));
        if (!MemberPreference.isSignedIn(getApplicationContext())) {
            intentSignInUp.putExtra("DIRECT_SIGN_IN", true);
            startActivityForResult(intentSignInUp, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
        } else {
            intentSignInUp.putExtra("DIRECT_SIGN_IN", false);
            startActivityForResult(intentSignInUp, ActivityResultCode.ACTIVITY_CODE_SETTINGS_ACTIVITY);
        }
    }

    public void launchInfo() {
        Intent infoIntent = new Intent(getApplicationContext(), InformationActivity.class);
        startActivityForResult(infoIntent, ActivityResultCode.ACTIVITY_CODE_INFO);
    }


    /**
     * Opens the verified tickets page in a web view activity, with the URL taken from preferences
     * and the drawer item text as the page title.
     */
    private void launchVerifiedTickets() {
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        String url = AppPreference.getVerifiedTicketsUrl(getApplicationContext());
        intent.putExtra("URL", url);
        intent.putExtra("PAGE_TITLE", getResources().getString(R.string.tm_navigation_drawer_verified_tickets_text));
        startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_VERIFIED_TICKETS);
    }

    public void launchMyAccount() {
        Intent intent = new Intent(getApplicationContext(), MyAccountActivity.class);
        startActivity(intent);
    }

    /**
     * Records the navigation for analytics, then opens the deals web view with the
     * ACTIVITY_WEBVIEW request code so onActivityResult can hide the deals callout afterwards.
     */
    private void launchHolidayDeals(){
        DealsUtils.trackHolidayDealsNav();
        startActivityForResult(DealsUtils.getDealsWebviewIntent(this), ActivityRequestCode.ACTIVITY_WEBVIEW);
    }

    /**
     * Null is ignored, so the previous selection is kept.
     */
    public void setSelectedDrawerItem(String selectedDrawerItem) {
        if (selectedDrawerItem != null) {
            this.selectedDrawerItem = selectedDrawerItem;
        }
    }

    /**
     * Returns an empty string when no member is stored.
     */
    public String getMemberName(Context context) {
        String memberFirstName = "";
        Member member = MemberPreference.getMember(context);
        if (member != null) {
            memberFirstName = member.getFirstName();
        }
        return memberFirstName;
    }

    /**
     * Writes the sign-in label from stored member data and, the first time a signed-in member is
     * seen, sets crash report identity from the member's full name and decrypted email.
     */
    protected void setMemberSignInStatus() {
        if (MemberPreference.isSignedIn(getApplicationContext())) {
            String memberName = getMemberName(getApplicationContext());
            if (!TmUtil.isEmpty(memberName)) {
                // Names longer than 12 characters are cut to 13 characters, trimmed and given an
                // ellipsis; for example, a 20-character first name becomes its first 13 characters
                // plus "…", while a 12-character name is shown whole.
                int maxLength = 12;
                if (memberName != null && memberName.length() > maxLength) {
                    memberName = memberName.substring(0, maxLength + 1).trim() + "\u2026";
                }
                getSignInTextView().setText(getString(R.string.tm_signed_in_as, memberName));
                // The shared toolkit flag is set only after member identity has been recorded; the
                // crawler branch does not set it, so it runs again on every call.
                if (!SharedToolkit.hasSetCrashlyticsIds()) {
                    if (SharedToolkit.getTracker().isGoogleBot()) {
                        Crashlytics.setUserName("GoogleBot");
                        Crashlytics.setUserEmail("com.google.appcrawler");
                    } else {
                        Crashlytics.setUserName(getMemberFullName(this));
                        Crashlytics.setUserEmail(MemberPreference.getDecryptedMemberEmail(this));
                        SharedToolkit.setHasSetCrashlyticsIds();
                    }
                }
            }
        } else {
            getSignInTextView().setText(getString(R.string.tm_menu_label_sign_in));
        }
    }

    /**
     * Returns "first last" for a stored member and an empty string when there is none.
     */
    public String getMemberFullName(Context context) {
        String memberFirstName = "";
        StringBuilder memberName = new StringBuilder(memberFirstName);
        Member member = MemberPreference.getMember(context);
        if (member != null) {
            memberName.append(member.getFirstName()).append(" ").append(member.getLastName());
        }
        return memberName.toString();
    }

    /**
     * Shows the fragment with no target, arguments or animations; unlike the Bundle overload, it
     * does not check the lifecycle state.
     */
    public void showFragment(Class fragment) {
        showFragment(fragment, null, -1, null, 0, 0);
    }

    public void showFragment(Class fragment, Bundle args) {
        // isAtLeast(INITIALIZED) is false only once the lifecycle has reached DESTROYED, so the
        // fragment is shown in every other state.
        if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)){
            showFragment(fragment, null, -1, args, 0, 0);
        }
    }

    public Fragment showFragment(Class fragment, int enterAnimation, int exitAnimation) {
        return showFragment(fragment, null, -1, null, enterAnimation, exitAnimation);
    }

    /**
     * Creates the fragment by class name with the given arguments, replaces the content of the
     * fragment container with it, and commits synchronously, returning the new instance for
     * callers that need it.
     */
    public Fragment showFragment(Class fragment, Fragment target, int requestCode, Bundle args,  int enterAnimation,  int exitAnimation) {
        if (args == null) {
            args = new Bundle();
        }

        // Every fragment shown here receives the container id in its arguments, under
        // "container_id".
        args.putInt("container_id", R.id.fragment_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Animations are applied when either resource id is non-zero; zero for both keeps the
        // default transition.
        if (exitAnimation != 0 || enterAnimation != 0) {
            transaction.setCustomAnimations(enterAnimation, exitAnimation);
        }

        Fragment instantiate = Fragment.instantiate(this, fragment.getName(), args);
        if (target != null) {
            // The target fragment and request code are attached only when a target is given; the
            // request code is otherwise the -1 passed by the short overloads.
            instantiate.setTargetFragment(target, requestCode);
        }

        // When a fragment tagged "PresenceSDK" is present, the back stack is popped immediately
        // before the replace; otherwise the replace is the same, with the new fragment tagged by
        // its simple class name and no back stack entry.
        if (fragmentManager.findFragmentByTag("PresenceSDK") != null) {
            getSupportFragmentManager().popBackStackImmediate();
            transaction.replace(R.id.fragment_container, instantiate, instantiate.getClass().getSimpleName()).disallowAddToBackStack();
        } else {
            transaction.replace(R.id.fragment_container, instantiate, instantiate.getClass().getSimpleName()).disallowAddToBackStack();
        }

        // Runs the transaction now, even if the activity's state has already been saved, so the
        // fragment exists when this method returns.
        transaction.commitNowAllowingStateLoss();

        return instantiate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY) {
            setMemberSignInStatus();
        } else if (requestCode == ActivityRequestCode.ACTIVITY_WEBVIEW) {
            if(getNavigationView() != null) {
                if (getNavigationView().getMenu() != null) {
                    if (getNavigationView().getMenu().getItem(4) != null) {
                        if (AppPreference.isHolidayDealsEnabled(getApplicationContext()) && AppPreference.isDealsIconNavEnabled(getApplicationContext())) {
                            if (UserPreference.isHolidayDealsVisited(getApplicationContext())) {
                                View actionView = getNavigationView().getMenu().findItem(R.id.nav_drawer_holiday_deals).getActionView();
                                actionView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Once the activity is destroyed, Back is ignored.
        if (isDestroyed())
            return;

        if (getDrawerLayout().isDrawerOpen(getNavigationView())) {
            getDrawerLayout().closeDrawer(getNavigationView());
        } else {
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof DiscoveryWebViewFragment) {
                DiscoveryWebViewFragment frag = (DiscoveryWebViewFragment ) currentFragment;
                if (frag.canGoBack()) {
                    frag.goBack();
                    return;
                }
            } else if(currentFragment!= null && currentFragment instanceof ICCPDiscoveryWebViewFragment) {
                ICCPDiscoveryWebViewFragment frag = (ICCPDiscoveryWebViewFragment) currentFragment;
                if (frag.canGoBack()) {
                    frag.goBack();
                    return;
                }
            }
            super.onBackPressed();
        }

    }

    /**
     * Returns the input unchanged when the whole string matches the pattern and "0" otherwise,
     * including when either argument is null; for example, "DRAWER_MAIN_INBOX" with
     * PATTERN_DRAWER_ID yields "DRAWER_MAIN_INBOX", while "DRAWER_SUPPORT_LOCATION" yields "0".
     */
    public static String sanitizeSegment(String raw, Pattern patternID) {
        String id;
        if (raw != null && patternID != null) {
            // Validate against a regular expression.
            Matcher matcherID = patternID.matcher(raw);
            if (matcherID.matches()) {
                id = matcherID.group();
            } else {
                // The segment does not appear to be valid.  Return a token value.
                id = "0";
            }
        } else {
            // The segment does not appear to be valid.  Return a token value.
            id = "0";
        }

        return id;
    }

    /**
     * Use this to handle the Drawer Menu Item click
     *
     * @param clickedItem name of the clicked drawer item
     */
    public void onDrawerMenuItemClick(String clickedItem) {
        // Hands the item name to MainActivity.prepareIntent and starts the resulting intent.
        startActivity(MainActivity.prepareIntent(clickedItem));
        getDrawerToggle().setDrawerIndicatorEnabled(true);//change the drawable back to drawer icon
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes up to the parent activity with an intent whose data points at the
        // event list drawer item; when no parent is declared it behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(DrawerActivity.this);
            if (upIntent == null) {
                onBackPressed();
            } else {
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                upIntent.setData(Uri.parse("uri://m.dranotix.com/app/drawer").buildUpon().appendPath(NAV_ITEMS.DRAWER_MAIN_EVENTLIST).build());

                // A new task stack is built when NavUtils says so or when this activity was opened
                // from a browsable VIEW intent (a link); otherwise Up behaves like Back.
                if (NavUtils.shouldUpRecreateTask(this, upIntent) || shouldUpRecreateTask(this)){
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                }else{
                    onBackPressed();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * True only for an intent with action VIEW that also carries the BROWSABLE category.
     */
    private boolean shouldUpRecreateTask(final FragmentActivity activity) {
        String action = activity.getIntent().getAction();
        boolean hasCategory = activity.getIntent().hasCategory(Intent.CATEGORY_BROWSABLE);

        return action != null && action.equals(Intent.ACTION_VIEW) && hasCategory;
    }

    /**
     * DrawerLayout throws IllegalArgumentException when no drawer uses the requested gravity; the
     * error is logged instead of propagating.
     */
    public void openDrawer() {
        try {
            getDrawerLayout().openDrawer(Gravity.START);
        } catch (IllegalArgumentException e) {
            Timber.e("Error opening drawer");
        }
    }

    //Closes the drawer only.
    public void closeDrawer() {
        try {
            getDrawerLayout().closeDrawer(Gravity.START);
        } catch (IllegalArgumentException e) {
            Timber.e("Error closing drawer");
        }
    }

    //returns offline mode dialog lazy initialized;
    public AlertDialog getOfflineModeDialog() {
        if (offlineDialog == null) {
            DialogInterface.OnClickListener onBackClickListener = (dialog, which) -> dialog.dismiss();
            if (MemberPreference.isSignedIn(this)) {
                offlineDialog = AlertDialogBox.adu_offlineMode_NotOnMyOrders_Dialog(this, onBackClickListener, (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(MainActivity.prepareIntent(NAV_ITEMS.DRAWER_MAIN_ORDERLIST));
                });
            } else {
                offlineDialog = AlertDialogBox.offlineModeDialog(this, null);
            }
        }
        return offlineDialog;

    }

    /**
     * This is a NavigationView.OnNavigationItemSelectedListener callback
     *
     * @param item MenuItem
     * @return boolean
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The item name comes from the first element of getDrawerEnumForMenuItem's result and is
        // checked against the main-item pattern: main items pass, while the location and verified
        // tickets items come back as "0".
        int itemId = item.getItemId();
        String menuItem = getDrawerEnumForMenuItem(itemId, "").get(ARRAY_POSITION.DRAWER_ITEM_NAME);
        String sanitizedSegment = DrawerActivity.sanitizeSegment(menuItem, DrawerActivity.PATTERN_DRAWER_ID);

        // For main items nothing is shown yet; only _clickedPosition is recorded, and the drawer
        // toggle's onDrawerClosed performs the navigation once the drawer finishes closing.
        if (!sanitizedSegment.equals("0")) {
            // Close the drawer regardless
            getDrawerLayout().closeDrawers();
            // The second list element is the position from NAV_ITEMS_INDICES stored as a string,
            // so parsing always succeeds for lists built by getDrawerEnumForMenuItem.
            final int index = Integer.parseInt(getDrawerEnumForMenuItem(itemId, "").get(ARRAY_POSITION.DRAWER_ITEM_INDEX));

            // To prevent loading the same fragment repeatedly
            if (_clickedPosition != index) {
                // When the position changes, the drawer is locked closed for 500 ms and then
                // unlocked, so it cannot be reopened while the new screen is loading.
                getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                new Handler().postDelayed(() -> getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED), 500L);
                _clickedPosition = index;
            }
        } else {
            // Support items act at once, without waiting for the drawer to close.
            showSupportDrawerItems(menuItem);
        }
        // Returning false leaves the item unchecked by the NavigationView; checking is done in
        // onDrawerClosed and selectDrawerItem instead.
        return false;
    }

    /**
     * Use the drawer name and Id to get the menu drawable enum as most places use that
     * Instead of the resource Ids
     *
     * @param itemID MenuItem ID
     * @param name   Name of the drawer menu item
     * @return Drawer enum String encloses with index and name
     */
    public List<String> getDrawerEnumForMenuItem(int itemID, String name) {
        // Matches by menu id or by name; onNavigationItemSelected passes an empty name, so only
        // the id decides; for example nav_drawer_inbox yields ["DRAWER_MAIN_INBOX", "5"].
        List<String> result = new ArrayList<>();

        if (itemID == R.id.nav_drawer_location || name.equals(NAV_ITEMS.DRAWER_SUPPORT_LOCATION)) {
            result.add(NAV_ITEMS.DRAWER_SUPPORT_LOCATION);
            result.add(Integer.toString(NAV_ITEMS_INDICES.DRAWER_SUPPORT_LOCATION));
        } else if (itemID == R.id.nav_drawer_my_events || name.equals(NAV_ITEMS.DRAWER_MAIN_ORDERLIST)) {
            result.add(NAV_ITEMS.DRAWER_MAIN_ORDERLIST);
            result.add(Integer.toString(NAV_ITEMS_INDICES.DRAWER_MAIN_ORDERLIST));
        } else if (itemID == R.id.nav_drawer_favorites || name.equals(NAV_ITEMS.DRAWER_MAIN_FAVORITELIST)) {
            result.add(NAV_ITEMS.DRAWER_MAIN_FAVORITELIST);
            result.add(Integer.toString(NAV_ITEMS_INDICES.DRAWER_MAIN_FAVORITELIST));
        } else if (itemID == R.id.nav_drawer_verified_tickets || name.equals(NAV_ITEMS.DRAWER_SUPPORT_VERIFIED_TICKETS)) {
            result.add(NAV_ITEMS.DRAWER_SUPPORT_VERIFIED_TICKETS);
            result.add(Integer.toString(NAV_ITEMS_INDICES.DRAWER_SUPPORT_VERIFIED_TICKETS));
        } else if (itemID == R.id.nav_drawer_account || name.equals(NAV_ITEMS.DRAWER_MAIN_ACCOUNTLIST)) {
            result.add(NAV_ITEMS.DRAWER_MAIN_ACCOUNTLIST);
            result.add(Integer.toString(NAV_ITEMS_INDICES.DRAWER_MAIN_ACCOUNTLIST));
        } else if (itemID == R.id.nav_drawer_discover || name.equals(NAV_ITEMS.DRAWER_MAIN_EVENTLIST)) {
            // Choosing the event list also resets the discover pager's last-tab flag and marks the
            // next fragment as opened from the drawer, in both this branch and the fallback.
            DiscoverViewPagerImpl.IS_LAST_SELECTED_TAB_POPULAR = false;
            IS_FRAGMENT_CALLED_FROM_DRAWER = true;
            result.add(NAV_ITEMS.DRAWER_MAIN_EVENTLIST);
            result.add(Integer.toString(NAV_ITEMS_INDICES.DRAWER_MAIN_EVENTLIST));
        } else if (itemID == R.id.nav_drawer_inbox || name.equals(NAV_ITEMS.DRAWER_MAIN_INBOX)) {
            result.add(NAV_ITEMS.DRAWER_MAIN_INBOX);
            result.add(Integer.toString(NAV_ITEMS_INDICES.DRAWER_MAIN_INBOX));
        } else if (itemID == R.id.nav_drawer_holiday_deals || name.equals(NAV_ITEMS.DRAWER_MAIN_HOLIDAY_DEALS)) {
            result.add(NAV_ITEMS.DRAWER_MAIN_HOLIDAY_DEALS);
            result.add(Integer.toString(NAV_ITEMS_INDICES.DRAWER_MAIN_HOLIDAY_DEALS));
        } else {
            // Anything unknown falls back to the event list
            DiscoverViewPagerImpl.IS_LAST_SELECTED_TAB_POPULAR = false;
            IS_FRAGMENT_CALLED_FROM_DRAWER = true;
            result.add(NAV_ITEMS.DRAWER_MAIN_EVENTLIST);
            result.add(Integer.toString(NAV_ITEMS_INDICES.DRAWER_MAIN_EVENTLIST));
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        // Only the sign-in label in the navigation header is wired to this listener; a tap opens
        // sign-in and records it for analytics.
        if (view.getId() == R.id.sign_in) {
            launchSignIn();
            SharedToolkit.getTracker().trackSignInFromNavDrawer();
        }
    }

    public void setDrawerEnabled(boolean enabled) {
        // Uses the cached drawer layout field directly, so it must not be called before onCreate
        // has resolved it; disabling also hides the drawer indicator.
        mDrawerLayout.setDrawerLockMode(!enabled ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        getDrawerToggle().setDrawerIndicatorEnabled(enabled);
    }

    /**
     * Built once, because the toggle is added as a drawer listener only on first creation; it
     * needs mDrawerLayout and toolbar to be set already, which is why onCreate calls it after
     * setToolbar.
     */
    public ActionBarDrawerToggle getDrawerToggle() {
        if (drawerToggle == null) {
            drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
                // Called when a drawer has settled in a completely closed state.
                @Override
                public void onDrawerClosed(View drawerView) {

                    super.onDrawerClosed(drawerView);
                    invalidateOptionsMenu();    // creates call to onPrepareOptionsMenu()
                    // A position of -1 means no main item has been tapped yet, so closing the
                    // drawer navigates nowhere.
                    if(_clickedPosition == -1){
                        return;
                    }
                    // Converts the recorded position back into an item name; for example, position
                    // 5 gives "DRAWER_MAIN_INBOX", and when that differs from the shown item the
                    // activity is started for it.
                    String currentItem = getSelectedDrawerItemByIndex(_clickedPosition);
                    if (!currentItem.equals(selectedDrawerItem)) {
                        onDrawerMenuItemClick(currentItem);
                    }
                    selectedDrawerItem = currentItem;
                    // Marks the item at the recorded position as checked; NAV_ITEMS_IDS must have
                    // an entry for every position a tap can store.
                    getNavigationView().getMenu().findItem(NAV_ITEMS_IDS[_clickedPosition]).setChecked(true);
                    Fragment currentFragment = getCurrentFragment();
                    // When the event list is shown, its discovery web view fragment gets a chance
                    // to show its app update dialog.
                    if(selectedDrawerItem.equals(NAV_ITEMS.DRAWER_MAIN_EVENTLIST)){
                        if(currentFragment instanceof DiscoveryWebviewHomeFragment){
                            DiscoveryWebviewHomeFragment fragment = ((DiscoveryWebviewHomeFragment) currentFragment);
                            fragment.displayWebViewAppUpdateDialogIfNeeded();
                        } else if(currentFragment instanceof ICCPDiscoveryWebViewFragment){
                            ICCPDiscoveryWebViewFragment fragment = ((ICCPDiscoveryWebViewFragment) currentFragment);
                            fragment.displayWebViewAppUpdateDialogIfNeeded();
                        }
                    }
                }

                // Called when a drawer has settled in a completely open state.
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Opening the drawer records that the user has learned about it and refreshes
                    // the sign-in label and holiday deals item, so name changes show up here.
                    AppPreference.setUserEducatedAboutDrawer(getApplicationContext(), true);
                    invalidateOptionsMenu();    // creates call to onPrepareOptionsMenu()
                    // Update the sign in name incase the user has updated names.
                    setMemberSignInStatus();
                    displayHolidayDealsIfEnabled();
                }

                @Override
                public boolean onOptionsItemSelected(android.view.MenuItem item) {
                    return super.onOptionsItemSelected(item);
                }
            };


            getDrawerLayout().addDrawerListener(drawerToggle);
        }
        return drawerToggle;
    }


    /**
     * Select the given drawer item
     *
     * @param selectedItem The item to Select
     */
    public void selectDrawerItem(String selectedItem) {

        // Returns only when the lifecycle is DESTROYED; every other state is at least INITIALIZED.
        if(!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)){
            return;
        }

        if (NAV_ITEMS.DRAWER_MAIN_EVENTLIST.equals(selectedItem)) {
            _clickedPosition = NAV_ITEMS_INDICES.DRAWER_MAIN_EVENTLIST;
            // The first event-list selection only arms shouldCheckForLocation; a later one with a
            // connection checks the location permission, so the prompt is not shown on the very
            // first display.
            if (shouldCheckForLocation && SharedToolkit.isConnected()) {
                checkLocationPermission();
            } else {
                shouldCheckForLocation = true;
            }

            // International builds use the international discovery fragment; otherwise the
            // discovery web view is used unless it is disabled in preferences, in which case the
            // native pager is shown.
            if(SharedToolkit.isInternationalBuild()){
                showFragment(ICCPDiscoveryWebViewFragment.class);
            } else if (!AppPreference.isDisableDiscoveryWebView(getApplicationContext())) {
                showFragment(DiscoveryWebviewHomeFragment.class);
            } else {
                showFragment(DiscoverViewPagerImpl.class);
            }
        } else if (NAV_ITEMS.DRAWER_MAIN_ORDERLIST.equals(selectedItem)) {
            _clickedPosition = NAV_ITEMS_INDICES.DRAWER_MAIN_ORDERLIST;
            // With the TMX SDK disabled, the order list is the international My Events screen when
            // enabled, or the plain order list; otherwise the Presence SDK orders fragment is
            // used.
            if (AppPreference.isTmxSdkDisabled(getApplicationContext())) {
                if (AppPreference.isICCPMyEventsEnabled(DrawerActivity.this)) {
                    showFragment(ICCPMyEventsFragment.class);
                } else {
                    showFragment(MyOrderListsFragment.class);
                }
            } else {
                showFragment(PresenceSdkOrdersFragment.class);
            }
        } else if (NAV_ITEMS.DRAWER_MAIN_FAVORITELIST.equals(selectedItem)) {
            // Visiting favorites permanently marks them visited and hides the callout on the
            // favorites menu item.
            AppPreference.setFavoritesVisited(getApplicationContext(), true);
            favoritesMenuItem.getActionView().setVisibility(android.view.View.GONE);
            _clickedPosition = NAV_ITEMS_INDICES.DRAWER_MAIN_FAVORITELIST;

            if(SharedToolkit.isInternationalBuild()){
                showFragment(FavouriteListViewPagerFragment.class);
            } else {
                showFragment(FavoritesWebViewFragment.class);
            }
        } else if (NAV_ITEMS.DRAWER_MAIN_HOLIDAY_DEALS.equals(selectedItem)) {
            _clickedPosition = NAV_ITEMS_INDICES.DRAWER_MAIN_HOLIDAY_DEALS;
            // Holiday deals opens an activity instead of a fragment; the visited flag is stored
            // first so the callout can be hidden when the user returns.
            UserPreference.setHolidayDealsVisited(getApplicationContext(), true);
            launchHolidayDeals();
        } else if (NAV_ITEMS.DRAWER_MAIN_INBOX.equals(selectedItem)) {
            _clickedPosition = NAV_ITEMS_INDICES.DRAWER_MAIN_INBOX;
            showFragment(InboxFragment.class);
        } else if (NAV_ITEMS.DRAWER_MAIN_ACCOUNTLIST.equals(selectedItem)) {
            _clickedPosition = NAV_ITEMS_INDICES.DRAWER_MAIN_ACCOUNTLIST;
            showFragment(AccountFragment.class);
        }
        // Both lookups use whatever _clickedPosition holds after the branches above, so the value
        // must be within 0..7 here.
        titleResourceId = NAV_ITEMS_TITLES[_clickedPosition];
        // The check mark is applied through runOnUiThread, which runs it at once on the main
        // thread or queues it from any other thread.
        runOnUiThread(() -> getNavigationView().getMenu().findItem(NAV_ITEMS_IDS[_clickedPosition]).setChecked(true));
    }


    /**
     * This is the support drawer item
     *
     * @param menuItem the current menu item clicked
     */
    public void showSupportDrawerItems(String menuItem) {

        // Only verified tickets is matched by name; every other value opens the location setting
        // screen.
        if (NAV_ITEMS.DRAWER_SUPPORT_VERIFIED_TICKETS.equals(menuItem)) {
            launchVerifiedTickets();
        } else {
            // Must be location
            Intent intent = new Intent(getApplicationContext(), LocationSettingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Created on first use and reused afterwards, so initialization callbacks and permission
     * results act on the same initializer.
     */
    public AppInitializer getAppInitializer() {
        if (appInitializer == null) {
            appInitializer = new AppInitializer();
        }
        return appInitializer;
    }

    public PostLaunchInitializer getPostLaunchInitializer() {
        if (postLaunchInitializer == null) {
            postLaunchInitializer = new PostLaunchInitializer();
        }
        return postLaunchInitializer;
    }

    /**
     * This defines the arrayposition
     */
    public @interface ARRAY_POSITION {
        final int DRAWER_ITEM_NAME = 0;
        final int DRAWER_ITEM_INDEX = 1;
    }

    /**
     * Names of the drawer items
     */
    public @interface NAV_ITEMS {
        String DRAWER_MAIN_EVENTLIST = "DRAWER_MAIN_EVENTLIST";
        String DRAWER_MAIN_ORDERLIST = "DRAWER_MAIN_ORDERLIST";
        String DRAWER_MAIN_FAVORITELIST = "DRAWER_MAIN_FAVORITELIST";
        String DRAWER_MAIN_HOLIDAY_DEALS = "DRAWER_MAIN_HOLIDAY_DEALS";
        String DRAWER_MAIN_INBOX = "DRAWER_MAIN_INBOX";
        String DRAWER_MAIN_ACCOUNTLIST = "DRAWER_MAIN_ACCOUNTLIST";
        String DRAWER_SUPPORT_VERIFIED_TICKETS = "DRAWER_SUPPORT_VERIFIED_TICKETS";
        String DRAWER_SUPPORT_LOCATION = "DRAWER_SUPPORT_LOCATION";
    }

    /**
     * This are enums for the array index of the item clicked
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NAV_ITEMS_INDICES {
        int DRAWER_MAIN_EVENTLIST = 1;
        int DRAWER_MAIN_ORDERLIST = 2;
        int DRAWER_MAIN_FAVORITELIST = 3;
        int DRAWER_MAIN_HOLIDAY_DEALS = 4;
        int DRAWER_MAIN_INBOX = 5;
        int DRAWER_MAIN_ACCOUNTLIST = 6;
        int DRAWER_SUPPORT_VERIFIED_TICKETS = 7;
        int DRAWER_SUPPORT_LOCATION = 0;
    }


    /**
     * Only shows the prompt when coarse location has not been granted; the prompt is followed by
     * an impression analytics event.
     */
    private void checkLocationPermission() {
        if (!PermissionUtil.hasCoarseLocationPermission()) {

                permissionDialogOpen = true;
                getLocationPromptDialog().show();
                UalAnalyticsDelegate.trackAction(getString(R.string.protective_location_prompt_analytics), getString(R.string.location_change_user_analytics), getString(R.string.impression_analytics));

        }
    }

    /**
     * A new dialog is built on each call; "not now" only records analytics and dismisses, while
     * "OK" records analytics and asks the system for coarse location permission, whose answer
     * arrives in onRequestPermissionsResult.
     */
    private AlertDialog getLocationPromptDialog() {
        DialogInterface.OnClickListener notNowListener = (dialog, which) -> {
            UalAnalyticsDelegate.trackAction(DrawerActivity.this.getString(R.string.protective_location_prompt_analytics), DrawerActivity.this.getString(R.string.location_change_user_maybe_later_analytics), DrawerActivity.this.getString(R.string.click_analytics));
            dialog.dismiss();
        };

        DialogInterface.OnClickListener requestPermissionsListener = (dialog, which) -> {
            UalAnalyticsDelegate.trackAction(DrawerActivity.this.getString(R.string.protective_location_prompt_analytics), DrawerActivity.this.getString(R.string.location_change_user_ok_analytics), DrawerActivity.this.getString(R.string.click_analytics));

            PermissionUtil.requestCoarseLocationPermission(this);
            dialog.dismiss();
        };
        return AlertDialogBox.locationPromptDialog(true, getString(R.string.tm_dialog_box_location_prompt_message_text),
                this, requestPermissionsListener,
                notNowListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the coarse location request is handled; other request codes go to the superclass
        // alone.
        if(requestCode == PermissionUtil.TM_PERMISSION_REQUEST_LOCATION_COARSE){
            permissionDialogOpen = false;
            // An empty result array counts as denied; when granted, the initializer runs again and
            // sends a message request with code 2.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UalAnalyticsDelegate.trackAction(DrawerActivity.this.getString(R.string.protective_location_prompt_analytics), DrawerActivity.this.getString(R.string.location_change_user_always_analytics), DrawerActivity.this.getString(R.string.granted_analytics));
                getAppInitializer().reinitialize(this);
                getAppInitializer().sendMsgRequest(this, 2);
            } else {
                UalAnalyticsDelegate.trackAction(DrawerActivity.this.getString(R.string.protective_location_prompt_analytics), DrawerActivity.this.getString(R.string.location_change_user_access_analytics), DrawerActivity.this.getString(R.string.denied_analytics));
                getAppInitializer().onPermisionLocationDenied();
            }
        }
    }

    /**
     * Looks up the fragment in the main fragment holder; a fragment of another type there raises
     * ClassCastException, which is logged and otherwise ignored.
     */
    private void reInitFavouritesFragment() {
        try {
            FavouriteListViewPagerFragment fragment = (FavouriteListViewPagerFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_holder_layout);
            if (fragment != null) {
                fragment.initViewPager(true);
            }
        } catch (ClassCastException ex) {
            Timber.i("Could not clear search results because the current fragment is not discover");
        }
    }

    /**
     * Favorites are refreshed in place by rebuilding their pager; every other item is reopened
     * through MainActivity.prepareIntent; selectedDrawerItem must be non-null here.
     */
    private void refreshCurrentFragment(){

        if(selectedDrawerItem.equals(NAV_ITEMS.DRAWER_MAIN_FAVORITELIST)){
            reInitFavouritesFragment();
        }else{
            startActivity(MainActivity.prepareIntent(selectedDrawerItem));
        }
    }

    @Override
    public void onNeedsLocationPermission() { }

    @Override
    public void onLocationUnknown(final boolean incomingFromSettings) {
        if (!SharedToolkit.hasActiveConnection && !isFinishing()) {
            getOfflineModeDialog().show();
        } else {
            startLocationSettingActivity();
        }
    }

    @Override
    public void onDateTimeDiscrepancy(){
        dateTimeDiscrepancyDetected = true;
    }

    @Override
    public void onAppUpdateRequired(){}

    @Override
    public void onAppUpdateOptional(){}

    @Override
    public void onPlayServicesUpdateRequired(int errorCode){
        Dialog errDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, errorCode, SplashScreenFragment.PLAY_SERVICES_RESOLUTION_REQUEST);
        errDialog.setOnDismissListener(dialog -> {
            dialog.dismiss();
            DrawerActivity.this.finish();
        });
        errDialog.show();
    }

    @Override
    public void onNewOnboardingRequired(String onboardingType){
    }

    @Override
    public void onDoesNotSupportPlayServices(){
    }

    /**
     * This activity never reports a pending deep link to the initializer.
     */
    @Override
    public boolean checkHasDeepLink(){
        return false;
    }

    @Override
    public void onLocationOnBoardingRequired(){
    }

    @Override
    public void onMusicScrapeOnBoardingRequired() {}

    /**
     * REORDER_TO_FRONT brings an existing location setting screen forward instead of stacking a
     * new one; the extras carry the region flag and any date-time discrepancy.
     */
    private void startLocationSettingActivity(){
        Intent intent = new Intent(this, LocationSettingActivity.class);
        intent.putExtra("OUTSIDE_APP_REGION", false);
        intent.putExtra("NOTIFY_DATETIME_DISCREPANCY", dateTimeDiscrepancyDetected);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_LOCATION_ACTIVITY);
    }

    public void setShouldCheckForLocation(boolean shouldCheckForLocation) {
        this.shouldCheckForLocation = shouldCheckForLocation;
    }


    /**
     * Delivered on the main thread, so the sign-in label can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSignInFromGoogleApiDelegate(UserSignInEvent UserSignInFromGoogleApiDelegate) {
        setMemberSignInStatus();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // Setup the badge support.
        if (toolbar != null) {
            badgeHandler = new DrawerBadgeHandler(navigationView, getSupportActionBar());
            badgeHandler.updateBadges();
        }
    }

    /* (non-Javadoc)
     * @see
     * android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment instanceof DiscoveryWebViewFragment) {
                    DiscoveryWebViewFragment frag = (DiscoveryWebViewFragment) currentFragment;
                    if (frag.isShowingSearch()) {
                        frag.dismissSearch();
                        return true;
                    }
                    if (frag.canGoBack()) {
                        frag.goBack();
                        return true;
                    }
                } else if (currentFragment != null && currentFragment instanceof ICCPDiscoveryWebViewFragment) {
                    ICCPDiscoveryWebViewFragment frag = (ICCPDiscoveryWebViewFragment) currentFragment;
                    if (frag.canGoBack()) {
                        frag.goBack();
                        return true;
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the first fragment, in the fragment manager's list order, that is currently visible,
     * or null when none is.
     */
    Fragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (!TmUtil.isEmpty(fragments)) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    @NonNull
    private String getSelectedDrawerItemByIndex(int _clickedPosition) {
        String currentItem;
        switch (_clickedPosition) {
            case NAV_ITEMS_INDICES.DRAWER_SUPPORT_LOCATION:
                currentItem = NAV_ITEMS.DRAWER_SUPPORT_LOCATION;
                break;
            case NAV_ITEMS_INDICES.DRAWER_MAIN_EVENTLIST:
                currentItem = NAV_ITEMS.DRAWER_MAIN_EVENTLIST;
                break;
            case NAV_ITEMS_INDICES.DRAWER_MAIN_ORDERLIST:
                currentItem = NAV_ITEMS.DRAWER_MAIN_ORDERLIST;
                break;
            case NAV_ITEMS_INDICES.DRAWER_MAIN_FAVORITELIST:
                currentItem = NAV_ITEMS.DRAWER_MAIN_FAVORITELIST;
                break;
            case NAV_ITEMS_INDICES.DRAWER_MAIN_INBOX:
                currentItem = NAV_ITEMS.DRAWER_MAIN_INBOX;
                break;
            case NAV_ITEMS_INDICES.DRAWER_MAIN_HOLIDAY_DEALS:
                currentItem = NAV_ITEMS.DRAWER_MAIN_HOLIDAY_DEALS;
                break;
            case NAV_ITEMS_INDICES.DRAWER_MAIN_ACCOUNTLIST:
                currentItem = NAV_ITEMS.DRAWER_MAIN_ACCOUNTLIST;
                break;
            case NAV_ITEMS_INDICES.DRAWER_SUPPORT_VERIFIED_TICKETS:
                currentItem = NAV_ITEMS.DRAWER_SUPPORT_VERIFIED_TICKETS;
                break;
            default:
                currentItem = NAV_ITEMS.DRAWER_SUPPORT_LOCATION;
                break;
        }
        return currentItem;
    }

}
