/*
 * Hosts a three-tab favourites screen (events, artists, venues) in a ViewPager with a TabLayout,
 * and on creation decides whether to ask about a music scrape or start one. A static map built
 * from getTabs gives each position its Tab, and the inner pager adapter reads that map for the
 * page count, the titles and which holder fragment to create. onCreate fills the map and runs the
 * scrape logic. onCreateView inflates the layout, shows a loading view and calls initTabs, which
 * builds the adapter, pager and tabs and then hides the loading view. Page changes are reported as
 * tracking events, and storage permission results feed back into the scrape.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.ViewFavoritesParams;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.InfoView;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class FavouriteListViewPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

  private FavoriteListCollectionPagerAdapter mFavoriteListCollectionPagerAdapter;

  private ViewPager mViewPager;
  private TabLayout tabLayout;
  private FavouritesTabsHolderFragment tabsHolderfragment;
  /**
   * Body - Rendered from View
   **/
  private InfoView bodyInfoView = null;
  private LinearLayout parentLayout;
  private View rootLayoutView;
  /**
   * Shared by all instances because it is static; keys run from 0 upward in the order updateTabMap
   * received the tabs, and the adapter, getTabCount and getTabTitle all need it filled first.
   */
  private static Map<Integer, Tab> tabMap;


  public enum Tab {
    EVENTS {
      @Override
      public String toString() {
        return "Events";
      }
    },
    ARTISTS {
      @Override
      public String toString() {
        return "Artists";
      }
    },
    VENUES {
      @Override
      public String toString() {
        return "Venues";
      }
    }
  }

  public FavouriteListViewPagerFragment() {
  }

  /**
   * Logs a favourites view event named after the selected page: positions 0, 1 and 2 send Events,
   * Artists and Venues, matching the order in getTabs, and any other position sends nothing.
   * initTabs calls it once with 0 so the first page is tracked before any swipe.
   */
  @Override
  public void onPageSelected(int position) {
    ViewFavoritesParams viewFavoritesParams = new ViewFavoritesParams();
    switch (position) {
      case 0:
        viewFavoritesParams.getClass();
        trackEvent(viewFavoritesParams, "Events");
        break;
      case 1:
        viewFavoritesParams.getClass();
        trackEvent(viewFavoritesParams, "Artists");
        break;
      case 2:
        viewFavoritesParams.getClass();
        trackEvent(viewFavoritesParams, "Venues");
        break;
    }
  }

  /**
   * Fills params with the tab name, then logs them through the shared event tracker.
   */
  private void trackEvent(ViewFavoritesParams params, String tab) {
    params.build(tab);
    SharedToolkit.getEventTracker().logEvent(params);
  }

  @Override
  public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  /**
   * Runs the tab map and scrape logic before any view exists; false skips initTabs here because
   * rootLayoutView is only inflated in onCreateView.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViewPager(false);
  }


  /**
   * isViewInit true means the view is already inflated, so the tabs are built as well; false, as
   * passed from onCreate, also lets the refresh toast show when the scrape-permission resource
   * flag is off.
   */
  public void initViewPager(boolean isViewInit) {
    updateTabMap(getTabs());
    PreferenceManager.getDefaultSharedPreferences(SharedToolkit.getApplicationContext());
    // Show a toast letting them know that we refreshed
    if (!getResources().getBoolean(R.bool.tm_request_permission_to_scrape_music) && !isViewInit) {
      Toast.makeText(this.getActivity(),
          getString(R.string.tm_update_favorite_artists_and_events),
          Toast.LENGTH_SHORT).show();
    }
    Context appContext = getActivity().getApplicationContext();
    boolean requestScrape = getResources().getBoolean(R.bool.tm_request_permission_to_scrape_music);
    // The question is needed only when the app is configured to ask and it has not been shown
    // before; both dialog buttons mark it as shown.
    boolean showScrapeDialog = false;
    if (!AppPreference.isMediaScrapePermissionShown(appContext) && requestScrape) {
      showScrapeDialog = true;
    }

    // With scraping enabled, a pending question comes first; otherwise the scrape runs at once
    // when no question is configured or the user already said yes, and with scraping disabled
    // neither happens. Example: requestScrape true, question already shown, user said no, so
    // showScrapeDialog is false and userAllowsMediaScrape fails, and nothing runs.
    if (AppPreference.isMediaScrapeEnabled(appContext) && showScrapeDialog) {
      openMediaScrapePermissionDialog();
    } else if (AppPreference.isMediaScrapeEnabled(appContext) && (!requestScrape || UserPreference
        .userAllowsMediaScrape(appContext))) {
      doMusicScrape();
    }
    if (isViewInit) {
      initTabs();
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    rootLayoutView = inflater.inflate(R.layout.tab_layout_favourites, container,
        false);
    parentLayout = (LinearLayout) rootLayoutView
        .findViewById(R.id.tm_layout);
    setupDrawerToolbar(rootLayoutView);
    // The loading view is added here and initTabs then hides it, since isShowingBodyProgress is
    // true once the info view sits in parentLayout.
    showBodyLoading();
    // Each call inflates a new hierarchy, so these are cleared to make initTabs look them up again
    // in it; the adapter is kept.
    mViewPager = null;
    tabLayout = null;
    initTabs();
    return rootLayoutView;
  }

  /**
   * Requires the host activity to be a DrawerActivity; the action bar is read back after
   * setSupportActionBar so the title and menu icon apply to this toolbar, and a layout without a
   * toolbar changes nothing.
   */
  private void setupDrawerToolbar(View rootView) {
    Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
    if (toolbar != null) {
      ((DrawerActivity)getActivity()).setSupportActionBar(toolbar);
      ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
      actionBar.setTitle(getString(R.string.tm_menu_label_favorite));
      actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * Consumes the home button by returning true with no further action here; other items get the
   * default handling.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemIs = item.getItemId();
    return itemIs == android.R.id.home || super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    SharedToolkit.getTracker().pageViewed(this.getClass(), new TrackerParams());
  }

  @Override
  public void onStop() {
    super.onStop();
    cancelRequest();
  }

  /**
   * Instantiates a new InfoView instance in Body instance variable if not
   * exists
   *
   * @return the body info view
   */
  public InfoView getBodyInfoView() {
    // Created lazily and then kept, so later calls and view recreations reuse the same InfoView.
    if (bodyInfoView == null) {
      bodyInfoView = new InfoView(getActivity());
    }
    return bodyInfoView;
  }

  /**
   * method to show the loading screen informing the user request is in
   * progress
   */
  public void showBodyLoading() {
    // The info view is attached to parentLayout only while it has no parent; the main text is
    // hidden so only the spinner shows.
    if (getBodyInfoView().getParent() == null) {
      if (getParentLayout() != null) {
        getParentLayout().setVisibility(View.VISIBLE);
        getParentLayout().addView(getBodyInfoView());
      }

    }
    getBodyInfoView().getMainTextView().setVisibility(View.INVISIBLE);
    getBodyInfoView().setProgressSpinner(true);
  }

  /**
   * method to hide the loading screen on event of request completion either
   * success / failure
   */
  public void hideBodyLoading() {
    // Hides the whole parentLayout instead of detaching the info view, so isShowingBodyProgress
    // still returns true afterwards.
    if (getBodyInfoView().getParent() != null) {
      getParentLayout().setVisibility(View.GONE);
    }
  }

  /**
   * method to check is loading view is shown
   *
   * @return true if showing loading view false if not showing
   */
  private boolean isShowingBodyProgress() {
    return ((bodyInfoView != null) && (bodyInfoView.getParent() == getParentLayout()));
  }

  /**
   * method to get parent layout, used as container for all the views
   *
   * @return parent layout view
   */
  private ViewGroup getParentLayout() {
    return parentLayout;
  }

  /**
   * method to initialize Tab of viewpager
   */

  public void initTabs() {
    // Each part is created only while null, so repeated calls reuse the existing adapter, pager
    // and tab setup.
    if (mFavoriteListCollectionPagerAdapter == null) {
      mFavoriteListCollectionPagerAdapter = new FavoriteListCollectionPagerAdapter(
          getChildFragmentManager());
    }
    if (mViewPager == null) {
      mViewPager = (ViewPager) rootLayoutView.findViewById(R.id.pager);
      // With three tabs a limit of 3 keeps every page alive while swiping, so no holder fragment
      // is torn down.
      mViewPager.setOffscreenPageLimit(Tab.values().length);
      mViewPager.setAdapter(mFavoriteListCollectionPagerAdapter);
      mViewPager.addOnPageChangeListener(this);
    }
    if (tabLayout == null) {
      tabLayout = (TabLayout) rootLayoutView.findViewById(R.id.tab_layout);
      // setupWithViewPager takes the tab titles from the adapter's getPageTitle, so the tab map
      // must already be filled.
      tabLayout.setupWithViewPager(mViewPager);
      onPageSelected(0);
    }

    if (isShowingBodyProgress()) {
      hideBodyLoading();
    }
  }

  /**
   * method to get the tab of viewpager
   */
  private List<Tab> getTabs() {
    List<Tab> tabList = new ArrayList<>();
    tabList.add(Tab.EVENTS);
    tabList.add(Tab.ARTISTS);
    tabList.add(Tab.VENUES);
    return tabList;
  }

  /**
   * Maps each tab to its position in the view pager.
   */
  public static void updateTabMap(List<Tab> tabs) {
    if (tabs == null)
      return;
    if (tabMap == null)
      tabMap = new HashMap<>();
    tabMap.clear();

    for (Tab tab : tabs) {
      tabMap.put(tabMap.size(), tab);
    }
  }

  /**
   * Returns the number of tabs.
   */
  public static int getTabCount() {
    // Needs updateTabMap to have run first, as tabMap starts out null.
    return tabMap.size();
  }

  /**
   * Returns the title of the tab at the given position.
   */
  public static String getTabTitle(int tabIndex) {
    // tabIndex must be a position stored by updateTabMap; the title is the Tab's toString, so 1
    // gives Artists.
    return tabMap.get(tabIndex).toString();
  }

  /**
   * Inner class, so each page it creates is also stored in the outer tabsHolderfragment field.
   */
  public class FavoriteListCollectionPagerAdapter extends FragmentStatePagerAdapter {
    public FavoriteListCollectionPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Makes a new holder fragment for the tab at that position; the field keeps only the most
     * recently created one.
     */
    @Override
    public Fragment getItem(int tabindex) {
      Tab homeTab = tabMap.get(tabindex);
      // create a holder fragment for the tab
      switch (homeTab) {
        case EVENTS:
          tabsHolderfragment = new FavouritesTabsHolderFragment(Tab.EVENTS);
          break;
        case ARTISTS:
          tabsHolderfragment = new FavouritesTabsHolderFragment(Tab.ARTISTS);
          break;
        case VENUES:
          tabsHolderfragment = new FavouritesTabsHolderFragment(Tab.VENUES);
          break;
        default:
          tabsHolderfragment = new FavouritesTabsHolderFragment(Tab.EVENTS);
          break;
      }
      return tabsHolderfragment;
    }

    @Override
    public int getCount() {
      return getTabCount();
    }

    @Override
    public CharSequence getPageTitle(int tabIndex) {
      return getTabTitle(tabIndex);
    }

    @Override
    public void destroyItem(View view, int i, Object o) {
      super.destroyItem(view, i, o);
    }
  }

  /**
   * Both buttons record that the question was shown, so initViewPager will not open it again; only
   * yes also stores consent and starts the scrape.
   */
  private void openMediaScrapePermissionDialog() {
    DialogInterface.OnClickListener onYesClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Timber.i("onAppUpdateOptional():onYesClick()");
        dialog.dismiss();
        UserPreference
            .setUserAllowsMediaScrape(getActivity().getApplicationContext(), true);
        AppPreference.setMediaScrapePermissionShown(getActivity().getApplicationContext(), true);

        doMusicScrape();
      }
    };

    DialogInterface.OnClickListener onNoClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Timber.i("onAppUpdateOptional():onNoClick()");
        dialog.dismiss();
        UserPreference
            .setUserAllowsMediaScrape(getActivity().getApplicationContext(), false);
        AppPreference.setMediaScrapePermissionShown(getActivity().getApplicationContext(), true);
      }
    };

    AlertDialogBox
        .createMediaScrapePermissionDialog(getActivity(), onYesClickListener, onNoClickListener)
        .show();

  }

  /**
   * The startup flag is read before it is set to true, so the first call with storage permission
   * always scrapes and later calls scrape only when hasElapsed24HrSinceScrape is true. Without
   * permission it asks for it; a grant calls this method again, and since the flag is already true
   * by then, that call also goes through the 24-hour check. Starting the scrape requires the host
   * to be a MainActivity.
   */
  private void doMusicScrape() {

    // Flag that we have synchronized upon installation.
    UserPreference
        .setFavoriteSynchronizeUponInstallation(SharedToolkit.getApplicationContext(), true);

    boolean hasSynchronizedUponStartup = UserPreference.isFavoriteSynchronizeUponStartup();
    UserPreference.setFavoriteSynchronizeUponStartup(true);

    if (PermissionUtil.hasStoragePermission()) {
      if (hasSynchronizedUponStartup && !hasElapsed24HrSinceScrape()) {
        // if we've already requested to run upon startup, only scrape once per 24hrs
        return;
      }

      // start media scrape
      ((MainActivity) getActivity()).startMusicScrape();
      // update the timestamp
      UserPreference.setLastScrapedDate(SharedToolkit.getApplicationContext(),
          System.currentTimeMillis());

    } else {
      PermissionUtil.requestStoragePermission(this);
    }
  }

  /**
   * Only request code 6 is handled: a first result of granted reruns doMusicScrape and reports the
   * grant, while anything else, an empty result included, shows the denied snackbar and reports
   * the denial; tracker calls are skipped when no tracker is set.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    Tracker tracker = SharedToolkit.getTracker();
    switch (requestCode) {
      case 6: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults != null && grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // permission was granted
          doMusicScrape();
          if (tracker != null)
            tracker.androidMPermissionGranted("STORAGE_READ");
        } else {
          PermissionUtil.showStorageDeniedSnackBar(getContext(), rootLayoutView);
          if (tracker != null)
            tracker.androidMPermissionDenied("STORAGE_READ");
        }

      }
      break;
      default:
        // Whenever we make a request, make sure to handle the result code.
    }
  }

  /**
   * Compares now with the stored time against 86,400,000 ms (1000*60*60*24); abs makes a stored
   * time in the future count the same way. Example: a value 10 hours old gives 36,000,000, which
   * is not greater, so false.
   */
  private boolean hasElapsed24HrSinceScrape() {
    long lastScrape = UserPreference
        .getLastMediaScrappedDate(SharedToolkit.getApplicationContext());
    return (Math.abs(System.currentTimeMillis() - lastScrape) > (1000 * 60 * 60 * 24));
  }

  private void cancelRequest() {
  }
}
