/*
 * Hosts the full-screen ticket viewer: onCreate reads a ticket position and the name of the file
 * holding the serialized ticket list from the intent extras, builds a TmxTicketAccessModel and a
 * TmxTicketAccessPresenter, and the presenter then calls back into the display methods here. A
 * TicketPager adapter supplies either one page of barcodes or two tabs of barcodes and vouchers,
 * passing each page only a file name from which it reads its list. Ticket updates arrive as a
 * local broadcast, pass through the presenter and are rebroadcast to the barcode pages. Back
 * navigation returns the current position to the caller as an activity result.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.customui.TmxPageNavigationView;
import com.dranotix.presencesdk.customui.TmxStickyViewPager;
import com.dranotix.presencesdk.customui.TmxTabNavigationView;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.util.List;

/**
 * This is view class that displays list of tickets to be able to view and scan them
 */
public final class TmxTicketAccessPagerView extends AppCompatActivity implements TmxTicketAccessContract.View, TmxTabNavigationView.NavigationListener, TmxTicketBarcodePagerContract.BackgroundChangeListener {

  private static final String TAG = TmxTicketAccessPagerView.class.getSimpleName();
  /**
   * Local broadcast whose nested bundle, under BUNDLE_EXTRAS, names the file holding an updated
   * ticket list; handled by ticketsUpdateReceiver only while the activity is resumed.
   */
  static final String ACTION_UPDATE_TICKETS = "com.dranotix.presence.action.UPDATE_TICKETS";
  /**
   * Sent by refreshTickets after the presenter swaps tickets, with the available tickets' file
   * name in the same nested bundle layout.
   */
  static final String ACTION_UPDATE_AVAILABLE_TICKETS = "com.dranotix.presence.action.UPDATE_AVAILABLE_TICKETS";
  static private final String FILE_TICKETS_FOR_BARCODE_VIEW = "presence_sdk_tickets_for_barcode_view.ser";
  static private final String FILE_VOUCHERS_FOR_BARCODE_VIEW = "presence_sdk_vouchers_for_barcode_view.ser";
  @VisibleForTesting
  static final String BUNDLE_EXTRAS = "extras";

  private ConstraintLayout mClRoot;
  private ImageView mIvEventImage;
  private Toolbar mToolbar;
  private TmxPageNavigationView mBarcodePageNavigation;
  private TmxTabNavigationView mTmxTabNavigationView;
  private TmxStickyViewPager mViewPager;

