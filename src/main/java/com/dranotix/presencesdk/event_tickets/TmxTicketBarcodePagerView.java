/*
 * Fragment that pages through barcode fragments, one per ticket. onCreate loads the tickets named
 * by its arguments and builds the model and presenter. onViewCreated finds the pager and starts
 * the presenter, which calls back into displayTickets and displayBackgroundImage. While resumed, a
 * local broadcast receiver reloads tickets from a new file name and swaps them in at the current
 * page. Background changes go to the host, which is expected to implement
 * BackgroundChangeListener.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.util.List;

public final class TmxTicketBarcodePagerView extends Fragment implements
        TmxTicketBarcodePagerContract.View, TmxTicketAccessPagerView.PagerFragment {

    private final static String TAG = TmxTicketBarcodePagerView.class.getSimpleName();

    /**
     * Stays null when the fragment has no arguments; onViewCreated and the receiver both check for
     * that case.
     */
    private TmxTicketBarcodePagerContract.Presenter mPresenter;
    private BarcodeTicketPager mAdapter;
    private ViewPager mVpEventTicketBarcodes;
    /**
     * Taken from the hosting context in onAttach; it stays null if the host does not implement the
     * interface, because the failed cast is only logged.
     */
    private TmxTicketBarcodePagerContract.BackgroundChangeListener mOnBackgroundChangeListener;

    /**
     * The empty public constructor lets the framework recreate the fragment; use newInstance to
     * pass tickets.
     */
    public TmxTicketBarcodePagerView() {
    }

    /**
     * Only the name passed to CommonUtils.retrieveTicketList is stored, not the tickets. Arguments
     * are set only for a non-empty name; otherwise onCreate builds no presenter and the pager
     * stays empty.
     */
    public static TmxTicketBarcodePagerView newInstance(String ticketsFileName, int ticketIndex) {
        TmxTicketBarcodePagerView fragment = new TmxTicketBarcodePagerView();
        if (!TextUtils.isEmpty(ticketsFileName)) {
            Bundle bundle = new Bundle();
            bundle.putString("event_tickets", ticketsFileName);
            bundle.putInt("ticket_position", ticketIndex);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mOnBackgroundChangeListener = (TmxTicketBarcodePagerContract.BackgroundChangeListener) context;
        } catch (ClassCastException e) {
            Log.e(TAG, "Parent must implement the interface", e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String ticketsFileName = bundle.getString("event_tickets", "");
            List<TmxEventTicketsResponseBody.EventTicket> tickets = CommonUtils.retrieveTicketList(getContext(), ticketsFileName);
            // Defaults to 0 when the key is absent.
            int startPosition = bundle.getInt("ticket_position");

            TmxTicketBarcodePagerModel model = new TmxTicketBarcodePagerModel(tickets, startPosition);
            mPresenter = new TmxTicketBarcodePagerPresenter(this, model);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.presence_sdk_activity_event_tickets_barcodes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pager must be looked up before start, because start calls displayTickets, which sets
        // the adapter on it.
        mVpEventTicketBarcodes = view.findViewById(R.id.presence_sdk_vp_event_tickets_barcode);

        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getContext();
        if (context == null) {
            return ;
        }

        // The receiver is registered only while resumed and is removed in onPause, so updates that
        // arrive while paused are not applied.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranotix.presence.action.UPDATE_AVAILABLE_TICKETS");
        LocalBroadcastManager.getInstance(context).registerReceiver(ticketsUpdateReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        Context context = getContext();
        if (context == null) {
            return ;
        }

        LocalBroadcastManager.getInstance(context).unregisterReceiver(ticketsUpdateReceiver);
    }

    @Override
    public void displayTickets(List<TmxEventTicketsResponseBody.EventTicket> tickets, int startPosition) {
        // A new adapter is built on each call and uses the child fragment manager, so the page
        // fragments belong to this fragment.
        mAdapter = new BarcodeTicketPager(getChildFragmentManager(), tickets);
        mVpEventTicketBarcodes.setAdapter(mAdapter);
        // setCurrentItem runs after setAdapter so the index applies to the new list; ViewPager
        // clamps it to the item count.
        mVpEventTicketBarcodes.setCurrentItem(startPosition);
    }

    @Override
    public void displayBackgroundImage(String imageUrl, int vipColor) {
        // The page index is read from the pager itself, so it reflects a setCurrentItem made just
        // before in displayTickets.
        mOnBackgroundChangeListener.onBackgroundChanged(imageUrl, vipColor, getViewPager().getCurrentItem());
    }

    @Override
    public ViewPager getViewPager() {
        return mVpEventTicketBarcodes;
    }

    private final BroadcastReceiver ticketsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter admits only this one.
            if (intent == null || intent.getAction() == null
                    || !intent.getAction().equals("com.dranotix.presence.action.UPDATE_AVAILABLE_TICKETS")) {
                return;
            }

            Bundle bundle = intent.getBundleExtra("extras");
            if (bundle == null) {
                return;
            }

            // The broadcast carries only a file name inside the "extras" bundle; the tickets are
            // reloaded from it the same way as in onCreate.
            String ticketsFileName = bundle.getString("event_tickets");
            if (TextUtils.isEmpty(ticketsFileName)) {
                Log.e(TAG, "Error retrieving file name where event tickets are stored.");
                return;
            }
            List<TmxEventTicketsResponseBody.EventTicket> eventTickets = CommonUtils.retrieveTicketList(
                    TmxTicketBarcodePagerView.this.getContext(), ticketsFileName);
            // An empty reload is ignored and the current pages are left as they are. A null
            // presenter means the fragment was created without arguments.
            if (eventTickets.isEmpty() || mPresenter == null) {
                return;
            }
            // The current page is passed along so the pager stays on the same index after the list
            // is replaced.
            mPresenter.swapTickets(eventTickets, mVpEventTicketBarcodes.getCurrentItem());
        }
    };

    /**
     * Pager adapter over the list it was built with; each page is a TmxTicketBarcodeView made from
     * one ticket.
     */
    private class BarcodeTicketPager extends FragmentStatePagerAdapter {
        private List<TmxEventTicketsResponseBody.EventTicket> availableTickets;

        BarcodeTicketPager(FragmentManager fm, List<TmxEventTicketsResponseBody.EventTicket> tickets) {
            super(fm);
            availableTickets = tickets;

        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Each page receives its ticket as a Serializable inside its own bundle.
            bundle.putSerializable("ticket_info_object_key", availableTickets.get(position));
            return TmxTicketBarcodeView.newInstance(bundle);
        }

        /**
         * The ViewPager calls this for each live page on notifyDataSetChanged. Each page is given
         * the ticket at the pager's current item, and the default result keeps the page where it
         * is.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            ((TmxTicketBarcodeView) object).updateTickets(
                    availableTickets.get(mVpEventTicketBarcodes.getCurrentItem()));
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return availableTickets != null ? availableTickets.size() : 0;
        }
    }
}
