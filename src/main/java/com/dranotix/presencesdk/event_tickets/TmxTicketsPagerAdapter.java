/*
 * Supplies a pager with one TmxSingleTicketView per ticket. It keeps a private copy of the ticket
 * list, the two access tokens and a loading flag, and getItem packs all of them into each page's
 * bundle. swapData and setTicketsLoading change that state and call notifyDataSetChanged. Together
 * with getItemPosition returning POSITION_NONE, this makes the pager throw away its pages and
 * build new ones. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the
 * resumed state.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;

import java.util.ArrayList;
import java.util.List;

/**
 * One {@link TmxSingleTicketView} page per ticket. Pages are rebuilt whenever the data or the
 * loading state changes.
 */
class TmxTicketsPagerAdapter extends FragmentStatePagerAdapter {

    private List<EventTicket> mTickets;
    private final String mHostAccessToken;
    private final String mArchticsAccessToken;
    private boolean mIsLoading;

    TmxTicketsPagerAdapter(FragmentManager fm, @Nullable List<EventTicket> tickets, String hostAccessToken,
                           String archticsAccessToken, boolean isLoading) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is copied, so a caller changing its own list cannot alter getCount between
        // notifications; a null list becomes empty, and the count is then 0.
        mTickets = tickets == null ? new ArrayList<EventTicket>() : new ArrayList<>(tickets);
        mHostAccessToken = hostAccessToken;
        mArchticsAccessToken = archticsAccessToken;
        mIsLoading = isLoading;
    }

    /**
     * Copies the list, so the caller may go on changing its own.
     */
    void swapData(@Nullable List<EventTicket> tickets) {
        mTickets = tickets == null ? new ArrayList<EventTicket>() : new ArrayList<>(tickets);
        notifyDataSetChanged();
    }

    void setTicketsLoading(boolean isLoading, Context context) {
        // Notifies only on a real change, so repeated calls with the same flag do not rebuild the
        // pages.
        if (mIsLoading != isLoading) {
            mIsLoading = isLoading;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Each page gets a snapshot of the tokens and the loading flag as they are when it is
        // created; "page_position" is the ticket's index in the list.
        bundle.putSerializable("ticket_info_object_key", mTickets.get(position));
        bundle.putInt("page_position", position);
        bundle.putBoolean("is_loading", mIsLoading);
        bundle.putString("host_access_token", mHostAccessToken);
        bundle.putString("archtics_access_token", mArchticsAccessToken);
        return TmxSingleTicketView.newInstance(bundle);
    }

    @Override
    public int getCount() {
        return mTickets.size();
    }

    /**
     * Forces every page to be recreated on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