  private TmxTicketAccessContract.Presenter mPresenter;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.presence_sdk_activity_ticket_access_view);

    // Set max brightness to see the barcode on screen better
    WindowManager.LayoutParams layout = getWindow().getAttributes();
    layout.screenBrightness = 1f;
    getWindow().setAttributes(layout);

    mClRoot = findViewById(R.id.presence_sdk_cl_event_tickets_barcode);
    mIvEventImage = findViewById(R.id.presence_sdk_iv_event_image_barcode);
    mToolbar = findViewById(R.id.presence_sdk_ticket_access_toolbar);
    mToolbar.setNavigationOnClickListener(navigationListener);
    mBarcodePageNavigation = findViewById(R.id.presence_sdk_page_navigation_view);

    mTmxTabNavigationView = findViewById(R.id.presence_sdk_tab_navigation_view);
    mViewPager = findViewById(R.id.presence_sdk_ticket_access_view_pager);
    mViewPager.setCanScroll(false);

    applyWindowInsetsToViews();

    // Extras must be present because getExtras is dereferenced at once; a missing ticket_position
    // reads as 0.
    Bundle extras = getIntent().getExtras();
    int ticketPosition = extras.getInt("ticket_position");

    // The event_tickets extra is a file name, not the tickets themselves; CommonUtils reads the
    // list back from that file.
    List<EventTicket> allTickets = CommonUtils.retrieveTicketList(this, extras.getString("event_tickets", ""));
    String[] tabNames = getResources().getStringArray(R.array.presence_sdk_ticket_access_tab_titles);
    TmxTicketAccessModel model = new TmxTicketAccessModel(tabNames, allTickets, ticketPosition);
    mPresenter = new TmxTicketAccessPresenter(this, model);
    mPresenter.start();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Registered on resume and removed in onPause, so ticket updates are handled only while this
    // activity is in the foreground.
    IntentFilter screenOffFilter = new IntentFilter();
    screenOffFilter.addAction(ACTION_UPDATE_TICKETS);
    LocalBroadcastManager.getInstance(this).registerReceiver(ticketsUpdateReceiver, screenOffFilter);
  }

  @Override
  public void onPause() {
    super.onPause();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(ticketsUpdateReceiver);
  }

  @Override
  public void onBackPressed() {
    // Hardware back and toolbar navigation share handleBackNavigation, so both report the current
    // ticket position instead of just finishing.
    handleBackNavigation();
  }

  @Override
  public void onTabChanged(TabLayout.Tab tab) {
    selectTab(tab);
  }

  @Override
  public void onBackgroundChanged(String backgroundImageUrl, @ColorInt int vipColor, int ticketPosition) {
    // The page position is stored before the background is handled, so the model reflects the page
    // whose background is being shown.
    mPresenter.updateTicketPosition(ticketPosition);
    mPresenter.backgroundChanged(backgroundImageUrl, vipColor);
  }

  @Override
  public void displayBackgroundImage(String imageUrl) {
    Picasso.with(TmxTicketAccessPagerView.this)
        .load(imageUrl)
        .error(R.drawable.presence_sdk_placeholder_event_image)
        .into(mIvEventImage);
  }

  @Override
  public void displayVipColor(int vipColor) {
    // Clears any loaded image so the VIP colour, set as the background, is not covered by a
    // bitmap.
    mIvEventImage.setImageBitmap(null);
    mIvEventImage.setBackgroundColor(vipColor);
  }

  @Override
  public void displayEventTitle(String title) {
    mToolbar.setTitle(title);
  }

  @Override
  public void displayPageNavigation(boolean hasMoreThanOnePage) {
    mBarcodePageNavigation.setVisibility(hasMoreThanOnePage ? View.VISIBLE : View.GONE);
  }

  @Override
  public void refreshTickets(List<EventTicket> updatedTickets) {
    // Writes the list to the shared ticket file and broadcasts only the file name, the same way
    // ACTION_UPDATE_TICKETS delivers its list.
    Intent intent = new Intent(ACTION_UPDATE_AVAILABLE_TICKETS);
    Bundle bundle = new Bundle();
    CommonUtils.storeTicketList(getApplicationContext(), updatedTickets, FILE_TICKETS_FOR_BARCODE_VIEW);
    bundle.putString("event_tickets", FILE_TICKETS_FOR_BARCODE_VIEW);
    intent.putExtra(BUNDLE_EXTRAS, bundle);

    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  @Override
  public void displayTickets(List<EventTicket> ticketList, int ticketPosition) {
    // Null tab titles give a one-page adapter (count 1, title Tickets), so the tab bar is hidden.
    mViewPager.setAdapter(new TicketPager(getSupportFragmentManager(), null, ticketList, ticketPosition));
    mTmxTabNavigationView.setVisibility(View.GONE);
  }

  @Override
  public void displayTicketsWithAddedValue(String[] tabTitles, List<EventTicket> ticketList, List<EventTicket> vouchersList, int ticketPosition) {
    // Two-tab mode: tab 0 shows tickets and every other tab vouchers; this activity becomes the
    // tab listener so selecting a tab moves the outer pager.
    mViewPager.setAdapter(new TicketPager(getSupportFragmentManager(), tabTitles, ticketList, vouchersList, ticketPosition));
    mTmxTabNavigationView.createTabs(tabTitles);
    mTmxTabNavigationView.setTabNavigationListener(this);
  }

  @Override
  public void sendAnalytics(EventTicket eventTicket) {
    Intent intent = new Intent("com.dranotix.presencesdk.eventanalytic.action.MYTICKETBARCODESCREENSHOWED");
    Bundle bundle = new Bundle();

    if (eventTicket != null) {
      // Host tickets report their disco event id, others their event id; a null ticket still sends
      // the analytics event, just without an event_id extra.
      String eventId = eventTicket.mIsHostTicket ? eventTicket.mDiscoEventId : eventTicket.mEventId;
      bundle.putString("event_id", eventId);
      intent.putExtras(bundle);
    }
    PresenceEventAnalytics.sendAnalyticEvent(this, intent);
  }

  @Override
  public void handleBackPressed(int ticketPosition) {
    Intent intent = new Intent();
    // The position arrives from the presenter already converted to an index in the full ticket
    // list, and is returned under ticket_infos with RESULT_OK.
    intent.putExtra("ticket_infos", ticketPosition);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void handleBackNavigation() {
    // Does nothing until an adapter is set; the position read is the current item of the tickets
    // tab's inner pager (registered fragment 0), whichever tab is showing.
    TicketPager adapter = (TicketPager) mViewPager.getAdapter();
    if (adapter == null) return;

    PagerFragment fragment = adapter.getRegisteredFragment(0);
    mPresenter.onBackPressed(fragment.getViewPager().getCurrentItem());
  }

  private final BroadcastReceiver ticketsUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only ACTION_UPDATE_TICKETS is acted on; missing extras or an empty file name stop
      // handling, and an empty list read back leaves the current tickets in place.
      if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_UPDATE_TICKETS)) {
        Bundle extras = intent.getBundleExtra(BUNDLE_EXTRAS);
        if (extras == null) return;
        String filename = extras.getString("event_tickets");
        if (TextUtils.isEmpty(filename)) {
          Log.e(TAG, "Error retrieving file name where updated event tickets are stored.");
          return;
        }
        List<EventTicket> updatedTickets = CommonUtils.retrieveTicketList(getApplicationContext(), filename);
        if (!updatedTickets.isEmpty()) {
          mPresenter.swapTickets(updatedTickets);
        }
      }
    }
  };

  private void selectTab(TabLayout.Tab tab) {
    mViewPager.setCurrentItem(tab.getPosition());
    setupPageNavigation(tab.getPosition());
  }

  /**
   * This function is called to set up the page navigation view with the appropriate viewpager
   *
   * @param position: represents which PagerFragment that should be used [Tickets, Vouchers]
   */
  private void setupPageNavigation(final int position) {
    TicketPager adapter = (TicketPager) mViewPager.getAdapter();
    if (adapter == null) return;

    // We don't call setCurrentItem on viewpager when the first fragment is selected, need to make sure pageNavigation
    // is set up with the correct current item for it
    PagerFragment fragment = adapter.getRegisteredFragment(position);
    if (fragment == null) return;

    // Tab 0 keeps the arrows on the ticket pager's current item, for example the ticket opened at
    // position 3; any other tab starts the arrows at 0.
    int currentPageNavPosition = position == 0 ? fragment.getViewPager().getCurrentItem() : 0;
    mBarcodePageNavigation.setViewPager(fragment.getViewPager(), currentPageNavPosition);
  }

  private final View.OnClickListener navigationListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      handleBackNavigation();
    }
  };

  /**
   * Root view does not handle device insets(e.g. notch), this function will apply
   * LayoutParam & padding changes based on getSystemWindowInset_ values
   * This will also stop all incoming inset change values after the first inset values are applied to views.
   */
  private void applyWindowInsetsToViews() {

    // These flags lay content out under the status and navigation bars, which is why the insets
    // are then added back by hand below.
    mClRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    ViewCompat.setOnApplyWindowInsetsListener(mClRoot, new OnApplyWindowInsetsListener() {
      @Override
      public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Toolbar
        ViewGroup.MarginLayoutParams toolBarParams = (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();

        // Insets are added to the existing margins, so a second pass would double them: a top
        // margin of 0 with a 63-pixel status bar becomes 63, and applying again would give 126;
        // removing the listener afterwards prevents that.
        toolBarParams.topMargin = toolBarParams.topMargin + insets.getSystemWindowInsetTop();
        toolBarParams.leftMargin = toolBarParams.leftMargin + insets.getSystemWindowInsetLeft();
        toolBarParams.rightMargin = toolBarParams.rightMargin + insets.getSystemWindowInsetRight();
        mToolbar.setLayoutParams(toolBarParams);

        // Root padding is the page navigation's padding plus the side and bottom insets; top
        // padding stays 0 because the toolbar margin already absorbs the top inset.
        mClRoot.setPadding(mBarcodePageNavigation.getPaddingLeft() + insets.getSystemWindowInsetLeft(),
                0,
                mBarcodePageNavigation.getPaddingRight() + insets.getSystemWindowInsetRight(),
                mBarcodePageNavigation.getPaddingBottom() + insets.getSystemWindowInsetBottom());
        // Stopping all future inset changes from applying to views.
        ViewCompat.setOnApplyWindowInsetsListener(mClRoot, null);
        // Consuming the insets keeps child views from applying them a second time.
        return insets.consumeSystemWindowInsets();
      }
    });
  }

  // A fragment hosted by the pager that exposes its own ViewPager to the page navigation view.
  @VisibleForTesting
  interface PagerFragment {
    ViewPager getViewPager();
  }

  /**
   * This class provides the correct Fragment based on the provided tab titles.
   * Current supported Fragment's: Barcode, Vouchers
   */
  private class TicketPager extends FragmentStatePagerAdapter {

    /**
     * tabTitles and addedValueTickets stay null in single-tab mode; getCount is then 1, so getItem
     * is never asked for position 1 and never reads the null voucher list.
     */
    private String[] tabTitles;
    private List<EventTicket> availableTickets;
    private List<EventTicket> addedValueTickets;
    /**
     * Maps page position to the live fragment; filled in instantiateItem and cleared in
     * destroyItem, so lookups give null for pages not currently created.
     */
    private SparseArray<PagerFragment> registeredFragments = new SparseArray<>();
    private int ticketPosition;

    TicketPager(FragmentManager fragmentManager, String[] tabTitles, List<EventTicket> allTickets, int ticketPosition) {
      super(fragmentManager);
      this.tabTitles = tabTitles;
      this.availableTickets = allTickets;
      this.ticketPosition = ticketPosition;
    }

    TicketPager(FragmentManager fragmentManager, String[] tabTitles, List<EventTicket> allTickets, List<EventTicket> allVouchers, int ticketPosition) {
      super(fragmentManager);
      this.tabTitles = tabTitles;
      this.availableTickets = allTickets;
      this.addedValueTickets = allVouchers;
      this.ticketPosition = ticketPosition;
    }

    @Override
    public Fragment getItem(int position) {
      if (position == 0) {
        // The list is written to a file on each getItem call, and the fragment receives only the
        // file name and the starting position.
        if (CommonUtils.storeTicketList(getApplicationContext(), availableTickets, FILE_TICKETS_FOR_BARCODE_VIEW)) {
          Log.e(TAG, "Failure to write ticket list to serialized file to deliver them to barcode view");
        }
        return TmxTicketBarcodePagerView.newInstance(FILE_TICKETS_FOR_BARCODE_VIEW, ticketPosition);
      } else {

        if (CommonUtils.storeTicketList(getApplicationContext(), addedValueTickets, FILE_VOUCHERS_FOR_BARCODE_VIEW)) {
          Log.e(TAG, "Failure to write voucher list to serialized file to deliver them to barcode view");
        }
        return TmxVoucherPagerView.newInstance(FILE_VOUCHERS_FOR_BARCODE_VIEW);
      }
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
      // The cast requires every fragment returned by getItem to implement PagerFragment.
      PagerFragment fragment = (PagerFragment) super.instantiateItem(container, position);
      registeredFragments.put(position, fragment);

      if (position == 0) {
        // Delayed 300 ms so the tickets tab's inner pager exists before the page arrows bind to
        // it; only tab 0 is bound here, other tabs are bound when selected.
        container.postDelayed(new Runnable() {
          @Override
          public void run() {
            // Try to wait for viewpager to render
            setupPageNavigation(position);
          }
        },300);
      }
      return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      registeredFragments.remove(position);
      super.destroyItem(container, position, object);
    }

    @VisibleForTesting
    PagerFragment getRegisteredFragment(int position) {
      return registeredFragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
      // Indexing is safe for positions the adapter hands out, since getCount returns
      // tabTitles.length whenever titles are set.
      return (tabTitles != null) ? tabTitles[position] : "Tickets";
    }

    @Override
    public int getCount() {
      return (tabTitles != null) ? tabTitles.length : 1;
    }
  }
}
