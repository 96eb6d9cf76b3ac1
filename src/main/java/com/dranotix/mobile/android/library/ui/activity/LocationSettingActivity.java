/*
 * Lets the user set the market location, either by auto-detecting the device position or by typing
 * a place, picking a Places autocomplete suggestion, or choosing a recent search. Typed text and
 * detected coordinates go to GeoCoderHandler, whose background geocoder thread posts addresses
 * back to processLocation(List). That method filters the addresses by the geocoder locale's
 * country and either handles one address or shows a picker. processLocation(Address) validates the
 * address and starts MarketIdHandler, whose result reaches doMarketChange, which stores the
 * market, posts a LocationFoundEvent, sets the activity result and finishes. Failures run an
 * AsyncReachAbilityTask, and onPostReachAbilityCheck then chooses between an offline dialog, an
 * invalid-input dialog and a location-settings snackbar. The GoogleApiClient is connected in
 * onStart and disconnected in onStop, and pending work is cancelled in cancelRequest.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Places;
import com.obrenor.app.Utils;
import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.LocationSearch;
import com.obrenor.app.model.MarketId;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.listeners.AsyncReachAbilityResponse;
import com.dranotix.android.shared.listeners.UserLocationPreferenceListener;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.system.FusedLocator;
import com.dranotix.android.shared.system.LocatorListener;
import com.dranotix.android.shared.tracking.LocationTracker;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.PlaceAutocompleteAdapter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.AndroidLibToolkit;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.handlers.AsyncReachAbilityTask;
import com.dranotix.mobile.android.library.location.GeoCoderThread;
import com.dranotix.mobile.android.library.location.LocationSearchHelper;
import com.dranotix.mobile.android.library.location.UserLocationPreferenceManager;
import com.dranotix.mobile.android.library.ui.adapter.RecentLocationListAdapter;
import com.dranotix.mobile.android.library.ui.adapter.SelectLocationListAdapter;
import com.dranotix.mobile.android.library.ui.event.ActivityFactory;
import com.dranotix.mobile.android.library.util.LocationHelper;
import com.dranotix.mobile.android.library.util.SnackbarFactory;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.Ticketmaster;
import com.dranotix.voltron.datamodel.MarketDetailData;
import com.dranotix.voltron.datamodel.query.MarketQuery;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class LocationSettingActivity extends AbstractActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, LocatorListener,
    Runnable, AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AsyncReachAbilityResponse, UserLocationPreferenceListener {

  /**
   * Extra key under which the chosen market name goes back in the result intent, both for a direct
   * market change and for a lite lookup.
   */
  private static final String KEY_UPDATED_LOCATION = "updated_location";

  /**
   * Country codes compared with Locale.getCountry() and Address.getCountryCode() in
   * removeOtherCountryAddresses and fetchMarketIdAndBoundingBoxes, and with the package country
   * suffix in doMarketChange; GB and IE together select addresses for an IE locale.
   */
  public static final String US = "US";
  public static final String AU = "AU";
  public static final String NZ = "NZ";
  public static final String UK = "UK";
  public static final String IE = "IE";
  public static final String CA = "CA";
  public static final String NA = "NA";
  public static final String GB = "GB";
  public static final String USA = "USA";
  /**
   * Compared with the whole locale string, case-insensitively, so a geocoder locale of en_AU or
   * en_NZ picks the Australian or New Zealand rules before the generic country match.
   */
  public static final String EN_AU = "en_au";
  public static final String EN_NZ = "en_nz";

  /**
   * Once countAttempts passes 4, each geocoder search from the fifth on calls
   * invalidateOptionsMenu.
   */
  private static final int ATTEMPT_ASSIST_THRESHOLD = 4;

  /**
   * Counts geocoder searches started, text or coordinate, successful or not, for the life of this
   * activity instance; no shown code resets it.
   */
  private int countAttempts = 0;

  private MarketIdHandler marketIdHandler;
  private GeoCoderHandler geoCoderHandler;
  private LinearLayout recentLocationsLinearLayout;
  private TextView currentLocationTextView;
  private CompoundButton currentLocationToggle;
  private ListView recentLocationLayout;
  private ListView resultLocationListView;
  private LinearLayout locationAutoDetectLayout;
  private LinearLayout locationEditLayout;
  private EditText locationEditText;
  private AutoCompleteTextView mAutocompleteView;
  private AlertDialog noMarketDialog;
  private RecentLocationListAdapter adapter;
  private AlertDialog invalidInputDialog;
  private AlertDialog offlineDialog;
  private SelectLocationListAdapter selectLocationListAdapter;
  private LinearLayout locationLayout;
  private LinearLayout selectLocationLayout;
  private Dialog dialog;
  private LocationSearch locationSearch;
  private AlertDialog outsideOfAppRegionDialog;
  /**
   * True while the multi-result picker replaces the main layout; onBackPressed uses it to return
   * to the main layout instead of leaving the screen.
   */
  private boolean showSelectLocation = false;
  private LocationRequest fusedLocationRequest;
  private GoogleApiClient mGoogleApiClient;
  private AsyncReachAbilityTask networkReachabilityTask;
  /**
   * Request code given to startResolutionForResult in locationCheck and matched in
   * onActivityResult to receive the user's answer to the system location-settings prompt.
   */
  private static final int REQUEST_CHECK_SETTINGS = 2;

  /**
   * Read once at construction; it sets the autocomplete adapter's locale and decides whether
   * MarketIdHandler queries the network (US or CA) or the local data manager.
   */
  private final Locale locale = AndroidLibToolkit.getInstance().getGeoCoderLocale();

  /**
   * A chosen suggestion is not resolved by place id: the autocomplete view's current text is
   * geocoded exactly like a typed search.
   */
  private final AdapterView.OnItemClickListener mAutocompleteClickListener
      = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getAutoCompleteText().getWindowToken(), 0);

      if (getAutoCompleteText().getEditableText() != null) {
        String input = getAutoCompleteText().getEditableText().toString();
        // Offline, no geocoder thread starts and no progress shield shows; only the offline dialog
        // appears.
        if (!SharedToolkit.isConnected()) {
          getOfflineModeDialog().show();
        } else {
          showProgressDialog();
          // cancelRequest nulls geoCoderHandler, so after onStop the next search builds a fresh
          // handler with its own Handler.
          if (geoCoderHandler == null) {
            geoCoderHandler = new GeoCoderHandler();
          }
          geoCoderHandler.start(LocationSettingActivity.this, input);
        }
      }
    }
  };

  @Override
  protected void onStart() {
    super.onStart();
    // The client built in onCreated connects here; onConnected then runs locationCheck and swaps
    // the plain edit text for the autocomplete view.
    connectGoogleApiClient();
  }

  protected void onResume() {
    super.onResume();
    // Registered only between onResume and onPause, so onPreferredLocationChanged updates the
    // current location label only while the screen is in the foreground.
    UserLocationPreferenceManager.getInstance().registerListenerForUpdates(this);
  }

  public void onPause() {
    super.onPause();
    dismissProgressDialog();
    UserLocationPreferenceManager.getInstance().unregisterListenerFromUpdateList(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Pending market, locator, geocoder and reachability work is dropped before the client
    // disconnects.
    cancelRequest();
    if (mGoogleApiClient != null) {
      if (mGoogleApiClient.isConnected()) {
        mGoogleApiClient.disconnect();
      }
      if (mGoogleApiClient.isConnectionCallbacksRegistered(this)) {
        mGoogleApiClient.unregisterConnectionCallbacks(this);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The shared FusedLocator is cancelled again here, in case a search started after onStop.
    if (FusedLocator.getInstance() != null) {
      FusedLocator.getInstance().cancel();
    }
  }

  @Override
  protected void onCreated(Bundle savedInstanceState) {
    setContentView(R.layout.view_location);
    setToolbar(findViewById(R.id.tool_bar));
    setCustomActionBarView();
    this.createGoogleApiClient(this, this);
    initUI();
    // With auto location off, recent searches are shown and their header is hidden when the
    // adapter holds none; with it on, both are hidden.
    if (!UserPreference.isAutoLocationEnabled(getApplicationContext())) {
      getRecentLocationListView().setVisibility(View.VISIBLE);
      List<LocationSearch> locationSearches = LocationSearchHelper.getAllLocationSearch();
      updateLocationList(locationSearches);
      getRecentLocationsLinearLayout().setVisibility(getAdapter().getCount() > 0 ? View.VISIBLE : View.GONE);
      dismissProgressDialog();
    } else {
      getRecentLocationListView().setVisibility(View.GONE);
      getRecentLocationsLinearLayout().setVisibility(View.GONE);
    }

    Intent intent = getIntent();
    // Both extras default to false; OUTSIDE_APP_REGION opens the outside-region dialog on entry,
    // and NOTIFY_DATETIME_DISCREPANCY opens the inherited date-time discrepancy dialog.
    boolean outOfRegion = intent.getBooleanExtra("OUTSIDE_APP_REGION", false);
    boolean showDateTimeDiscrepancy = intent.getBooleanExtra("NOTIFY_DATETIME_DISCREPANCY", false);
    if (outOfRegion) {
      getOutsideAppRegionDialog().show();
    }
    if (showDateTimeDiscrepancy) {
      showDateTimeDiscrepancyDialog();
    }
    setCustomViewTitle(getString(R.string.tm_location));
    this.findViewById(R.id.created_for_removing_the_fucking_stupid_auto_focus).requestFocus();

    // Update the location change count once this screen viewed
    AppPreference.setLocationOnBoardingScreenActionCount(this, 1);

    //setting the window flags
    SharedToolkit.applyWindowFlags(this);
  }

  /**
   * Availability starts at -1, so when the activity is finishing or the availability check throws
   * IllegalAccessError, the value is never SUCCESS and connect is skipped.
   */
  private void connectGoogleApiClient() {
    int playServicesAvailable = -1;
    if (!this.isFinishing()) {
      try {
        playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
      } catch (IllegalAccessError e) {
        Crashlytics.logException(e);
      }
    }
    if (playServicesAvailable == ConnectionResult.SUCCESS && mGoogleApiClient != null) {
      mGoogleApiClient.connect();
    }
  }

  @Override
  protected void cancelRequest() {
    if (marketIdHandler != null) {
      marketIdHandler.cancel();
    }
    if (FusedLocator.getInstance() != null) {
      FusedLocator.getInstance().cancel();
      FusedLocator.getInstance().setListener(null);
    }
    if (geoCoderHandler != null) {
      geoCoderHandler.cancel();
      geoCoderHandler = null;
    }
    if (networkReachabilityTask != null) {
      networkReachabilityTask.cancel(true);
    }
  }

  private void initUI() {
    // MarketIdHandler is created only here, so processLocation and doMarketChange depend on
    // onCreated having run. The toggle is on only when permission is held and the preference is
    // set; if permission was revoked, setToggle(false) also writes false to the preference.
    marketIdHandler = new MarketIdHandler();
    this.setToggle(hasCoarsePermissionGranted() && UserPreference.isAutoLocationEnabled(getApplicationContext()));
    // The listener is attached after setToggle, so the initial setChecked does not trigger
    // onCheckedChanged and start location work.
    this.getCurrentLocationToggle().setOnCheckedChangeListener(this);
    this.getRecentLocationListView().setAdapter(getAdapter());

    // Called for their side effects: each looks up its view once and attaches the hint, editor
    // listener and, for autocomplete, the Places adapter.
    getLocationEditText();
    getAutoCompleteText();
  }

  private boolean hasCoarsePermissionGranted() {
    return PermissionUtil.hasCoarseLocationPermission();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The toolbar home button reuses the back logic, so inside the picker it returns to the main
      // layout.
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // From the picker, back restores the main layout and title without leaving. Otherwise result
    // code 213 is set before finishing, and an IllegalStateException from the superclass falls
    // back to finish().
    try {
      if (showSelectLocation) {
        setCustomViewTitle(getString(R.string.tm_location));
        getLocationLayout().setVisibility(View.VISIBLE);
        getSelectLocationLayout().setVisibility(View.GONE);
        showSelectLocation = false;
      } else {
        setResult(213);
        super.onBackPressed();
      }
    } catch (IllegalStateException e) {
      finish();
    }
  }

  /**
   * Picks how geocoder results are used. Example: three filtered addresses while the auto-detect
   * row is hidden open the picker; with the row visible the first address is used; one address is
   * used directly. None, or a null list, goes to processLocation(null), which leads to the offline
   * or invalid-input dialog.
   */
  private void processLocation(List<Address> addressList) {
    List<Address> addresses = this.removeOtherCountryAddresses(addressList);
    if (addresses == null || addresses.size() == 0) {
      this.processLocation((Address) null);
    } else if (getAutoDetectLayout().getVisibility() == View.VISIBLE) {
      this.processLocation(addresses.get(0));
    } else if (addresses.size() == 1) {
      this.processLocation(addresses.get(0));
    } else {
      getSelectLocationListAdapter().setList(addresses);
      getResultLocationListView().setAdapter(getSelectLocationListAdapter());
      setCustomViewTitle(getString(R.string.tm_select_location));
      getLocationLayout().setVisibility(View.GONE);
      getSelectLocationLayout().setVisibility(View.VISIBLE);
      dismissProgressDialog();
      showSelectLocation = true;
    }
  }

  /**
   * Keeps only addresses in the app's region, judged by the geocoder locale; the locale test is
   * repeated for each address. Returns null instead of an empty list, so callers test only for
   * null.
   */
  private List<Address> removeOtherCountryAddresses(List<Address> addressList) {
    if (addressList == null) {
      return null;
    }

    List<Address> resultAddressList = new ArrayList<Address>();
    final Locale locale = AndroidLibToolkit.getInstance().getGeoCoderLocale();
    Address address;

    for (Address addr : addressList) {
      address = addr;
      // US or CA locale: keep US, USA or CA addresses that have an admin area. en_AU or en_NZ:
      // keep that country with an admin area, or a missing country code with the same address
      // locale. IE: keep GB or IE with an admin area. Otherwise keep an exact country match when
      // the locale has a country.
      if (!US.equals(locale.getCountry()) && !CA.equals(locale.getCountry())) {
        if (locale.toString().equalsIgnoreCase(EN_AU)) {
          if ((AU.equals(address.getCountryCode()) && address.getAdminArea() != null) ||
              (address.getCountryCode() == null && address.getLocale().toString().equalsIgnoreCase(EN_AU))) {
            resultAddressList.add(address);
          }
        } else if (locale.toString().equalsIgnoreCase(EN_NZ)) {
          if ((NZ.equals(address.getCountryCode()) && address.getAdminArea() != null) ||
              (address.getCountryCode() == null && address.getLocale().toString().equalsIgnoreCase(EN_NZ))) {
            resultAddressList.add(address);
          }
        } else if (IE.equals(locale.getCountry())) {
          if ((GB.equals(address.getCountryCode()) || IE.equals(address.getCountryCode())) && address.getAdminArea() != null) {
            resultAddressList.add(address);
          }
        } else if (!TmUtil.isEmpty(locale.getCountry()) && locale.getCountry().equals(address.getCountryCode())) {
          resultAddressList.add(address);
        }
      } else {
        if ((US.equals(address.getCountryCode()) || USA.equals(address.getCountryCode()) || CA.equals(address.getCountryCode())) && address.getAdminArea() != null) {
          resultAddressList.add(address);
        }
      }
    }
    return resultAddressList.size() > 0 ? resultAddressList : null;
  }

  /**
   * Both result and recent lists use this activity as item click listener; onItemClick tells them
   * apart by comparing the parent view.
   */
  private ListView getResultLocationListView() {
    if (resultLocationListView == null) {
      resultLocationListView = (ListView) this.findViewById(R.id.resultlocationlistview);
      resultLocationListView.setOnItemClickListener(this);
    }
    return resultLocationListView;
  }

  private SelectLocationListAdapter getSelectLocationListAdapter() {
    if (selectLocationListAdapter == null) {
      selectLocationListAdapter = new SelectLocationListAdapter(this);
    }
    return selectLocationListAdapter;
  }

  private LinearLayout getLocationLayout() {
    if (locationLayout == null) {
      locationLayout = (LinearLayout) this.findViewById(R.id.location_layout);
    }
    return locationLayout;
  }

  private LinearLayout getSelectLocationLayout() {
    if (selectLocationLayout == null) {
      selectLocationLayout = (LinearLayout) this.findViewById(R.id.select_location_layout);
    }
    return selectLocationLayout;
  }

  /**
   * Turns one address into a market lookup. Offline shows the no-connectivity dialog. A null
   * address or one without a country code runs a manual reachability check, so the user sees the
   * invalid-input or offline dialog.
   */
  private void processLocation(Address address) {
    Timber.i("processLocation address=" + address);
    if (!SharedToolkit.isConnected()) {
      dismissProgressDialog();
      showNoConnectivityDialog();
    } else {
      if (address == null || TmUtil.isEmpty(address.getCountryCode())) {
        getNetworkReachAbilityTask(false).execute();
      } else {
        address = ToolkitHelper.updateGeoCoderAddress(address);
        String city = address.getLocality();
        String state = address.getAdminArea();
        String country = address.getCountryName();

        // only one of city and country is known
        boolean isPartialAddress = (TmUtil.isEmpty(city) && !TmUtil.isEmpty(country))
            || (!TmUtil.isEmpty(city) && TmUtil.isEmpty(country));

        final boolean isGeoPointsValid;

        if (isPartialAddress && !TmUtil.isEmpty(AppPreference.getBoundingBoxesUrl(getApplicationContext()))) {
          city = TmUtil.isEmpty(city) ? "" : city;
          country = TmUtil.isEmpty(country) ? "" : country;
          isPartialAddress = false;
        }

        // Coordinates of exactly 0,0 count as missing. In auto mode partial addresses are
        // accepted; in manual mode a partial address is rejected even with valid coordinates.
        if (UserPreference.isAutoLocationEnabled(getApplicationContext())) {
          isGeoPointsValid = ((address.getLatitude() != 0 || address.getLongitude() != 0)) && Utils.isValidLatLon(address.getLatitude(), address.getLongitude());
        } else {
          isGeoPointsValid = !isPartialAddress && (address.getLatitude() != 0 || address.getLongitude() != 0) && Utils.isValidLatLon(address.getLatitude(), address.getLongitude());
        }

        if (!isGeoPointsValid) {
          // Invalid coordinates never reach the market lookup; the reachability check decides
          // between the invalid-input and offline dialogs.
          getNetworkReachAbilityTask(false).execute();
        } else {
          marketIdHandler.start(address.getLatitude(), address.getLongitude(), city, state, country);
        }
      }
    }
  }

  private void updateLocationList(List<LocationSearch> locationSearches) {
    getAdapter().setList(locationSearches);
    getAdapter().notifyDataSetChanged();
  }

  private void addLocation(LocationSearch locationSearch) {
    Timber.i("addLocation:" + locationSearch.getFormattedAddress());
    LocationSearchHelper.upsertLocationSearch(locationSearch);
  }

  /**
   * Shows no dialog: it stores ls as the current search and applies it at once through
   * doMarketChange.
   */
  private void showLocationChangedDialog(LocationSearch ls) {
    this.locationSearch = ls;
    doMarketChange();
  }

  /**
   * Applies the locationSearch field, which every caller sets first. The market coordinates are
   * always saved. Without a market name a lite lookup starts, and its result finishes the screen
   * later in onMarketIdSuccess. With a name the market, result and event are applied now and
   * finish() is called, but finish() returns, so the notify step below still runs in both cases.
   */
  private void doMarketChange() {
    Timber.i("doMarketChange(), changing from " + UserPreference.getCurrentMarketId(getApplicationContext())
          + " to " + locationSearch.getMarketId());

    LatLon latLon = new LatLon(locationSearch.getLatitude(), locationSearch.getLongitude());
    UserPreference.setMarketLocation(getApplicationContext(), latLon);

    if (TmUtil.isEmpty(locationSearch.getMarketName())) {
      marketIdHandler.start(latLon);
      showProgressDialog();
    } else {
      UserPreference.setCurrentMarketId(getApplicationContext(), locationSearch.getMarketId());
      UserPreference.setCurrentLocationName(getApplicationContext(), locationSearch.getMarketName());

      SharedToolkit.getLocationTracker().marketChange(new LocationTracker.LocationSearchParams(
          String.valueOf(locationSearch.getMarketId()), locationSearch.getMarketName(), String.valueOf(locationSearch.getLatitude()),
          String.valueOf(locationSearch.getLongitude())));

      Intent intent = new Intent();
      intent.putExtra(KEY_UPDATED_LOCATION, locationSearch.getMarketName());
      setResult(ActivityResultCode.RESULT_CODE_LOCATION_CHANGED, intent);

      dismissProgressDialog();

      UserPreference.setCurrentLocation(getApplicationContext(), locationSearch.getLatitude(), locationSearch.getLongitude());

      Location location = new Location("");
      location.setLatitude(locationSearch.getLatitude());
      location.setLongitude(locationSearch.getLongitude());
      EventBus.getDefault().post(new LocationHelper.LocationFoundEvent(location, locationSearch.getCountry()));

      finish();
    }

    // Suffixes US, CA, NA, AU and NZ pass city and state to the preference manager. For any other
    // suffix the notify runs only when city and country are both known, and the country also fills
    // the state argument.
    final String packageNameCountrySuffix = SharedToolkit.getPackageNameCountrySuffix();
    final boolean isCountryApp = packageNameCountrySuffix.equalsIgnoreCase("US") || packageNameCountrySuffix.equalsIgnoreCase(CA) ||
        packageNameCountrySuffix.equalsIgnoreCase(NA) || packageNameCountrySuffix.equalsIgnoreCase(AU) || packageNameCountrySuffix.equalsIgnoreCase(NA) || packageNameCountrySuffix.equalsIgnoreCase(NZ);

    final String state = locationSearch.getState();
    final String city = locationSearch.getCity();
    final String country = locationSearch.getCountry();
    final String marketName = locationSearch.getMarketName();

    if (isCountryApp) {
      UserLocationPreferenceManager.getInstance().changeMarketAndNotify(city, state, marketName, country);
    } else {
      if (!TmUtil.isEmpty(city) && !TmUtil.isEmpty(country)) {
        UserLocationPreferenceManager.getInstance().changeMarketAndNotify(city, country, marketName, country);
      }
    }
  }

  private TextView getCurrentLocationTextView() {
    if (currentLocationTextView == null) {
      currentLocationTextView = (TextView) this.findViewById(R.id.current_location);
    }
    return currentLocationTextView;
  }

  private LinearLayout getRecentLocationsLinearLayout() {
    if (recentLocationsLinearLayout == null) {
      recentLocationsLinearLayout = (LinearLayout) this.findViewById(R.id.checkout_delivery_label);
    }
    return recentLocationsLinearLayout;
  }

  private ListView getRecentLocationListView() {
    if (recentLocationLayout == null) {
      recentLocationLayout = (ListView) this.findViewById(R.id.recentlocationlistview);
      recentLocationLayout.setOnItemClickListener(this);
    }
    return recentLocationLayout;
  }

  private RecentLocationListAdapter getAdapter() {
    if (adapter == null) {
      adapter = new RecentLocationListAdapter(this);
    }
    return adapter;
  }

  /**
   * Builds the location request and a client if either is missing; a client built here re-enters
   * locationCheck when it connects. The settings result: RESOLUTION_REQUIRED opens the system
   * prompt answered in onActivityResult, TIMEOUT shows a generic error snackbar,
   * SETTINGS_CHANGE_UNAVAILABLE offers the Settings snackbar, and other codes, SUCCESS included,
   * do nothing here.
   */
  private void locationCheck() {
    if (fusedLocationRequest == null) {
      this.createLocationRequest();
    }
    if (mGoogleApiClient == null) {
      this.createGoogleApiClient(new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
          locationCheck();
        }

        @Override
        public void onConnectionSuspended(int i) {
          SnackbarFactory.makeAndShowWithDefaultStyling(getCurrentLocationTextView(), R.string.tm_tap_unknown_error, null, null);
        }
      }, result -> SnackbarFactory.makeAndShowWithDefaultStyling(getCurrentLocationTextView(), R.string.tm_tap_unknown_error, null, null));
    }
    if (fusedLocationRequest != null && mGoogleApiClient != null) {
      LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(fusedLocationRequest);
      LocationServices.SettingsApi
          .checkLocationSettings(mGoogleApiClient, builder.build()).setResultCallback(result -> {
        final Status status = result.getStatus();
        switch (status.getStatusCode()) {
          case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
            try {
              status.startResolutionForResult(LocationSettingActivity.this, REQUEST_CHECK_SETTINGS);
            } catch (IntentSender.SendIntentException e) {
              // Ignore the error.
            }
            break;
          case LocationSettingsStatusCodes.TIMEOUT:
            SnackbarFactory.makeAndShowWithDefaultStyling(getCurrentLocationTextView(), R.string.tm_tap_unknown_error, null, null);
            break;
          case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
            showEnableLocationSnackbar();
            break;
        }
      });
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
                                  Intent data) {
    // Only the settings prompt is handled. OK auto-locates when permission is held or asks for it;
    // cancel switches auto location off if it was on; other codes are ignored.
    switch (requestCode) {
      // Check for the integer request code originally supplied to startResolutionForResult().
      case REQUEST_CHECK_SETTINGS:
        switch (resultCode) {
          case Activity.RESULT_OK:
            if (hasCoarsePermissionGranted()) {
              doAutoLocation();
            } else
              requestLocationPermissionStatus();
            break;
          case Activity.RESULT_CANCELED:
            if (UserPreference.isAutoLocationEnabled(getApplicationContext())) {
              setToggle(false);
            }
            break;
        }
        break;
    }
  }

  /**
   * Writes the preference first, then switches between the auto-detect row and the manual input
   * with recent searches. If called while the toggle shows the other state, setChecked fires
   * onCheckedChanged, which calls setToggle again with the same value; that inner call finds the
   * state unchanged and goes no deeper.
   */
  private void setToggle(boolean value) {
    UserPreference.setAutoLocationEnabled(value);
    if (value) {
      Timber.i("LocationSettingActivity restarting Location Request");
      this.createLocationRequest();
      this.getCurrentLocationToggle().setChecked(true);
      getAutoDetectLayout().setVisibility(View.VISIBLE);
      getLocationEditLayout().setVisibility(View.GONE);
      this.getRecentLocationListView().setVisibility(View.GONE);
      this.getRecentLocationsLinearLayout().setVisibility(View.GONE);
    } else {
      this.getCurrentLocationToggle().setChecked(false);
      getAutoDetectLayout().setVisibility(View.GONE);
      getLocationEditLayout().setVisibility(View.VISIBLE);
      this.getRecentLocationListView().setVisibility(View.VISIBLE);
      List<LocationSearch> locationSearches = LocationSearchHelper.getAllLocationSearch();
      updateLocationList(locationSearches);
      getRecentLocationsLinearLayout().setVisibility(getAdapter().getCount() > 0 ? View.VISIBLE : View.GONE);
      dismissProgressDialog();
    }
  }

  /**
   * Requests every 10 s, never faster than 5 s, with balanced accuracy on Wi-Fi and low power
   * otherwise; locationCheck sends this request to the settings check.
   */
  private void createLocationRequest() {
    fusedLocationRequest = LocationRequest.create();
    fusedLocationRequest.setInterval(10000);
    fusedLocationRequest.setFastestInterval(5000);
    if (SharedToolkit.isConnectedWiFi()) {
      fusedLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    } else {
      fusedLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
    }
  }

  private CompoundButton getCurrentLocationToggle() {
    if (currentLocationToggle == null) {
      currentLocationToggle = (CompoundButton) this.findViewById(R.id.togglelayoutbutton);
    }
    return currentLocationToggle;
  }

  /**
   * One translucent full-screen Dialog is reused as a progress shield; dismissProgressDialog
   * cancels it only when showing, so both may be called repeatedly.
   */
  private void showProgressDialog() {
    if (dialog == null) {
      dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
      dialog.setContentView(R.layout.progressshieldlayout);
    }
    dialog.show();
  }

  private void dismissProgressDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.cancel();
    }
  }

  private LinearLayout getLocationEditLayout() {
    if (locationEditLayout == null) {
      locationEditLayout = (LinearLayout) this.findViewById(R.id.locationeditlayout);
    }
    return locationEditLayout;
  }

  private LinearLayout getAutoDetectLayout() {
    if (locationAutoDetectLayout == null) {
      locationAutoDetectLayout = (LinearLayout) this.findViewById(R.id.locationautodetectlayout);
      locationAutoDetectLayout.setOnClickListener(this);
    }
    return locationAutoDetectLayout;
  }

  private EditText getLocationEditText() {
    if (locationEditText == null) {
      locationEditText = (EditText) this.findViewById(R.id.locationedittext);
      setCustomHintMagIcon(getString(R.string.tm_location_zip_code_input_hint_editfield));
      locationEditText.setOnEditorActionListener(this);
    }
    return locationEditText;
  }

  /**
   * Once Places is connected, the manual input switches to the autocomplete view with an adapter
   * rebuilt on this client, and the location-settings check runs; nothing happens if the screen is
   * finishing.
   */
  @Override
  public void onConnected(Bundle bundle) {
    if (!this.isFinishing()) {
      this.locationCheck();
      createAutocompleteAdapter();
      getLocationEditText().setVisibility(View.GONE);
      getAutoCompleteText().setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onConnectionSuspended(int i) {
    // Reverses the swap made in onConnected, so typed searches fall back to the plain edit text.
    getLocationEditText().setVisibility(View.VISIBLE);
    getAutoCompleteText().setVisibility(View.GONE);
  }

  /**
   * Sets up the view on first use only; requestLayout runs on every call.
   */
  private AutoCompleteTextView getAutoCompleteText() {
    if (mAutocompleteView == null) {
      mAutocompleteView = (AutoCompleteTextView)
          this.findViewById(R.id.autocomplete_places);
      setCustomHintMagIcon(getString(R.string.tm_location_city));
      mAutocompleteView.setOnEditorActionListener(this);
      mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);
      createAutocompleteAdapter();
    }
    mAutocompleteView.requestLayout();
    return mAutocompleteView;
  }

  /**
   * Replaces mGoogleApiClient each time; onCreated passes this activity as both listeners,
   * locationCheck passes its own callbacks.
   */
  private void createGoogleApiClient(GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
    mGoogleApiClient = new GoogleApiClient.Builder(this, connectionCallbacks, onConnectionFailedListener)
        .addApi(Places.GEO_DATA_API)
        .addApi(Places.PLACE_DETECTION_API)
        .addApi(LocationServices.API)
        .build();
  }

  /**
   * Needs mAutocompleteView already looked up; the adapter limits suggestions to cities, uses the
   * geocoder locale and is rebuilt on each call.
   */
  private void createAutocompleteAdapter() {
    PlaceAutocompleteAdapter mPlaceAutocompleteAdapter =
        new PlaceAutocompleteAdapter(this, R.layout.location_auto_complete_layout,
            mGoogleApiClient, new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES).build(), locale);
    mAutocompleteView.setAdapter(mPlaceAutocompleteAdapter);
  }

  /**
   * sets a custom hint and a spyglass icon for google API
   *
   * @param hintText the hint text shown after the icon
   */
  private void setCustomHintMagIcon(String hintText) {
    // The hint is three spaces plus the text, with an ImageSpan over the second space. The icon is
    // square with side 1.25 times the text size: text size 32 px gives a 40 px icon. Any exception
    // is logged and the hint stays as it was.
    try {
      final View view = this.findViewById(R.id.autocomplete_places);
      final Class<?> textViewClass = Class.forName("android.widget.TextView");

      // Icon size derived from the text size
      float textSize = (Float) textViewClass.getMethod("getTextSize").invoke(view);
      double pixels = textSize * 1.25;

      // Make a bounds dimensioned space string
      final SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
      ssb.append(hintText);

      // Get the drawable
      final Drawable tmLocationSearch = ContextCompat.getDrawable(this, R.drawable.tm_view_searchlocation);

      // Set bounds width  and height according to the font size
      tmLocationSearch.setBounds(0, 0, (int) pixels, (int) pixels);

      // Create a span and append it to the string
      final ImageSpan tmLocationSearchSpan = new ImageSpan(tmLocationSearch);
      ssb.setSpan(tmLocationSearchSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      // Set the hint property value
      final Method setHintMethod = textViewClass.getMethod("setHint", CharSequence.class);
      setHintMethod.invoke(view, ssb);
    } catch (Exception e) {
      Log.d("", "Error setting search mag icon using reflection :", e);
    }

  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Every editor action from either input field is consumed and starts a search, whatever the
    // action id; an empty field is still passed to the geocoder.
    if (v == this.getLocationEditText() || v == this.getAutoCompleteText()) {
      final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(this.getLocationEditText().getWindowToken(), 0);

      String input = "";
      if (this.getLocationEditText().getEditableText() != null) {
        input = this.getLocationEditText().getEditableText().toString();
      }
      // When the autocomplete view is shown, its text overrides the plain edit text. The keyboard
      // is hidden using the edit text token because both views share the window.
      if (this.getAutoCompleteText().getVisibility() == View.VISIBLE && this.getAutoCompleteText().getEditableText() != null) {
        input = this.getAutoCompleteText().getEditableText().toString();
      }

      if (!SharedToolkit.isConnected()) {
        getOfflineModeDialog().show();
      } else {
        Timber.i("###Locator### input: " + input);
        showProgressDialog();
        if (geoCoderHandler == null) {
          geoCoderHandler = new GeoCoderHandler();
        }
        geoCoderHandler.start(this, input);
      }

      return true;
    }
    return false;
  }

  @Override
  public void locationFound(Location location) {
    Timber.i("###Locator### locationFound " + location);
    geoCoderHandler = new GeoCoderHandler();
    geoCoderHandler.start(this, location.getLatitude(), location.getLongitude());
  }

  @Override
  public void onPreferredLocationChanged(String location) {
    this.getCurrentLocationTextView().setText(location);
  }

  @Override
  public void locationFailed() {
    Timber.i("###Locator### locationFail ");
    // Runs the auto-location reachability path: with network the user gets the enable-location
    // snackbar, without it the offline dialog.
    getNetworkReachAbilityTask(true).execute();
  }

  @Override
  public void run() {
    if (PermissionUtil.hasCoarseLocationPermission()) {
      FusedLocator.getInstance(this).findCurrentLocation(this);
    }
  }

  @Override
  public void onClick(View v) {
    // Tapping the auto-detect row checks location services before permission: services off opens
    // the settings check, otherwise it auto-locates or asks for permission.
    if (v == this.getAutoDetectLayout()) {
      this.getLocationEditText().clearFocus();
      final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(this.getLocationEditText().getWindowToken(), 0);
      if (SharedToolkit.isLocationEnabled()) {
        if (hasCoarsePermissionGranted()) {
          doAutoLocation();
        } else {
          requestLocationPermissionStatus();
        }
      } else {
        locationCheck();
      }
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The layout switches first; then, for checked only, permission is tested before location
    // services, the reverse of the row tap. Unchecking only switches back to manual input.
    if (buttonView == this.getCurrentLocationToggle()) {
      setToggle(isChecked);
      this.getLocationEditText().clearFocus();
      final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(this.getLocationEditText().getWindowToken(), 0);
      if (isChecked) {
        if (hasCoarsePermissionGranted()) {
          if (!SharedToolkit.isLocationEnabled()) {
            locationCheck();
          } else {
            doAutoLocation();
          }
        } else {
          requestLocationPermissionStatus();
        }
      }
    }
  }

  /**
   * Offline shows the inherited offline dialog; online shows the shield and posts run() 50 ms
   * later on a Handler bound to the calling thread's looper.
   */
  private void doAutoLocation() {
    if (!SharedToolkit.isConnected()) {
      dismissProgressDialog();
      showOffLineModeDialog();
    } else {
      showProgressDialog();
      new Handler().postDelayed(this, 50);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // A recent search is applied directly, with a lite lookup if it has no market name; a picked
    // address goes through processLocation(Address) like a single geocoder result.
    if (this.getRecentLocationListView() == parent) {
      locationSearch = this.getAdapter().getItem(position);
      doMarketChange();
    } else if (getResultLocationListView() == parent) {
      this.processLocation(getSelectLocationListAdapter().getItem(position));
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (dialog == this.getOutsideAppRegionDialog()) {
      this.setToggle(false);
      dialog.dismiss();
    } else if (dialog == this.getOfflineModeDialog()) {
      switch (which) {
        case DialogInterface.BUTTON_NEGATIVE:
          dialog.dismiss();
          break;
        case DialogInterface.BUTTON_POSITIVE:
          dialog.dismiss();
          setResult(ActivityResultCode.ACTIVITY_OFFLINE_MODE);
          finish();
          break;
      }
    } else {
      dialog.dismiss();
    }
  }

  /**
   * Built lazily with the same factory as the invalid-input dialog, differing only in message.
   */
  private AlertDialog getNoMarketAlertDialog() {
    if (noMarketDialog == null) {
      noMarketDialog = AlertDialogBox.invalidLocationInputDialog(LocationSettingActivity.this, this);
      noMarketDialog.setMessage(getResources().getString(R.string.tm_dialog_box_invalid_location_message_no_market));
    }
    return noMarketDialog;
  }

  private AlertDialog getOutsideAppRegionDialog() {
    if (outsideOfAppRegionDialog == null) {
      outsideOfAppRegionDialog = AlertDialogBox.locationOutsideOfAppRegionDialog(this, this);
    }
    return outsideOfAppRegionDialog;
  }

  /**
   * Auto path: the network is up, so the fix failed for location reasons and the settings snackbar
   * is shown; no dialog or snackbar appears when the screen is finishing.
   */
  private void updateUserAutoLocationFailedBasedOnReachability(boolean isActiveConnection) {
    dismissProgressDialog();
    if (isActiveConnection && !isFinishing()) {
      showEnableLocationSnackbar();
    } else if (!isFinishing()) {
      getOfflineModeDialog().show();
    }
  }

  /**
   * Manual path: with network the input is judged invalid, without it the offline dialog opens.
   */
  private void updateUserLocationFailedBasedOnReachability(boolean isActiveConnection) {
    dismissProgressDialog();
    if (isActiveConnection) {
      getInvalidInputAlertDialog().show();
    } else {
      getOfflineModeDialog().show();
    }
  }

  /**
   * Anchored on the current location label; the uppercased Settings action opens the system
   * location settings intent.
   */
  private void showEnableLocationSnackbar() {
    String actionTitle = getResources().getString(R.string.tm_label_settings).toUpperCase();

    SnackbarFactory.makeAndShowWithDefaultStyling(getCurrentLocationTextView(), R.string.location_setting_denied, actionTitle, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new ActivityFactory().getLocationSettingsRequest().getIntent());
      }
    });
  }

  /**
   * The variant is chosen by sign-in state on first use and then cached; the signed-in one adds a
   * button that opens the order list in MainActivity and finishes.
   */
  private AlertDialog getOfflineModeDialog() {
    if (offlineDialog == null) {
      if (MemberPreference.isSignedIn(this)) {
        //If the user is a valid logged-in user, then he has an option to see all orders in case of lack of network connectivity.
        offlineDialog = AlertDialogBox.adu_offlineMode_NotOnMyOrders_Dialog(LocationSettingActivity.this, this, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialoginterface, int i) {
            dialoginterface.dismiss();
            setResult(ActivityResultCode.ACTIVITY_OFFLINE_MODE);
            startActivity(MainActivity.prepareIntent("DRAWER_MAIN_ORDERLIST"));
            LocationSettingActivity.this.finish();
          }
        });
      } else {
        offlineDialog = AlertDialogBox.offlineModeDialog(this);
      }
    }

    return offlineDialog;
  }

  private AlertDialog getInvalidInputAlertDialog() {
    if (invalidInputDialog == null) {
      invalidInputDialog = AlertDialogBox.invalidLocationInputDialog(LocationSettingActivity.this, this);
      invalidInputDialog.setMessage(getResources().getString(R.string.tm_dialog_box_invalid_location_message_input));
    }
    return invalidInputDialog;
  }

  private void requestLocationPermissionStatus() {
    PermissionUtil.requestCoarseLocationPermission(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    final Tracker tracker = SharedToolkit.getTracker();

    switch (requestCode) {
      // request code used by PermissionUtil.requestCoarseLocationPermission
      case 1: {
        // An empty results array, as when the prompt is dismissed, counts as denied. When granted,
        // tracking happens only if location services are on; otherwise the settings check runs
        // first.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          if (SharedToolkit.isLocationEnabled()) {
            doAutoLocation();

            if (tracker != null) {
              tracker.androidMPermissionGranted("ACCESS_COARSE_LOCATION");
            }
          } else {
            locationCheck();
          }
        } else {
          showLocationPermissionDenied();

          if (tracker != null) {
            tracker.androidMPermissionDenied("ACCESS_COARSE_LOCATION");
          }
        }

        break;
      }
    }
  }

  private void showLocationPermissionDenied() {
    PermissionUtil.showLocationDeniedSnackBar(this, getLocationLayout());
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
  }

  /**
   * Owns a Handler bound to the thread that built it, here the UI thread; each start gives that
   * Handler to a new GeoCoderThread, and handleMessage passes the returned addresses to
   * processLocation unless the screen is finishing.
   */
  private class GeoCoderHandler {
    private Handler handler;

    public GeoCoderHandler() {
      cancel();
      handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          Timber.i("GeoCoderHandler successful");

          // A null list is accepted: removeOtherCountryAddresses returns null and
          // processLocation(null) follows.
          ArrayList<Address> addresses = GeoCoderThread.getBundleAddress(msg.getData());

          if (!LocationSettingActivity.this.isFinishing()) {
            processLocation(addresses);
          }
        }
      };
    }

    public void start(Context context, String input) {
      GeoCoderThread gct = new GeoCoderThread(context, input, handler);
      gct.start();
      // Counts starts, not results, so repeated failing searches also reach the threshold.
      countAttempts++;
      if (countAttempts > ATTEMPT_ASSIST_THRESHOLD) {
        LocationSettingActivity.this.invalidateOptionsMenu();
      }
    }

    public void start(Context context, double latitude, double longitude) {
      GeoCoderThread gct = new GeoCoderThread(context, latitude, longitude, handler);
      gct.start();
      countAttempts++;
      if (countAttempts > ATTEMPT_ASSIST_THRESHOLD) {
        LocationSettingActivity.this.invalidateOptionsMenu();
      }
    }

    /**
     * This only drops the reference. A GeoCoderThread already started keeps the Handler it was
     * given and still delivers to it. cancelRequest then drops this object, so the next search
     * makes a new one with its own Handler.
     */
    public void cancel() {
      handler = null;
    }

  }

  /**
   * A new task each call, stored so cancelRequest cancels the latest; the flag decides which
   * failure handler onPostReachAbilityCheck runs.
   */
  private AsyncReachAbilityTask getNetworkReachAbilityTask(boolean isAutoLocationAction) {
    networkReachabilityTask = new AsyncReachAbilityTask(isAutoLocationAction);
    networkReachabilityTask.asyncResponseDelegate = this;
    return networkReachabilityTask;
  }

  @Override
  public void onPostReachAbilityCheck(boolean isAutoLocationAction, boolean isActiveConnection) {
    // The reachability result is also written to SharedToolkit.hasActiveConnection, a static
    // field.
    SharedToolkit.hasActiveConnection = isActiveConnection;
    if (isAutoLocationAction) {
      updateUserAutoLocationFailedBasedOnReachability(isActiveConnection);
    } else {
      updateUserLocationFailedBasedOnReachability(isActiveConnection);
    }
  }

  /**
   * Looks up the market for a location and refreshes the bounding boxes.
   */
  private class MarketIdHandler {
    /**
     * handler is the bounding-box download of the latest lookup and is what cancel() acts on; ls
     * is the search record built by the five-argument start and completed on success.
     */
    DataActionHandler handler;
    LocationSearch ls;
    private boolean lite = false;

    /**
     * Used only for US and CA locales; a network result feeds the same onMarketIdSuccess and
     * onMarketIdFailure as the local lookup.
     */
    private NetworkCallback<MarketDetailData> callbackForUSMarket = new NetworkCallback<MarketDetailData>() {

      @Override
      public void onSuccess(MarketDetailData result) {
        onMarketIdSuccess(result.id(), result.name());
      }

      @Override
      public void onFail(NetworkFailure throwable) {
        Timber.i("------->  do market  onFailure");
        Timber.i("MarketIdHandler onFailure(), throwable=" + throwable);
        onMarketIdFailure();
      }
    };

    /**
     * Full lookup from a geocoded address: lite stays false, so success fills this ls and applies
     * it, rather than the locationSearch field.
     */
    public void start(double latitude, double longitude, String city, String state, String country) {
      Timber.i("MarketIdHandler start()");
      ls = new LocationSearch();
      ls.setLatitude(latitude);
      ls.setLongitude(longitude);
      ls.setCity(city);
      ls.setState(state);
      ls.setCountry(country);

      fetchMarketIdAndBoundingBoxes(new LatLon(latitude, longitude));
    }

    /**
     * This start() for lite version only.
     *
     * @param latLon the location to look up the market for
     */
    public void start(LatLon latLon) {
      Timber.i("MarketIdHandler lite version start()");
      // lite stays set until this lookup fails or returns a market id, empty or not, while the
      // screen is not finishing. Until then, onMarketIdSuccess takes the lite branch for any result.
      lite = true;

      fetchMarketIdAndBoundingBoxes(latLon);

    }

    /**
     * US or CA locale: an asynchronous network query. Otherwise a synchronous local lookup, so
     * onMarketIdSuccess or onMarketIdFailure runs before the bounding-box download starts. The
     * download starts in every case and replaces handler.
     */
    private void fetchMarketIdAndBoundingBoxes(LatLon latLon) {
      if(US.equalsIgnoreCase(locale.getCountry()) || CA.equalsIgnoreCase(locale.getCountry())) {
        MarketQuery marketQuery = new MarketQuery();
        marketQuery.setLatitude(latLon.getLat());
        marketQuery.setLongitude(latLon.getLon());
        Ticketmaster.getInstance().getMarketData(marketQuery).execute(callbackForUSMarket);
      } else {
        MarketId marketId = AndroidLibToolkit.getInstance().getDataManager().getMarketIdForInternational(new LatLon(latLon.getLat(), latLon.getLon()));
        if (marketId != null) {
          onMarketIdSuccess(marketId.getId(), marketId.getMarketName());
        } else {
          onMarketIdFailure();
        }
      }
      handler = DataServices.getBoundingBoxes(null, AppPreference.getBoundingBoxesUrl(SharedToolkit.getApplicationContext()), AppPreference.getBoundingBoxLastModifiedHeaderInformer());
    }

    public void cancel() {
      if (handler != null) {
        handler.cancel();
      }
    }

    /**
     * Does nothing once the screen is finishing. A non-empty id either completes a lite lookup or
     * fills ls, which is saved to recents and applied in manual mode and only applied in auto
     * mode. An empty id means no market: with auto location on or the toggle checked, auto
     * location is turned off and the outside-region dialog shown, otherwise the no-market dialog.
     */
    public void onMarketIdSuccess(String marketId, final String marketName) {
      Timber.i("------->  do market  onSuccess");
      Timber.d("MarketIdHandler onSuccess(), result=" + marketId + " " + marketName);

      if (!isFinishing()) {
        if (!TmUtil.isEmpty(marketId)) {
          if (lite) {
            lite = false;
            Timber.d("MarketIdHandler onSuccess() for lite version, locationSearch=" + marketId + " " + marketName);
            UserPreference.setCurrentMarketId(getApplicationContext(), Integer.parseInt(marketId));
            UserPreference.setCurrentLocationName(getApplicationContext(), marketName);
            Location location = new Location("");
            // The lite branch takes coordinates and name from the locationSearch field that
            // doMarketChange was applying, not from ls.
            location.setLatitude(locationSearch.getLatitude());
            location.setLongitude(locationSearch.getLongitude());
            EventBus.getDefault().post(new LocationHelper.LocationFoundEvent(location));
            Intent intent = new Intent();
            intent.putExtra(KEY_UPDATED_LOCATION, locationSearch.getMarketName());
            setResult(ActivityResultCode.RESULT_CODE_LOCATION_CHANGED, intent);
            dismissProgressDialog();
            finish();
          } else {
            ls.setMarketId(Integer.parseInt(marketId));
            ls.setMarketName(marketName);

            if (!UserPreference.isAutoLocationEnabled(getApplicationContext())) {
              addLocation(ls);
              showLocationChangedDialog(ls);
              Timber.i("MarketIdHandler onSuccess(), locationSearch=" + ls);
            } else {
              locationSearch = ls;
              doMarketChange();
              Timber.i("MarketIdHandler onSuccess(), autoLocation is true, locationSearch=" + ls);
            }
          }
        } else {
          lite = false;
          if (UserPreference.isAutoLocationEnabled(getApplicationContext()) || getCurrentLocationToggle().isChecked()) {
            setToggle(false);
            dismissProgressDialog();
            getOutsideAppRegionDialog().show();
          } else {
            dismissProgressDialog();
            getNoMarketAlertDialog().show();
          }
        }
      } else {
        Timber.i("Activity is finishing, don't display dialogs");
      }
    }

    /**
     * Clears lite so the next lookup starts clean; the reachability check uses the auto path only
     * when permission is held and auto location is on.
     */
    public void onMarketIdFailure() {
      lite = false;
      dismissProgressDialog();
      boolean isAutoLocationAction = hasCoarsePermissionGranted() && UserPreference.isAutoLocationEnabled(getApplicationContext());
      getNetworkReachAbilityTask(isAutoLocationAction).execute();
    }
  }
}
