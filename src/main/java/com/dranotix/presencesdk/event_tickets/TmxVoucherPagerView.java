/*
 * Fragment that pages through a ticket's added-value vouchers. newInstance stores a ticket file
 * name in the arguments. onViewCreated reads that file, builds the model and presenter, and starts
 * it, which calls back into displayVouchers. Between onResume and onPause a local broadcast
 * receiver takes updated ticket files and hands the tickets, with the current page, to the
 * presenter's swapVouchers. VoucherAdapter builds one TmxVoucherView per voucher, titled with its
 * label and showing its barcode token.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.datastore.TmxListDataStorage;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.util.List;

/**
 * Voucher View Fragment. Displays fields tokens that are encoded into value added vouchers for a ticket.
 */
public final class TmxVoucherPagerView extends Fragment implements TmxTicketAccessPagerView.PagerFragment, TmxVoucherPagerContract.View {
  /**
   * Found in onViewCreated; displayVouchers and the update receiver both use it, so neither may
   * run before the view exists.
   */
  private ViewPager mVoucherViewPager;
  private TmxVoucherPagerContract.Presenter mPresenter;

  /**
   * Arguments are set only for a non-empty file name; without them onViewCreated returns early and
   * no presenter is created.
   */
  public static TmxVoucherPagerView newInstance(String eventTicketsFile) {
    TmxVoucherPagerView fragment = new TmxVoucherPagerView();
    if (!TextUtils.isEmpty(eventTicketsFile)) {
      Bundle args = new Bundle();
      args.putString("event_tickets", eventTicketsFile);
      fragment.setArguments(args);
    }
    return fragment;
  }

  /**
   * Return the pager which contains the vouchers for one or more tickets
   */
  @Override
  public ViewPager getViewPager() {
    // Null until onViewCreated has run.
    return mVoucherViewPager;
  }

  /**
   * Inflate the view hierarchy from resources
   */
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.presence_sdk_fragment_voucher_pager, container, false);
  }

  /**
   *  Load up the data extras and set up the view pager
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mVoucherViewPager = view.findViewById(R.id.viewpager_vouchers);
    Bundle extras = getArguments();
    if (null == extras) {
      return;
    }
    // The read result may be null; it is logged and then still handed to the model.
    String filename = extras.getString("event_tickets", "");
    TmxListDataStorage<EventTicket> ticketListDataStorage = new TmxListDataStorage<>(getContext(), EventTicket.class);
    List<EventTicket> eventTickets = ticketListDataStorage.getLatestKnownDataFromLocalFile(filename);
    if (eventTickets == null) {
      Log.e("TmxTicketBarcodeView", "Failure to read voucher list from serialized file to deliver them to barcode view");
    }

    TmxVoucherModel model = new TmxVoucherModel(eventTickets);
    mPresenter = new TmxVoucherPagerPresenter(this, model);
    // start shows the vouchers from position 0.
    mPresenter.start();
  }

  /**
   * Set up a notification listener for notifications about ticket updates
   */
  @Override
  public void onResume() {
    super.onResume();
    if (null == getContext()) {
      return;
    }
    // The receiver is active only between onResume and onPause, so updates sent while paused are
    // not seen.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.dranotix.presence.action.UPDATE_AVAILABLE_TICKETS");
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(voucherUpdatesReceiver, intentFilter);
  }

  /**
   * Remove the notification listener for ticket updates
   */
  @Override
  public void onPause() {
    super.onPause();
    if (null == getContext()) {
      return;
    }
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(voucherUpdatesReceiver);
  }

  /**
   * Set an array of vouchers to be displayed in a view pager.
   *
   * Note that the view pager may be populated after a refresh without a full recreation of the view.
   */
  @Override
  public void displayVouchers(List<EventTicket.AddedValue> vouchers, int currentItem) {
    // A new adapter is built on every call rather than the old one being refreshed.
    VoucherAdapter voucherAdapter = new VoucherAdapter(getContext(), vouchers);
    mVoucherViewPager.setAdapter(voucherAdapter);
    // The requested page is applied only when it exists in the new list; e.g. page 3 with two
    // vouchers is not applied.
    if (currentItem < voucherAdapter.getCount()) {
      mVoucherViewPager.setCurrentItem(currentItem);
    }
  }

  /**
   * Listens for localized intent messages updating the controller about the latest downloaded tickets
   */
  private final BroadcastReceiver voucherUpdatesReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (intent == null || intent.getAction() == null) {
            return;
          }
          if (intent.getAction().equals("com.dranotix.presence.action.UPDATE_AVAILABLE_TICKETS")) {
            // The file name travels inside a nested bundle stored under the "extras" key, not as a
            // top-level intent extra.
            Bundle extras = intent.getBundleExtra("extras");
            if (null != extras) {
              String fileName = extras.getString("event_tickets");
              if (TextUtils.isEmpty(fileName)) {
                Log.e("TmxTicketBarcodeView", "Error fetching file name where event tickets are stored.");
                return;
              }
              List<EventTicket> tickets = CommonUtils.retrieveTicketList(getContext(), fileName);
              // An empty ticket list is ignored so the current vouchers stay, and the current page
              // is passed on to keep the user's position.
              if (null != mPresenter && !tickets.isEmpty()) {
                mPresenter.swapVouchers(tickets, mVoucherViewPager.getCurrentItem());
              }
            }
          }
        }
      };

  /**
   * Provide a minimal view adapter for showing views with vouchers
   */
  private static class VoucherAdapter extends PagerAdapter {

      VoucherAdapter(Context context, List<EventTicket.AddedValue> vouchers) {
      this.context = context;
      this.vouchers = vouchers;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      TmxVoucherView voucherView = new TmxVoucherView(context);
      // Each page shows one voucher: its label as the title and its barcode as the entry token.
      EventTicket.AddedValue voucher = vouchers.get(position);
      voucherView.setTitle(voucher.label);
      voucherView.setBarcode(voucher.barcode);
      container.addView(voucherView);
      return voucherView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // Pages are the views themselves, so destroying one just removes that view from the
      // container.
      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      // A null or empty list gives zero pages.
      return null == vouchers || vouchers.isEmpty() ? 0 : vouchers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      // The object returned by instantiateItem is the page view, so identity comparison is enough.
      return view == object;
    }

    private Context context;
    private List<EventTicket.AddedValue> vouchers;
  }
}
