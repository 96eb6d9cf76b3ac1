/*
 * Maps Android layout resource ids and view tag strings to the binding objects for 31 layouts in
 * this library, and lists three other mappers that this one depends on. A binding request first
 * turns the resource id into a small internal number through INTERNAL_LAYOUT_ID_LOOKUP. It then
 * switches on that number, checks the root view's tag against the single tag string expected for
 * that layout, and constructs the matching BindingImpl. getLayoutId works in the reverse
 * direction, from a tag string back to a resource id, through InnerLayoutIdLookup. The constants,
 * both lookup tables and the switch cases must stay in step: each layout needs a constant, an
 * entry in both tables and a case.
 */
package com.dranotix.mobile.android.library;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.databinding.AccountBindingImpl;
import com.dranotix.mobile.android.library.databinding.ActivityFanWalletBindingImpl;
import com.dranotix.mobile.android.library.databinding.ActivityIccpCheckoutBindingImpl;
import com.dranotix.mobile.android.library.databinding.ActivityIccpDiscoveryWebViewBindingImpl;
import com.dranotix.mobile.android.library.databinding.ActivityIccpExperienceBindingImpl;
import com.dranotix.mobile.android.library.databinding.ActivityNoDrawerBindingImpl;
import com.dranotix.mobile.android.library.databinding.DetailVenueBindingImpl;
import com.dranotix.mobile.android.library.databinding.FavoritesSearchBindingImpl;
import com.dranotix.mobile.android.library.databinding.FavoritesSearchDoneBindingImpl;
import com.dranotix.mobile.android.library.databinding.FavoritesWebviewBindingImpl;
import com.dranotix.mobile.android.library.databinding.FragmentDiscoverViewpagerBindingImpl;
import com.dranotix.mobile.android.library.databinding.FragmentDiscoveryWebViewBindingImpl;
import com.dranotix.mobile.android.library.databinding.FragmentIccpDiscoveryWebViewBindingImpl;
import com.dranotix.mobile.android.library.databinding.FragmentPlaceholderFramelayoutBindingImpl;
import com.dranotix.mobile.android.library.databinding.HolidayDealsLayoutBindingImpl;
import com.dranotix.mobile.android.library.databinding.IccpGeneralWebContentLayoutBindingImpl;
import com.dranotix.mobile.android.library.databinding.IccpMyticketsFragmentBindingImpl;
import com.dranotix.mobile.android.library.databinding.InboxBindingImpl;
import com.dranotix.mobile.android.library.databinding.InboxItemBindingImpl;
import com.dranotix.mobile.android.library.databinding.LayoutSearchContainerBindingImpl;
import com.dranotix.mobile.android.library.databinding.MatlockLegalBindingImpl;
import com.dranotix.mobile.android.library.databinding.NewonboardingLayoutBindingImpl;
import com.dranotix.mobile.android.library.databinding.OnboardingLocationSelectionBindingImpl;
import com.dranotix.mobile.android.library.databinding.OnboardingMusicScrapeBindingImpl;
import com.dranotix.mobile.android.library.databinding.OnboardingMusicScrapeViewflipperBindingImpl;
import com.dranotix.mobile.android.library.databinding.OrderConfirmationBindingImpl;
import com.dranotix.mobile.android.library.databinding.ResetPasswordBindingImpl;
import com.dranotix.mobile.android.library.databinding.TmActionBarIccpCheckoutBindingImpl;
import com.dranotix.mobile.android.library.databinding.TmActionBarIccpEventDetailsBindingImpl;
import com.dranotix.mobile.android.library.databinding.VenueMoreInfoBindingImpl;
import com.dranotix.mobile.android.library.databinding.VenuesummaryBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class holds no instance state. Every table is static and filled once, so all instances share
 * the same lookups and no call has to come before another.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers run from 1 to 31 with no gaps and no zero. Zero is left unused because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder relies on that to tell an
   * unknown layout from a known one. A new layout needs a fresh number above 31, never 0.
   */
  private static final int LAYOUT_ACCOUNT = 1;

  private static final int LAYOUT_ACTIVITYFANWALLET = 2;

  private static final int LAYOUT_ACTIVITYICCPCHECKOUT = 3;

  private static final int LAYOUT_ACTIVITYICCPDISCOVERYWEBVIEW = 4;

  private static final int LAYOUT_ACTIVITYICCPEXPERIENCE = 5;

  private static final int LAYOUT_ACTIVITYNODRAWER = 6;

  private static final int LAYOUT_DETAILVENUE = 7;

  private static final int LAYOUT_FAVORITESSEARCH = 8;

  private static final int LAYOUT_FAVORITESSEARCHDONE = 9;

  private static final int LAYOUT_FAVORITESWEBVIEW = 10;

  private static final int LAYOUT_FRAGMENTDISCOVERVIEWPAGER = 11;

  private static final int LAYOUT_FRAGMENTDISCOVERYWEBVIEW = 12;

  private static final int LAYOUT_FRAGMENTICCPDISCOVERYWEBVIEW = 13;

  private static final int LAYOUT_FRAGMENTPLACEHOLDERFRAMELAYOUT = 14;

  private static final int LAYOUT_HOLIDAYDEALSLAYOUT = 15;

  private static final int LAYOUT_ICCPGENERALWEBCONTENTLAYOUT = 16;

  private static final int LAYOUT_ICCPMYTICKETSFRAGMENT = 17;

  private static final int LAYOUT_INBOX = 18;

  private static final int LAYOUT_INBOXITEM = 19;

  private static final int LAYOUT_LAYOUTSEARCHCONTAINER = 20;

  private static final int LAYOUT_MATLOCKLEGAL = 21;

  private static final int LAYOUT_NEWONBOARDINGLAYOUT = 22;

  private static final int LAYOUT_ONBOARDINGLOCATIONSELECTION = 23;

  private static final int LAYOUT_ONBOARDINGMUSICSCRAPE = 24;

  private static final int LAYOUT_ONBOARDINGMUSICSCRAPEVIEWFLIPPER = 25;

  private static final int LAYOUT_ORDERCONFIRMATION = 26;

  private static final int LAYOUT_RESETPASSWORD = 27;

  private static final int LAYOUT_TMACTIONBARICCPCHECKOUT = 28;

  private static final int LAYOUT_TMACTIONBARICCPEVENTDETAILS = 29;

  private static final int LAYOUT_VENUEMOREINFO = 30;

  private static final int LAYOUT_VENUESUMMARY = 31;

  /**
   * Keyed by R.layout resource id, with the constants above as values. The 31 passed in is only
   * the initial capacity, so adding entries past it grows the array. Putting the same resource id
   * twice keeps only the later constant.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(31);

  static {
    // Each put pairs a resource id with the constant whose switch case builds its binding. Pairing
    // a layout with the wrong constant would check its view against another layout's tag, and the
    // call would fail with IllegalArgumentException.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account, LAYOUT_ACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fan_wallet, LAYOUT_ACTIVITYFANWALLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_iccp_checkout, LAYOUT_ACTIVITYICCPCHECKOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_iccp_discovery_web_view, LAYOUT_ACTIVITYICCPDISCOVERYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_iccp_experience, LAYOUT_ACTIVITYICCPEXPERIENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_no_drawer, LAYOUT_ACTIVITYNODRAWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.detail_venue, LAYOUT_DETAILVENUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.favorites_search, LAYOUT_FAVORITESSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.favorites_search_done, LAYOUT_FAVORITESSEARCHDONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.favorites_webview, LAYOUT_FAVORITESWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_discover_viewpager, LAYOUT_FRAGMENTDISCOVERVIEWPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_discovery_web_view, LAYOUT_FRAGMENTDISCOVERYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_iccp_discovery_web_view, LAYOUT_FRAGMENTICCPDISCOVERYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_placeholder_framelayout, LAYOUT_FRAGMENTPLACEHOLDERFRAMELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.holiday_deals_layout, LAYOUT_HOLIDAYDEALSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iccp_general_web_content_layout, LAYOUT_ICCPGENERALWEBCONTENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iccp_mytickets_fragment, LAYOUT_ICCPMYTICKETSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inbox, LAYOUT_INBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inbox_item, LAYOUT_INBOXITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_search_container, LAYOUT_LAYOUTSEARCHCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.matlock_legal, LAYOUT_MATLOCKLEGAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.newonboarding_layout, LAYOUT_NEWONBOARDINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_location_selection, LAYOUT_ONBOARDINGLOCATIONSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_music_scrape, LAYOUT_ONBOARDINGMUSICSCRAPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_music_scrape_viewflipper, LAYOUT_ONBOARDINGMUSICSCRAPEVIEWFLIPPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_confirmation, LAYOUT_ORDERCONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reset_password, LAYOUT_RESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tm_action_bar_iccp_checkout, LAYOUT_TMACTIONBARICCPCHECKOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tm_action_bar_iccp_event_details, LAYOUT_TMACTIONBARICCPEVENTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.venue_more_info, LAYOUT_VENUEMOREINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.venuesummary, LAYOUT_VENUESUMMARY);
  }

  /**
   * Builds the binding for a single root view. For example, R.layout.inbox looks up 18, the view's
   * tag must be exactly "layout/inbox_0", and an InboxBindingImpl is returned. A resource id that
   * is not in the table returns null instead of throwing.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown id gives 0 here, not an exception, so it fails the check below and falls through
    // to the final return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong to this mapper, so views of layouts
      // outside this table are never required by this method to carry a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag is an error here, unlike an unknown layout id,
        // which just yields null.
        throw new RuntimeException("view must have a tag");
      }
      // Each value from 1 to 31 has a case, and each case either returns or throws. Control
      // reaches the final return only for ids that the lookup did not know.
      switch(localizedLayoutId) {
        case  LAYOUT_ACCOUNT: {
          // The check is exact string equality on the literal. A null tag was already rejected
          // above, and a tag that is not an equal String fails the check and leads to the throw.
          if ("layout/account_0".equals(tag)) {
            return new AccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFANWALLET: {
          if ("layout/activity_fan_wallet_0".equals(tag)) {
            return new ActivityFanWalletBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fan_wallet is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYICCPCHECKOUT: {
          if ("layout/activity_iccp_checkout_0".equals(tag)) {
            return new ActivityIccpCheckoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_iccp_checkout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYICCPDISCOVERYWEBVIEW: {
          if ("layout/activity_iccp_discovery_web_view_0".equals(tag)) {
            return new ActivityIccpDiscoveryWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_iccp_discovery_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYICCPEXPERIENCE: {
          if ("layout/activity_iccp_experience_0".equals(tag)) {
            return new ActivityIccpExperienceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_iccp_experience is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNODRAWER: {
          if ("layout/activity_no_drawer_0".equals(tag)) {
            return new ActivityNoDrawerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_no_drawer is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILVENUE: {
          if ("layout/detail_venue_0".equals(tag)) {
            return new DetailVenueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for detail_venue is invalid. Received: " + tag);
        }
        case  LAYOUT_FAVORITESSEARCH: {
          if ("layout/favorites_search_0".equals(tag)) {
            return new FavoritesSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for favorites_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FAVORITESSEARCHDONE: {
          if ("layout/favorites_search_done_0".equals(tag)) {
            return new FavoritesSearchDoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for favorites_search_done is invalid. Received: " + tag);
        }
        case  LAYOUT_FAVORITESWEBVIEW: {
          if ("layout/favorites_webview_0".equals(tag)) {
            return new FavoritesWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for favorites_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISCOVERVIEWPAGER: {
          if ("layout/fragment_discover_viewpager_0".equals(tag)) {
            return new FragmentDiscoverViewpagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_discover_viewpager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISCOVERYWEBVIEW: {
          if ("layout/fragment_discovery_web_view_0".equals(tag)) {
            return new FragmentDiscoveryWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_discovery_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTICCPDISCOVERYWEBVIEW: {
          if ("layout/fragment_iccp_discovery_web_view_0".equals(tag)) {
            return new FragmentIccpDiscoveryWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_iccp_discovery_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLACEHOLDERFRAMELAYOUT: {
          if ("layout/fragment_placeholder_framelayout_0".equals(tag)) {
            return new FragmentPlaceholderFramelayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_placeholder_framelayout is invalid. Received: " + tag);
        }
        case  LAYOUT_HOLIDAYDEALSLAYOUT: {
          if ("layout/holiday_deals_layout_0".equals(tag)) {
            return new HolidayDealsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for holiday_deals_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ICCPGENERALWEBCONTENTLAYOUT: {
          if ("layout/iccp_general_web_content_layout_0".equals(tag)) {
            return new IccpGeneralWebContentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iccp_general_web_content_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ICCPMYTICKETSFRAGMENT: {
          if ("layout/iccp_mytickets_fragment_0".equals(tag)) {
            return new IccpMyticketsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iccp_mytickets_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_INBOX: {
          if ("layout/inbox_0".equals(tag)) {
            return new InboxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inbox is invalid. Received: " + tag);
        }
        case  LAYOUT_INBOXITEM: {
          if ("layout/inbox_item_0".equals(tag)) {
            return new InboxItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inbox_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSEARCHCONTAINER: {
          if ("layout/layout_search_container_0".equals(tag)) {
            // This binding's constructor takes an array of root views, so the single view is
            // wrapped in a one-element array. The same is done for
            // onboarding_music_scrape_viewflipper below, and both layouts are also served by the
            // View[] overload.
            return new LayoutSearchContainerBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_search_container is invalid. Received: " + tag);
        }
        case  LAYOUT_MATLOCKLEGAL: {
          if ("layout/matlock_legal_0".equals(tag)) {
            return new MatlockLegalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for matlock_legal is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWONBOARDINGLAYOUT: {
          if ("layout/newonboarding_layout_0".equals(tag)) {
            return new NewonboardingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for newonboarding_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGLOCATIONSELECTION: {
          // This layout and onboarding_music_scrape expect a tag with the layout-v21 prefix
          // instead of layout. A view tagged with the plain layout prefix is rejected for them.
          // InnerLayoutIdLookup uses the same layout-v21 strings, so both directions agree.
          if ("layout-v21/onboarding_location_selection_0".equals(tag)) {
            return new OnboardingLocationSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for onboarding_location_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGMUSICSCRAPE: {
          if ("layout-v21/onboarding_music_scrape_0".equals(tag)) {
            return new OnboardingMusicScrapeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for onboarding_music_scrape is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGMUSICSCRAPEVIEWFLIPPER: {
          if ("layout/onboarding_music_scrape_viewflipper_0".equals(tag)) {
            return new OnboardingMusicScrapeViewflipperBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for onboarding_music_scrape_viewflipper is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERCONFIRMATION: {
          if ("layout/order_confirmation_0".equals(tag)) {
            return new OrderConfirmationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_confirmation is invalid. Received: " + tag);
        }
        case  LAYOUT_RESETPASSWORD: {
          if ("layout/reset_password_0".equals(tag)) {
            return new ResetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reset_password is invalid. Received: " + tag);
        }
        case  LAYOUT_TMACTIONBARICCPCHECKOUT: {
          if ("layout/tm_action_bar_iccp_checkout_0".equals(tag)) {
            return new TmActionBarIccpCheckoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tm_action_bar_iccp_checkout is invalid. Received: " + tag);
        }
        case  LAYOUT_TMACTIONBARICCPEVENTDETAILS: {
          if ("layout/tm_action_bar_iccp_event_details_0".equals(tag)) {
            return new TmActionBarIccpEventDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tm_action_bar_iccp_event_details is invalid. Received: " + tag);
        }
        case  LAYOUT_VENUEMOREINFO: {
          if ("layout/venue_more_info_0".equals(tag)) {
            return new VenueMoreInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for venue_more_info is invalid. Received: " + tag);
        }
        case  LAYOUT_VENUESUMMARY: {
          if ("layout/venuesummary_0".equals(tag)) {
            return new VenuesummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for venuesummary is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Builds a binding that spans several root views. Only layout_search_container and
   * onboarding_music_scrape_viewflipper have cases here. Any other known layout falls out of the
   * switch and returns null, and so does an unknown id.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps views[0] below from
    // throwing.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The other views in the array are passed to the
      // constructor without any tag check.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Unlike the single-view switch, this one has no case for the other 29 constants. For
      // example, R.layout.inbox with a tagged views[0] returns null here rather than a binding or
      // an exception.
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTSEARCHCONTAINER: {
          if ("layout/layout_search_container_0".equals(tag)) {
            return new LayoutSearchContainerBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_search_container is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGMUSICSCRAPEVIEWFLIPPER: {
          if ("layout/onboarding_music_scrape_viewflipper_0".equals(tag)) {
            return new OnboardingMusicScrapeViewflipperBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for onboarding_music_scrape_viewflipper is invalid. Received: " + tag);
        }
      }
    }
    // Reached for an unknown id, and for any known layout that has no case in the switch above.
    return null;
  }

  /**
   * Looks up a tag string and returns its R.layout id. For example, "layout/detail_venue_0" yields
   * R.layout.detail_venue. A null tag, or a tag not in the table, yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // This read is the first use of InnerLayoutIdLookup, so it is what initializes that class and
    // fills its map. The map costs nothing until a tag is looked up.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check avoids unboxing a missing value, which would throw NullPointerException. An
    // unknown tag therefore returns 0, the same result as a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name for a binding-variable id from InnerBrLookup. For example,
   * convertBrIdToString(0) returns "_all" and convertBrIdToString(1) returns null, because
   * SparseArray.get gives null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the three dependency mappers in a fixed order. A new ArrayList is built on each call,
   * so a caller that changes the returned list does not affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    // The first dependency comes from the androidx data binding library itself. The other two are
    // classes of the same name in other packages.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dranotix.mobile.android.library.checkout.DataBinderMapperImpl());
    result.add(new com.dranotix.mobile.discovery.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the id-to-name table. Its static block runs the first time convertBrIdToString
   * reads sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 2 is only a size hint; a single entry is stored.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 is the only key present, so every other id maps to null.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-resource-id map. As a nested static class, it is initialized the first
   * time getLayoutId reads sKeys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Each key must match the tag literal in getDataBinder character for character, including the
     * trailing _0 and the layout-v21 prefix. Otherwise a tag accepted there would map to 0 here.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(31);

    static {
      // The values use the same package's R class that INTERNAL_LAYOUT_ID_LOOKUP uses without
      // qualification, so both tables refer to the same resource ids.
      sKeys.put("layout/account_0", com.dranotix.mobile.android.library.R.layout.account);
      sKeys.put("layout/activity_fan_wallet_0", com.dranotix.mobile.android.library.R.layout.activity_fan_wallet);
      sKeys.put("layout/activity_iccp_checkout_0", com.dranotix.mobile.android.library.R.layout.activity_iccp_checkout);
      sKeys.put("layout/activity_iccp_discovery_web_view_0", com.dranotix.mobile.android.library.R.layout.activity_iccp_discovery_web_view);
      sKeys.put("layout/activity_iccp_experience_0", com.dranotix.mobile.android.library.R.layout.activity_iccp_experience);
      sKeys.put("layout/activity_no_drawer_0", com.dranotix.mobile.android.library.R.layout.activity_no_drawer);
      sKeys.put("layout/detail_venue_0", com.dranotix.mobile.android.library.R.layout.detail_venue);
      sKeys.put("layout/favorites_search_0", com.dranotix.mobile.android.library.R.layout.favorites_search);
      sKeys.put("layout/favorites_search_done_0", com.dranotix.mobile.android.library.R.layout.favorites_search_done);
      sKeys.put("layout/favorites_webview_0", com.dranotix.mobile.android.library.R.layout.favorites_webview);
      sKeys.put("layout/fragment_discover_viewpager_0", com.dranotix.mobile.android.library.R.layout.fragment_discover_viewpager);
      sKeys.put("layout/fragment_discovery_web_view_0", com.dranotix.mobile.android.library.R.layout.fragment_discovery_web_view);
      sKeys.put("layout/fragment_iccp_discovery_web_view_0", com.dranotix.mobile.android.library.R.layout.fragment_iccp_discovery_web_view);
      sKeys.put("layout/fragment_placeholder_framelayout_0", com.dranotix.mobile.android.library.R.layout.fragment_placeholder_framelayout);
      sKeys.put("layout/holiday_deals_layout_0", com.dranotix.mobile.android.library.R.layout.holiday_deals_layout);
      sKeys.put("layout/iccp_general_web_content_layout_0", com.dranotix.mobile.android.library.R.layout.iccp_general_web_content_layout);
      sKeys.put("layout/iccp_mytickets_fragment_0", com.dranotix.mobile.android.library.R.layout.iccp_mytickets_fragment);
      sKeys.put("layout/inbox_0", com.dranotix.mobile.android.library.R.layout.inbox);
      sKeys.put("layout/inbox_item_0", com.dranotix.mobile.android.library.R.layout.inbox_item);
      sKeys.put("layout/layout_search_container_0", com.dranotix.mobile.android.library.R.layout.layout_search_container);
      sKeys.put("layout/matlock_legal_0", com.dranotix.mobile.android.library.R.layout.matlock_legal);
      sKeys.put("layout/newonboarding_layout_0", com.dranotix.mobile.android.library.R.layout.newonboarding_layout);
      sKeys.put("layout-v21/onboarding_location_selection_0", com.dranotix.mobile.android.library.R.layout.onboarding_location_selection);
      sKeys.put("layout-v21/onboarding_music_scrape_0", com.dranotix.mobile.android.library.R.layout.onboarding_music_scrape);
      sKeys.put("layout/onboarding_music_scrape_viewflipper_0", com.dranotix.mobile.android.library.R.layout.onboarding_music_scrape_viewflipper);
      sKeys.put("layout/order_confirmation_0", com.dranotix.mobile.android.library.R.layout.order_confirmation);
      sKeys.put("layout/reset_password_0", com.dranotix.mobile.android.library.R.layout.reset_password);
      sKeys.put("layout/tm_action_bar_iccp_checkout_0", com.dranotix.mobile.android.library.R.layout.tm_action_bar_iccp_checkout);
      sKeys.put("layout/tm_action_bar_iccp_event_details_0", com.dranotix.mobile.android.library.R.layout.tm_action_bar_iccp_event_details);
      sKeys.put("layout/venue_more_info_0", com.dranotix.mobile.android.library.R.layout.venue_more_info);
      // This is the last of 31 entries, one for each layout in the single-view switch. A repeated
      // key in this HashMap would keep only the later value, leaving the earlier layout
      // unreachable by tag.
      sKeys.put("layout/venuesummary_0", com.dranotix.mobile.android.library.R.layout.venuesummary);
    }
  }
}
