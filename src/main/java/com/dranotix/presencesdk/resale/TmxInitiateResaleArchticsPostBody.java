/*
 * Gson body for starting a resale through Archtics: ticket ids, pricing and payout settings, the
 * event, seat descriptions, and a section to row to ticket tree. toJson uses a default Gson, so
 * null fields are omitted while empty lists are written as [].
 */
package com.dranotix.presencesdk.resale;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class TmxInitiateResaleArchticsPostBody {

    /**
     * Null by default, unlike the other lists, so "ticket_ids" is left out unless a list is
     * assigned.
     */
    @SerializedName("ticket_ids")
    @Nullable
    public List<String> mTicketIds = null;
    @SerializedName("pricing_model")
    @Nullable
    public String mPricingModel;
    /**
     * Primitives are always written; an unset offset goes out as 0 and an unset splits flag as
     * false.
     */
    @SerializedName("expiration_offset")
    public int mExpirationOffset;
    @SerializedName("payout_method")
    @Nullable
    public String mPayoutMethod;
    @SerializedName("is_allow_splits")
    public boolean mIsAllowSplits;
    @SerializedName("payout_price")
    @Nullable
    public PayoutPrice mPayoutPrice = new PayoutPrice();
    @SerializedName("event")
    @Nullable
    public Event mEvent = new Event();
    @SerializedName("seat_descriptions")
    @Nullable
    public List<SeatDescription> mSeatDescriptions = new ArrayList<>();
    /**
     * Final, so callers fill it with add rather than replacing it; each Section holds its Row list
     * and each Row holds its Ticket list.
     */
    @SerializedName("sections")
    @Nullable
    public final List<Section> mSections = new ArrayList<>();

    /**
     * A null body serializes to the string "null".
     */
    @Nullable
    public static String toJson(TmxInitiateResaleArchticsPostBody body) {
        return new Gson().toJson(body);
    }

    public static final class PayoutPrice {

        @SerializedName("amount")
        @Nullable
        public String mAmount;
        @SerializedName("currency")
        @Nullable
        public String mCurrency;
    }

    public static final class Event {

        @SerializedName("event_id")
        @Nullable
        public String mEventId;
    }

    public static final class SeatDescription {

        @SerializedName("description")
        @Nullable
        public String mDescription;
        @SerializedName("is_required")
        public boolean mIsRequired;
    }

    public static final class Section {

        @SerializedName("section_name")
        @Nullable
        public String mSectionName;
        @SerializedName("rows")
        @Nullable
        public final List<Row> mRows = new ArrayList<>();
    }

    public static final class Row {

        @SerializedName("row_name")
        @Nullable
        public String mRowName;
        @SerializedName("tickets")
        @Nullable
        public List<Ticket> mTickets = new ArrayList<>();
    }

    public static final class Ticket {

        @SerializedName("ticket_id")
        @Nullable
        public String mTicketId;
    }
}
