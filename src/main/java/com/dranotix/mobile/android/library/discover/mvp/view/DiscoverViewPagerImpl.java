/*
 * Hosts the Discover tab strip: a ViewPager of tab fragments tied to a TabLayout, plus a toolbar,
 * a location label, a filter button and holiday-deals views. onCreate chooses the ordered tab
 * tokens. onViewCreated builds one page per recognised token and records each page's token in
 * pageTabs, so page positions can be mapped back to tabs. onPageSelected uses that mapping to show
 * or hide the filter button, load the nearby map lazily and send page-view tracking. The location
 * listener is registered in onResume and unregistered in onPause, and the toolbar and deals views
 * are reattached on each resume.
 */
package com.dranotix.mobile.android.library.discover.mvp.view;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.collection.SparseArrayCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.WebserviceConfiguration;
import com.dranotix.android.shared.listeners.UserLocationPreferenceListener;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.databinding.FragmentDiscoverViewpagerBinding;
import com.dranotix.mobile.android.library.discover.delegate.DealsUtils;
import com.dranotix.mobile.android.library.discover.delegate.DiscoverNavigationDelegate;
import com.dranotix.mobile.android.library.discover.delegate.DiscoverTrackingDelegate;
import com.dranotix.mobile.android.library.discover.mvp.presenter.DiscoverPopularPresenter;
import com.dranotix.mobile.android.library.discover.mvp.presenter.DiscoverUpcomingPresenter;
import com.dranotix.mobile.android.library.location.UserLocationPreferenceManager;
import com.dranotix.mobile.android.library.nearby.NearByTabFragment;
import com.dranotix.mobile.android.library.recommendations.presenter.ForYouPresenter;
import com.dranotix.mobile.android.library.recommendations.presenter.ThisWeekPresenter;
import com.dranotix.mobile.android.library.recommendations.view.ForYouFragment;
import com.dranotix.mobile.android.library.recommendations.view.ThisWeekFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
     * This fragment has a view pager with the discover tabs in it.
     * Holds the tabs view and its fragment.
     */
    public class DiscoverViewPagerImpl extends Fragment implements ViewPager.OnPageChangeListener, UserLocationPreferenceListener {

        /**
         * These tokens are matched exactly against the comma-separated entries of the tab-order
         * preference in addTabsToAdapter.
         */
        public static final String TAB_UPCOMING = "UPCOMING";
        public static final String TAB_NEARBY = "NEARBY";
        public static final String TAB_POPULAR = "POPULAR";
        public static final String TAB_FOR_YOU = "URSA_FORYOU";
        public static final String TAB_THIS_WEEK = "URSA_THISWEEK";
        /**
         * This initial list is always replaced in onCreate, where both branches assign
         * discoverTabs.
         */
        public List<String> discoverTabs = Arrays.asList(TAB_FOR_YOU,
                                                    TAB_THIS_WEEK,
                                                    TAB_NEARBY,
                                                    TAB_UPCOMING);
        /**
         * Being static, the flag outlives this fragment instance. When it is true and the fragment
         * was not opened from the drawer, selectTabOnStart opens the Popular page.
         */
        public static boolean IS_LAST_SELECTED_TAB_POPULAR = false;

        private DiscoverNavigationDelegate navigationDelegate;

        private FragmentDiscoverViewpagerBinding binding;
        private MainActivity parentActivity;

        /**
         * Holds the time in milliseconds of the previous filter-button click, for the 1000 ms
         * debounce in setClickListeners.
         */
        private long lastFabClickTime; //to disallow user to double click filter icon
        /**
         * Set from AppPreference in onCreate; when true, the NEARBY token produces no page.
         */
        private boolean nearbyDisabled = false;

        //this is used to load the nearby map when its tab is selected
        private NearByTabFragment nearByTabFragment;
        //tab token of each page, in page order
        private final List<String> pageTabs = new ArrayList<>();


        public DiscoverViewPagerImpl() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The cast assumes the host is a MainActivity; only the null case is guarded.
            navigationDelegate = new DiscoverNavigationDelegate(getActivity());
            parentActivity = (MainActivity) getActivity();
            if (parentActivity != null) {
                parentActivity.displayHolidayDealsIfEnabled();
            }
            this.nearbyDisabled = AppPreference.isDisableNearby(getActivity().getApplicationContext());
            // The preference is split on commas without trimming, so "URSA_FORYOU,NEARBY" gives
            // two tokens, while " NEARBY" would match no case in addTabsToAdapter and add no page.
            List<String> tabOrderList = Arrays.asList(AppPreference.getDiscoverTabOrder(getActivity().getApplicationContext()).split(","));
            // The stored tab order is used only in production when the cert prefix equals "tm_na",
            // ignoring case. Every other setup gets the fixed Upcoming, Nearby and Popular list.
            if (!(WebserviceConfiguration.isProdEnv() &&
                    WebserviceConfiguration.getTapCertPrefix(SharedToolkit.getApplicationContext()).equalsIgnoreCase("tm_na"))) {
                discoverTabs = Arrays.asList(TAB_UPCOMING,
                        TAB_NEARBY,
                        TAB_POPULAR);
            } else {
                this.discoverTabs = tabOrderList;
            }
            Crashlytics.setBool("DiscoverViewPagerShown", true);

        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // Inflates the layout and installs its toolbar as the support action bar; the cast
            // assumes a MainActivity host.
            binding = DataBindingUtil.inflate(inflater, R.layout.
                    fragment_discover_viewpager, container, false);
            ((MainActivity) getActivity()).setSupportActionBar(binding.toolbar);

            return binding.getRoot();
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The order matters: setupPagerAndTabs fills pageTabs and the adapter, which
            // selectTabOnStart and onPageSelected then index into.
            setClickListeners();
            setupPagerAndTabs();
            selectTabOnStart();
            setupBar();
        }

        private void setupBar() {
            // Both this cast and the badge call on parentActivity assume the host is a
            // DrawerActivity and a MainActivity.
            ActionBar actionBar = ((DrawerActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("");
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
                actionBar.setDisplayHomeAsUpEnabled(true);
                parentActivity.calcActionBarBadge();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            UserLocationPreferenceManager.getInstance().registerListenerForUpdates(this);

            // The toolbar, home indicator, badge and holiday-deals views are reapplied on every
            // resume, but only while the activity is alive and already has a support action bar.
            if (parentActivity != null && !parentActivity.isFinishing()
                    && binding.toolbar != null && parentActivity.getSupportActionBar() != null) {
                parentActivity.setSupportActionBar(binding.toolbar);
                parentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                parentActivity.calcActionBarBadge();
                DealsUtils.setHomeAsUpIndicator(parentActivity.getSupportActionBar(), parentActivity);
                DealsUtils.displayHolidayDealsIfEnabled(binding.deals.holidayDealsRoot, binding.deals.fabHolidayDeals,
                        binding.deals.fabRed, binding.deals.bubbleLayout, binding.deals.bubbleTv);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            UserLocationPreferenceManager.getInstance().unregisterListenerFromUpdateList(this);
        }

        private void setupPagerAndTabs() {
            // The child fragment manager keeps the tab fragments nested inside this fragment's
            // lifecycle.
            DiscoverTabPagerAdapter discoverTabPagerAdapter = new DiscoverTabPagerAdapter(getChildFragmentManager());
            addTabsToAdapter(discoverTabPagerAdapter, this.discoverTabs);
            binding.pager.setAdapter(discoverTabPagerAdapter);
            binding.pager.addOnPageChangeListener(this);
            binding.tabLayout.setupWithViewPager(binding.pager);
            setPreLollipopTitles();
            // The first page is selected by hand so it gets its button state and page-view
            // tracking on creation. The empty check prevents pageTabs.get(0) from throwing.
            if (!pageTabs.isEmpty()) {
                onPageSelected(0);
            }
        }

        private void addTabsToAdapter(DiscoverTabPagerAdapter discoverTabPagerAdapter, List<String> discoverTabs) {
            // counter advances for every token, including skipped ones. The index given to
            // ForYouFragment and ThisWeekFragment is therefore the token's list position, not
            // always its page: with [NEARBY, URSA_FORYOU] and Nearby disabled, ForYou receives 1
            // but sits on page 0.
            int counter = 0;
            pageTabs.clear();
            for (String tab : discoverTabs) {
                switch (tab) {
                    case TAB_FOR_YOU:
                        discoverTabPagerAdapter.addFragment(ForYouFragment.newInstance(counter), "For You");
                        break;
                    case TAB_THIS_WEEK:
                        discoverTabPagerAdapter.addFragment(
                                ThisWeekFragment.newInstance(counter), "This Week");
                        break;
                    case TAB_NEARBY:
                        if (!nearbyDisabled) {
                            nearByTabFragment = new NearByTabFragment();
                            discoverTabPagerAdapter.addFragment(nearByTabFragment, "Nearby");
                        }
                        break;
                    case TAB_UPCOMING:
                        discoverTabPagerAdapter.addFragment(DiscoverUpcomingEventViewImpl.newInstance(TAB_UPCOMING), "Upcoming");
                        break;
                    case TAB_POPULAR:
                        discoverTabPagerAdapter.addFragment(DiscoverPopularEventViewImpl.newInstance(TAB_POPULAR), "Popular");
                        break;
                }
                // A token is recorded only when its case actually added a page, which keeps
                // pageTabs aligned with adapter positions. Unknown tokens and a disabled Nearby
                // add nothing, and a duplicated token adds a second page.
                if (discoverTabPagerAdapter.getCount() > pageTabs.size()) {
                    pageTabs.add(tab);
                }
                counter++;
            }
        }

        private void handleFabVisibility(int tabIndex) {
            // The filter button appears only on the Upcoming page and is hidden on every other
            // page.
            if (pageTabs.get(tabIndex).equals(TAB_UPCOMING)) {
                binding.fabDiscover.show();
            } else {
                binding.fabDiscover.hide();
            }
        }

        private void setPreLollipopTitles() {
        /*Pre lollipop, replace views belonging to tabLayout with
        a tab-like xml */
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Each tab gets the custom title layout with the adapter's page title, and the
                // currently selected tab's view is marked as selected.
                for (int i = 0; i < binding.pager.getAdapter().getCount(); i++) {
                    if (binding.tabLayout.getTabCount() > i) {
                        TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
                        if (tab != null) {
                            tab.setCustomView(R.layout.tab_custom_title);
                            tab.setText(binding.pager.getAdapter().getPageTitle(i));
                            if (binding.tabLayout.getSelectedTabPosition() == i) {
                                tab.getCustomView().setSelected(true);
                            }
                        }
                    }
                }
            }
        }

        private void setClickListeners() {
            binding.included.searchBarContainer.setOnClickListener(view -> navigationDelegate.goToSearchActivity());

            binding.locationTextview.setOnClickListener(view -> navigationDelegate.goToLocationActivity());
            binding.fabDiscover.setOnClickListener(view -> {
                long clickTime = System.currentTimeMillis();
                //registering the time of the last click
                if (clickTime - lastFabClickTime > 1000) {
                    DiscoverTrackingDelegate.getInstance().trackFilterClicked();
                    navigationDelegate.goToFilterFragment();
                }
                lastFabClickTime = clickTime;
            });

            DealsUtils.addDealsClickListener(binding.deals.bubbleTv, binding.deals.fabHolidayDeals, getActivity());

        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * position is used as an index into pageTabs, which holds one tab token per page.
         */
        @Override
        public void onPageSelected(int position) {

            // position indexes pageTabs, which lines up with the adapter pages built in
            // addTabsToAdapter.
            handleFabVisibility(position);

            Tracker tracker = SharedToolkit.getTracker();
            Crashlytics.setInt("DiscoverTab", position);

            if (pageTabs.get(position).equals(TAB_UPCOMING)) {
                tracker.pageViewed(DiscoverUpcomingPresenter.class, new TrackerParams());

            } else if (pageTabs.get(position).equals(TAB_NEARBY)) {
                // The nearby map loads only the first time its page is shown while the map is not
                // yet visible.
                if (nearByTabFragment != null && !nearByTabFragment.isMapVisible()) {
                    nearByTabFragment.loadMap();
                }

                tracker.pageViewed(NearByTabFragment.class, new TrackerParams());

            } else if (pageTabs.get(position).equals(TAB_FOR_YOU)) {
                // handleFabVisibility has already hidden the button for this page, so this call
                // repeats that.
                binding.fabDiscover.hide();
                tracker.pageViewed(ForYouPresenter.class, new TrackerParams());

            } else if (pageTabs.get(position).equals(TAB_POPULAR)) {
                tracker.pageViewed(DiscoverPopularPresenter.class, new TrackerParams());

            } else if (pageTabs.get(position).equals(TAB_THIS_WEEK)) {
                tracker.pageViewed(ThisWeekPresenter.class, new TrackerParams());
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        /* We need this flag MainActivity.IS_FRAGMENT_CALLED_FROM_DRAWER
 *  set as true when the method selectItemOtherThanDrawer is initially called, otherwise we show
 *  tab from last launched apps*/
        private void selectTabOnStart() {
            // If POPULAR is not in pageTabs, indexOf gives -1, which ViewPager clamps to the
            // first page.
            if (IS_LAST_SELECTED_TAB_POPULAR && !MainActivity.IS_FRAGMENT_CALLED_FROM_DRAWER) {
                binding.pager.setCurrentItem(pageTabs.indexOf(TAB_POPULAR));
            } else {
                binding.pager.setCurrentItem(0);
            }
        }

        @Override
        public void onPreferredLocationChanged(String locationString) {
            String location = locationString;
            // Only the text before the first comma is shown, so "Austin, TX" displays as "Austin";
            // a value without a comma is shown unchanged.
            int indexOfComma = location.indexOf(',');

            location = indexOfComma != -1 ? locationString.substring(0, indexOfComma) : locationString;

            binding.locationTextview.setText(location);
        }


        protected class DiscoverTabPagerAdapter extends FragmentStatePagerAdapter {

            /**
             * Fragments and titles are keyed by insertion order 0..n-1, so the current size() is
             * always the next free key and the keys match page positions.
             */
            private final SparseArrayCompat<Fragment> fragmentArray = new SparseArrayCompat<>();
            private final SparseArrayCompat<String> fragmentTitlesArray = new SparseArrayCompat<>();

            DiscoverTabPagerAdapter(FragmentManager fm) {
                super(fm);
            }

            void addFragment(Fragment fragment, String title) {
                this.fragmentArray.put(fragmentArray.size(), fragment);
                this.fragmentTitlesArray.put(fragmentTitlesArray.size(), title);
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt fragment for that position rather than creating a new one.
                return this.fragmentArray.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After state restore, the adapter may attach a saved fragment instance instead of
                // the one built in addTabsToAdapter. Refreshing nearByTabFragment here keeps
                // loadMap calls pointed at the instance actually on screen.
                Object item = super.instantiateItem(container, position);
                if (item instanceof NearByTabFragment) {
                    nearByTabFragment = (NearByTabFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return this.fragmentArray.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return fragmentTitlesArray.get(position);
            }
        }

        @Override
        public void onDestroyView() {
            // The action-bar badge is recalculated when this view is torn down, as long as the
            // host activity was a MainActivity.
            super.onDestroyView();
            if (parentActivity != null) {
                parentActivity.calcActionBarBadge();
            }
        }


}
