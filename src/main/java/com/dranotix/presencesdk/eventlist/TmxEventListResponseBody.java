/*
 * Maps the JSON of an event-list response onto Java objects through Gson: a top-level body holding
 * a links object and a list of events, where each event nests its date, image, venue (with address
 * and location), attraction and host orders. fromJson builds the whole tree in one call, matching
 * JSON keys through the @SerializedName annotations rather than the field names. Callers read the
 * result through getEvents and then the getters on TmEvent, Venue and EventImage. A key that is
 * present with a null value leaves a reference field null, which is why most fields are marked
 * @Nullable and read with null checks.
 */
package com.dranotix.presencesdk.eventlist;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TmxEventListResponseBody {

    private static final String KEY_NAME = "name";
    /**
     * Default value of TmEvent.memberIdFilter when no member_id_filter value replaces it;
     * package-visible so other classes in this package can compare against it.
     */
    static final String MEMBER_ID_FOR_HOST = "*HOST*";

    @SerializedName("_links")
    @Nullable
    Link mLink = new Link();
    /**
     * Can be null when the JSON gives events as null, so getEvents checks it before copying.
     */
    @SerializedName("events")
    @Nullable
    List<TmEvent> mEvents = new ArrayList<>();

    TmxEventListResponseBody() {

    }

    @Nullable
    static TmxEventListResponseBody fromJson(String json) {
        // Builds a Gson with default settings on each call and fills this class and all nested
        // types from the text. Gson returns null for null input, so callers must check the result,
        // and malformed JSON throws Gson's JsonSyntaxException to the caller.
        return new GsonBuilder().create().fromJson(json, TmxEventListResponseBody.class);
    }

    /**
     * Always returns a new ArrayList and never null: a shallow copy of mEvents, or an empty list
     * when mEvents is null. Callers can add or remove entries without changing this body, but the
     * TmEvent objects inside are shared.
     */
    public List<TmEvent> getEvents() {
        if (mEvents != null) {
            return new ArrayList<>(mEvents);
        } else {
            return new ArrayList<>();
        }
    }


    /**
     * Holds the _links object's self reference; the same type is used for the body's links and for
     * each event's links.
     */
    class Link implements Serializable {

        @SuppressWarnings("unused")
        static final long serialVersionUID = 483512842904273L;

        @SerializedName("self")
        @Nullable
        Self mSelf = new Self();

        private class Self implements Serializable {

            @SuppressWarnings("unused")
            static final long serialVersionUID = 483512842904274L;

            @SerializedName("href")
            @Nullable
            String mHref;
        }
    }

    /**
     * Image data for one event; only the URL has a getter, so the size, id and name fields are
     * read only from this package.
     */
    public class EventImage implements Serializable {

        @SuppressWarnings("unused")
        static final long serialVersionUID = 483512842904276L;

        @SerializedName("height")
        int mHeight;
        @SerializedName("image_id")
        @Nullable
        String mImageId;
        @SerializedName("width")
        int mWidth;
        @SerializedName("url")
        @Nullable
        String mUrl;
        @SerializedName("name")
        @Nullable
        String mName;

        public String getEventImageUrl() {
            return mUrl;
        }
    }


    /**
     * Venue of an event; the address parts are combined by getVenueAddress instead of being
     * returned one by one.
     */
    public class Venue implements Serializable {

        @SuppressWarnings("unused")
        static final long serialVersionUID = 483512842904277L;

        @SerializedName("address")
        @Nullable
        Address mAddress = new Address();

        @SerializedName("geolocation")
        @Nullable
        GeoLocation mGeoLocation = new GeoLocation();

        @SerializedName("name")
        @Nullable
        String mName;

        @SerializedName("venue_id")
        @Nullable
        String mVenuId;

        @SerializedName("timezone")
        @Nullable
        public String mTimeZone;

        Venue() {

        }

        String getVenueName() {
            return mName;
        }

        /**
         * Joins city, region and country in that order, skipping any part that is null or empty,
         * and returns an empty string when there is no address object. For example, city "Austin",
         * region null and country "US" gives "Austin US", and all three empty gives "".
         */
        String getVenueAddress() {
            if (mAddress == null) {
                return "";
            }

            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(mAddress.mCity)) {
                sb.append(mAddress.mCity);
            }

            if (!TextUtils.isEmpty(mAddress.mRegion)) {
                // A space is added only when the builder already holds text, so skipped parts
                // never leave a leading or doubled space.
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(mAddress.mRegion);
            }

            if (!TextUtils.isEmpty(mAddress.mCountry)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(mAddress.mCountry);
            }

            return sb.toString();
        }

        /**
         * Private, read only by getVenueAddress.
         */
        private class Address implements Serializable {

            @SuppressWarnings("unused")
            static final long serialVersionUID = 483512842904278L;

            @SerializedName("city")
            @Nullable
            String mCity;

            @SerializedName("region")
            @Nullable
            String mRegion;

            @SerializedName("country")
            @Nullable
            String mCountry;
        }

        /**
         * Latitude and longitude are parsed as floats and default to 0 when absent, while altitude
         * is kept as the raw JSON string.
         */
        private class GeoLocation implements Serializable {

            @SuppressWarnings("unused")
            static final long serialVersionUID = 483512842904279L;

            @SerializedName("latitude")
            float mLatitude;
            @SerializedName("longitude")
            float mLongitude;
            @SerializedName("altitude")
            String mAltitude;
        }
    }


    /**
     * The only static nested type here, so it can be created without an outer
     * TmxEventListResponseBody instance. Its fields are public for direct reads, and its primitive
     * fields (duration and the boolean flags) default to 0 or false when their keys are missing.
     */
    public static class EventDate implements Serializable {

        @SuppressWarnings("unused")
        static final long serialVersionUID = 483512842904275L;

        @SerializedName("datetime")
        @Nullable
        public String mDateTime;

        @SerializedName("date")
        @Nullable
        public String mDate;

        @SerializedName("time")
        @Nullable
        public String mTime;

        @SerializedName("timezone")
        @Nullable
        public String mTimeZone;

        @SerializedName("datetime_utc")
        @Nullable
        public String mDateTimeUtc;

        @SerializedName("datetime_offset")
        @Nullable
        public String mDateTimeOffset;

        @SerializedName("status")
        @Nullable
        public String mStatus;

        @SerializedName("duration")
        public long mDuration;

        @SerializedName("date_override_text")
        public String mDateOverrideText;

        /**
         * Paired with mDateOverrideText, as has_time_override is with mTimeOverrideText; each flag
         * and its text are parsed from separate keys, so one can be set without the other.
         */
        @SerializedName("has_date_override")
        public boolean mHasDateOverride;

        @SerializedName("time_override_text")
        public String mTimeOverrideText;

        @SerializedName("has_time_override")
        public boolean mHasTimeOverride;

        @SerializedName("multi_day")
        public boolean mIsMultiDayEvent;

        /**
         * The end-time keys use camel case (endDatetime_utc, endDate and so on), unlike the
         * snake-case start keys above, so the annotations must match them exactly.
         */
        @SerializedName("endDatetime_utc")
        @Nullable
        public String mEndDatetimeUtc;

        @SerializedName("endDatetime_offset")
        @Nullable
        public String mEndDateTimeOffset;

        @SerializedName("endTime")
        @Nullable
        public String mEndTime;

        @SerializedName("endDate")
        @Nullable
        public String mEndDate;

        @SerializedName("endApproximate")
        public boolean endApproximate;

        @SerializedName("endDatetime")
        @Nullable
        public String mEndDateTime;

    }


    class Attraction implements Serializable {

        @SuppressWarnings("unused")
        static final long serialVersionUID = 483512842903216433L;

        @SerializedName("url")
        @Nullable
        String mUrl;

        @SerializedName("locale")
        @Nullable
        String mLocale;

        @SerializedName("id")
        @Nullable
        String mId;

        @SerializedName("name")
        @Nullable
        String mName;

        @SerializedName("test")
        boolean mTest;

        @SerializedName("type")
        @Nullable
        String mType;
    }


    /**
     * One host order for an event, with its status and three order ids, all public strings.
     */
    public class HostOrder implements Serializable {

        @SuppressWarnings("unused")
        static final long serialVersionUID = 4835128422848216433L;

        @SerializedName("order_status")
        @Nullable
        public String mOrderStatus;

        @SerializedName("order_id")
        @Nullable
        public String mOrderId;

        @SerializedName("legacy_order_id")
        @Nullable
        public String mLegacyOrderId;

        @SerializedName("display_order_id")
        @Nullable
        public String mDisplayOrderId;

    }

    /**
     * One event entry from the list. Besides plain getters, it has setters for the ticket,
     * transfer and resale counts, so callers can replace the parsed counts after loading.
     */
    public class TmEvent implements Serializable {

        @SuppressWarnings("unused")
        static final long serialVersionUID = 483512842904272L;

        /**
         * Starts as MEMBER_ID_FOR_HOST until member_id_filter replaces it.
         */
        @SerializedName("member_id_filter")
        String memberIdFilter = MEMBER_ID_FOR_HOST;

        @SerializedName("host_order_ids")
        @Nullable
        List<String> mHostOrderIds = new ArrayList<>();

        @SerializedName("host_orders")
        @Nullable
        public List<HostOrder> mHostOrders = new ArrayList<>();

        @SerializedName("_links")
        @Nullable
        Link mLink = new Link();

        @SerializedName("event_date")
        @Nullable
        EventDate mEventDate = new EventDate();

        @SerializedName("event_image")
        @Nullable
        EventImage mEventImage = new EventImage();

        @SerializedName("attraction")
        @Nullable
        Attraction mAttraction = new Attraction();

        @SerializedName("venue")
        @Nullable
        Venue mVenue = new Venue();

        @SerializedName("description")
        @Nullable
        String mDescription;

        @SerializedName("_large")
        @Nullable
        String mLarge;

        @SerializedName("event_code")
        @Nullable
        String mEventCode;

        /**
         * The JSON key event_id is stored in mArchticsEventId, which getArchticsEventId returns;
         * it is separate from the private archticsEventId field.
         */
        @SerializedName("event_id")
        @Nullable
        public String mArchticsEventId;

        @SerializedName("archtics_event_code")
        @Nullable
        public String mArchticsEventCode;

        @SerializedName("name")
        @Nullable
        String mName;

        /**
         * Private, and read only through isPastEvent.
         */
        @SerializedName("past_event")
        private boolean mPastEvent;

        @SerializedName("host_event")
        boolean mHostEvent;

        @SerializedName("host_event_id")
        @Nullable
        public String mHostEventId;

        @SerializedName("hostOrderModel")
        @Nullable
        String mHostOrderModel;

        @SerializedName("event_status")
        @Nullable
        String mEventStatus;

        @SerializedName("event_type_name")
        @Nullable
        String mEventTypeName;

        /**
         * The count_* keys are parsed as ints and are 0 when missing; each one listed here has
         * both a getter and a setter.
         */
        @SerializedName("count_ticket")
        int mTicketCount;

        @SerializedName("count_transfer")
        int mTransferCount;

        @SerializedName("third_party_resale")
        boolean mThirdPartyResale;

        /**
         * The JSON key contains a hyphen (count_transfer-complete), unlike the other count keys.
         */
        @SerializedName("count_transfer-complete")
        int mTransferCompleteCount;

        @SerializedName("count_resale_sold")
        int mResaleSoldCount;

        @SerializedName("count_resale")
        int mResaleCount;

        @SerializedName("last_update")
        long lastUpdate;

        /**
         * Filled from the unique_id key and returned by getTapEventId.
         */
        @SerializedName("unique_id")
        @Nullable
        public String tapEventId;

        @SerializedName("series_master")
        boolean seriesMaster;

        @SerializedName("series_child")
        boolean seriesChild;

        private String archticsEventId;

        TmEvent() {

        }

        /**
         * Returns the list itself, not a copy, so changes made by a caller show up in this event.
         */
        public List<HostOrder> getHostOrders() {
            return mHostOrders;
        }

        public boolean isPastEvent() {
            return mPastEvent;
        }

        public String getEventName() {
            return mName;
        }

        public String getEventCode() {
            return mEventCode;
        }

        public boolean isHostEvent() {
            return mHostEvent;
        }

        public Venue getVenue() {
            return mVenue;
        }

        public EventImage getEventImage() {
            return mEventImage;
        }

        /**
         * Returns mHostOrderIds directly, like getHostOrders; it is declared final, so a subclass
         * cannot override it.
         */
        public final List<String> getEventOrderIds() {
            return mHostOrderIds;
        }

        public String getHostEventId() {
            return mHostEventId;
        }

        public String getArchticsEventId() {
            return mArchticsEventId;
        }

        public int getTicketCount() {
            return mTicketCount;
        }

        public void setTicketCount(int ticketCount) {
            mTicketCount = ticketCount;
        }

        public int getTransferCount() {
            return mTransferCount;
        }

        public void setTransferCount(int transferCount) {
            mTransferCount = transferCount;
        }

        public int getResaleSoldCount() {
            return mResaleSoldCount;
        }

        public void setResaleSoldCount(int resaleSoldCount) {
            mResaleSoldCount = resaleSoldCount;
        }

        public int getTransferCompleteCount() {
            return mTransferCompleteCount;
        }

        public void setTransferCompleteCount(int transferCompleteCount) {
            mTransferCompleteCount = transferCompleteCount;
        }

        public int getResaleCount() {
            return mResaleCount;
        }

        public void setResaleCount(int resaleCount) {
            mResaleCount = resaleCount;
        }

        /**
         * Replaces the last_update value parsed from JSON.
         */
        public void setLastUpdate(long lastUpdate) {
            this.lastUpdate = lastUpdate;
        }

        public String getTapEventId() {
            return tapEventId;
        }

        public boolean isSeriesChild() {
            return seriesChild;
        }
    }

}
