/*
 * Shows an event's artist and venue details as swipeable tabs under a custom toolbar title.
 * onCreate builds an Event from intent extras, converting the discovery data parcel into Artist
 * and Venue objects, and stores it in a static field that later instances reuse when they are
 * started without extras. onStart then fills the static tab map with an Artist tab when the event
 * has artists and a Venue tab when it has a venue, and binds that map to a FragmentPagerAdapter
 * shared with a TabLayout. The adapter picks either a web-view fragment or a native fragment for
 * each tab, depending on a stored preference.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.Constants;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.fragment.discovery.DiscoveryWebviewArtistFragment;
import com.dranotix.mobile.android.library.fragment.discovery.DiscoveryWebviewVenueFragment;
import com.dranotix.mobile.android.library.ui.fragment.AbstractEventDetailTabFragment;
import com.dranotix.mobile.android.library.ui.fragment.ArtistDetailTabFragment;
import com.dranotix.mobile.android.library.ui.fragment.VenueTabFragment;
import com.dranotix.mobile.android.library.util.DiscoveryImageUtilsForVoltron;
import com.dranotix.mobile.android.library.util.ViewPager;
import com.dranotix.voltron.datamodel.DiscoveryAttractionDetailsData;
import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ArtistVenueInfoActivity extends AppCompatActivity {

    private EventDetailCollectionPagerAdapter mEventDetailCollectionPagerAdapter;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * Static, so every instance shares it; updateTabMap clears and refills it each time, keyed by
     * tab position starting at 0.
     */
    private static Map<Integer, String> tabMap;
    /**
     * Every screen method reads the event from here, and the adapter holds its own reference to
     * the same object.
     */
    private static Event event = null;

    private View toolbarView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artist_venue_info_combined_activity);

        // Without extras, event keeps whatever an earlier instance stored; on first use there is none to show.
        if (getIntent().getExtras() != null) {
            event = extractEventFromBundle(getIntent().getExtras());
        } else if (event == null) {
            finish();
            return;
        }

        // setupViews installs the toolbar and the custom title view, which setActionBar then
        // fills, so the two calls must run in this order.
        setupViews();
        setActionBar(true);

        ActionBar supportActionBar = this.getSupportActionBar();
        supportActionBar.setTitle(event.getTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedToolkit.getTracker().pageViewed(getClass(), getTrackerParams());
    }

    private TrackerParams getTrackerParams() {
        TrackerParams params = new TrackerParams();
        params.setEventParam(event);
        return params;
    }

    @Override
    protected void onStart() {
        super.onStart();

        showLoading();

        // Runs on every start, so the static tab map is rebuilt each time, but initTabs binds it
        // to the adapter only on the first pass.
        setupTabs();

    }

    private void setupTabs() {
        List<String> tabList = new ArrayList<>();

        // Tabs are added in a fixed order, so Artist, when present, is at position 0: with artists
        // and a venue the map becomes {0: Artist, 1: Venue}, and with only a venue it becomes {0:
        // Venue}.
        if (!TmUtil.isEmpty(event.getArtists())) {
            tabList.add("Artist");
        }
        if (event.getVenue() != null) {
            tabList.add("Venue");
        }
        updateTabMap(tabList);
        initTabs();
    }
    public void initTabs() {

        // Only the first call in an instance builds the adapter, pager and tab layout; later calls
        // go straight to the width pass.
        if (mEventDetailCollectionPagerAdapter == null) {
            // Create an adapter that when requested, will return a fragment representing an object in
            // the collection.
            mEventDetailCollectionPagerAdapter = new EventDetailCollectionPagerAdapter(getSupportFragmentManager());
            // ViewPager and its adapters use support library
            // fragments, so use getSupportFragmentManager.
            mEventDetailCollectionPagerAdapter.setEvent(event);
            // The IMAGE_URL extra is written onto the same Event object already handed to the
            // adapter, so the adapter's reference sees the image too.
            if(!TmUtil.isEmpty(getIntent().getStringExtra("IMAGE_URL"))){
                event.setImageURL(getIntent().getStringExtra("IMAGE_URL"));
            }

            mViewPager = (ViewPager) findViewById(R.id.pager);
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setAdapter(mEventDetailCollectionPagerAdapter);
            // The adapter is attached before its tabs are added; addTabsToAdapter notifies it so
            // the pager re-reads the count.
            mEventDetailCollectionPagerAdapter.addTabsToAdapter(tabMap);

            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            tabLayout.setVisibility(View.VISIBLE);

            mViewPager.setHorizontalScrollBarEnabled(false);
            tabLayout.setHorizontalScrollBarEnabled(false);
            // setupWithViewPager creates one tab per adapter page and labels it from getPageTitle.
            tabLayout.setupWithViewPager(mViewPager);
        }
        makeTabsEqualWidths();
    }
    /**
     * Reaches into TabLayout's first child, the strip that holds the tab views, and gives each tab
     * a layout weight of 1 so the tabs split the width evenly; tabLayout must already be set and
     * its tabs created by setupWithViewPager.
     */
    private void makeTabsEqualWidths() {
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            layoutParams.weight = 1;
            tab.setLayoutParams(layoutParams);
        }
    }
    /**
     * Public and static, so a call from anywhere replaces the tabs this class next hands to its
     * adapter; a null list leaves the current map untouched, while an empty list leaves it empty.
     */
    public static void updateTabMap(List<String> tabList) {

        if (tabList == null) {
            return;
        }

        if (tabMap == null) {
            tabMap = new HashMap<>();
        }

        tabMap.clear();

        for (String tabName : tabList) {
            // Using the current size as the key numbers the entries 0, 1, 2 in list order; a
            // repeated name gets its own position.
            tabMap.put(tabMap.size(), tabName);
        }
    }

    private void showLoading() {
        FrameLayout loading = (FrameLayout) findViewById(R.id.edp_loading_progress);
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        FrameLayout loading = (FrameLayout) findViewById(R.id.edp_loading_progress);
        if (loading != null) {
            loading.setVisibility(View.INVISIBLE);
        }
    }

    private void setupViews() {
        // Must come first because it may install the toolbar as the action bar, and the calls
        // below dereference getSupportActionBar without a null check.
        setCustomActionBarView();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSupportActionBar().setHomeAsUpIndicator(null);
        }

        getSupportActionBar().setElevation(0);
    }

    private void setActionBar(boolean showDateAndVenue) {

        // Skips the title work when the activity is closing or has no action bar, since the custom
        // view lookups below would fail.
        if (isFinishing() || getSupportActionBar() == null) {
            return;
        }

        // set custom layout
        android.view.View customActionBar = getSupportActionBar().getCustomView();

        TextView customActionBarMainTitle = (TextView) customActionBar.findViewById(R.id.title);
        customActionBarMainTitle.setTextSize(16);
        customActionBarMainTitle.setText(event.getTitle());

        TextView customActionBarSubTitle = (TextView) customActionBar.findViewById(R.id.subtitle);
        customActionBarSubTitle.setVisibility(View.VISIBLE);
        customActionBarSubTitle.setTextSize(14);

        // Builds the subtitle as the date, then " - " and the venue name: with date D and venue V
        // it reads "D - V", with only V it reads " - V", and with neither the text is left as the
        // layout gives it.
        if (showDateAndVenue) {

            String subTitleText = "";

            if (DateFormatter.getFormattedDate(event) != null) {
                subTitleText += DateFormatter.getFormattedDate(event);
            }

            // getVenue is not null-checked; events built by extractEventFromBundle always carry a
            // Venue, possibly without a name.
            String venueName = event.getVenue().getVenueName();

            if (venueName != null && !venueName.isEmpty()) {

                subTitleText += " - " + venueName;
            }

            if (!subTitleText.isEmpty()) {
                customActionBarSubTitle.setText(subTitleText);
            }

        }

    }

    public void setCustomActionBarView() {

        //toolbar was not initialized
        toolbarView = findViewById(R.id.tool_bar);

        // A toolbar is installed only when there is no action bar yet or it is hidden; an existing
        // visible one is kept and simply given the custom view.
        if (getSupportActionBar() == null || !getSupportActionBar().isShowing()) {
            setToolbar(toolbarView);
            getSupportActionBar().show();
        }

        // tm_action_bar supplies the title and subtitle TextViews that setActionBar fills in.
        android.view.View customView = getLayoutInflater().inflate(R.layout.tm_action_bar, null);
        getSupportActionBar().setCustomView(customView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    public void setToolbar(View toolbarView) {
        toolbar = (Toolbar) toolbarView;
        setSupportActionBar(toolbar);
    }


    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds an Event from the given bundle, taking its artists and venue from the discovery data it carries.
     *
     * @param bundle
     * @return Event
     **/
    public Event extractEventFromBundle(Bundle bundle) {
        String eventTapId = "";

        // The intent's eventIdentifier extra takes priority over the bundle's EVENT_TAP_ID, and
        // with neither the tap id stays an empty string; when called from onCreate, the bundle is
        // those same extras, so both keys come from one source.
        if (getIntent().getExtras() != null && !TmUtil.isEmpty(getIntent().getExtras().getString("eventIdentifier"))) {
            Timber.i("branch.eventIdentifier");
            eventTapId = getIntent().getExtras().getString("eventIdentifier");
        } else if (!TmUtil.isEmpty(bundle.getString("EVENT_TAP_ID"))) {
            eventTapId = bundle.getString("EVENT_TAP_ID");
        }

        String eventId = bundle.getString("EVENT_ID");
        String eventTitle = bundle.getString("EVENT_TITLE");
        String majorEventCategory = bundle.getString("Major Event Category");
        String minorEventCategory = bundle.getString("Minor Event Category");
        // May be null, in which case the two helper methods return an empty artist list and a
        // blank Venue rather than null.
        DiscoveryEventDetailsData discoveryData = bundle.getParcelable("DISCOVERY_DATA_PARCELABLE");

        Event event = new Event();

        event.setTapId(eventTapId);
        event.setId(eventId);
        event.setTitle(eventTitle);

        if (!TmUtil.isEmpty(bundle.getString(Constants.DISCOVERY_ID))) {
            event.setDiscoveryID(bundle.getString(Constants.DISCOVERY_ID));
        }

        event.setEventDateText(DateFormatter.getFormattedDateForDiscoveryEvent(discoveryData));
        event.setArtists(getArtistDataFromDiscoveryDetails(discoveryData));
        event.setVenue(getVenueDataFromDiscoveryDetails(discoveryData));
        event.setMajorCategoryNameForAnalytics(majorEventCategory);
        event.setMinorCategoryNameForAnalytics(minorEventCategory);

        return event;
    }

    @NonNull
    private Venue getVenueDataFromDiscoveryDetails(DiscoveryEventDetailsData discoveryData) {

        Venue venue = new Venue();

        // Only the first venue in the discovery list is used; a null city, country name, parking
        // or general-info text becomes an empty string, while the name, ids and country code are
        // copied as they are.
        if (discoveryData != null && !TmUtil.isEmpty(discoveryData.venueDataList())) {
            DiscoveryVenueDetailsData venueData = discoveryData.venueDataList().get(0);
            if (venueData != null) {
                venue.setVenueName(venueData.name());
                venue.setId(venueData.legacyId());
                venue.setDiscoveryID(venueData.id());
                venue.setCity(venueData.cityName() != null ? venueData.cityName() : "");
                Country country = new Country();
                country.setCountryName(venueData.countryName() != null ? venueData.countryName() : "");
                country.setAbbrev(venueData.countryCode());
                venue.setCountry(country);
                venue.setParkingInfo(venueData.parkingDetail() != null ? venueData.parkingDetail() : "");
                if (venueData.address() != null) {
                    venue.setStreet(venueData.address().line1() != null ? venueData.address().line1() : "");
                }
                if (venueData.generalInfo() != null) {
                    venue.setGeneralInfo(venueData.generalInfo().generalRule() != null ? venueData.generalInfo().generalRule() : "");
                }
            }
        }
        return venue;

    }

    @NonNull
    private List<Artist> getArtistDataFromDiscoveryDetails(DiscoveryEventDetailsData discoveryData) {

        List<Artist> artistList = new ArrayList<>();

        if (discoveryData != null && !TmUtil.isEmpty(discoveryData.attractionDataList())) {

            for (DiscoveryAttractionDetailsData artistData : discoveryData.attractionDataList()) {
                Artist artist = new Artist();
                artist.setArtistName(artistData.name());
                // The legacy id is only a default tap id: a url containing artist/ overrides it
                // with the text after the first occurrence, up to any second one, so x/artist/123
                // gives 123.
                artist.setTapId(artistData.legacyId());
                artist.setDiscoveryID(artistData.id());
                if (!TmUtil.isEmpty(artistData.images())) {
                    artist.setImageUrl(DiscoveryImageUtilsForVoltron.getImageClosestToWidth(1024, artistData.images()));
                }
                if (artistData.url() != null && artistData.url().contains("artist/")) {
                    artist.setTapId(artistData.url().split("artist/")[1]);
                }
                artistList.add(artist);
            }
        }
        return artistList;
    }

    public class EventDetailCollectionPagerAdapter extends FragmentPagerAdapter {

        /**
         * Maps page position to tab name; positions must run from 0 without gaps, since getCount
         * returns the map's size and getItem looks each position up by key.
         */
        private Map<Integer, String> adapterTabMap = new HashMap<>();

        private Event event;

        public EventDetailCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setEvent(Event event) {
            this.event = event;
        }

        private void addTabsToAdapter(Map<Integer, String> tabMap) {

            for (Map.Entry<Integer, String> instance : tabMap.entrySet()) {
                addTab(instance.getKey(), instance.getValue());
            }
            notifyDataSetChanged();

        }

        private void addTab(Integer numberId, String tabTitle) {
            adapterTabMap.put(numberId, tabTitle);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            String tabType = adapterTabMap.get(position);
            // Switches on the tab name: "Performer" and "Artist" share a case, and any other name
            // falls through to a generic detail fragment.
            switch (tabType) {
                case "Performer":
                case "Artist":
                    // Unless the stored preference disables discovery web views, the artist tab
                    // loads a web view keyed by the headliner's tap id; otherwise it uses the
                    // native artist fragment.
                    if (!AppPreference.isDisableDiscoveryWebView(ArtistVenueInfoActivity.this.getBaseContext())) {
                        fragment = DiscoveryWebviewArtistFragment.init(event.getHeadlinerArtist().getTapId());
                    } else {
                        fragment = ArtistDetailTabFragment.init(event, true);
                    }
                    break;
                case "Venue":
                    if (!AppPreference.isDisableDiscoveryWebView(ArtistVenueInfoActivity.this.getBaseContext())) {
                        // The venue web view is keyed by the venue's legacy id, which
                        // getVenueDataFromDiscoveryDetails copies from legacyId.
                        fragment = DiscoveryWebviewVenueFragment.init(event.getVenue().getId());
                    } else {
                        fragment = VenueTabFragment.init(event);
                    }
                    break;
                default:
                    fragment = AbstractEventDetailTabFragment.init(event);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {

            return adapterTabMap.size();

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These names become the tab labels through setupWithViewPager.
            return adapterTabMap.get(position);
        }
    }
}
