/*
 * Loads and holds resale posting policies for a set of tickets, derives minimum, maximum and
 * guidance prices from them, and requests a paid price for a chosen listing value. The constructor
 * reads ticket ids, the current price and any policies already fetched from a Bundle, then decides
 * whether the tickets belong to the HOST or the ARCHTICS backend. That choice sets the HTTP
 * method, request body, token header and response parser. getPostingPolicy queues a request whose
 * result returns through onResponse or onError, which store the parsed list, recompute prices and
 * notify PostingPolicyListener objects. getPaidPrice posts a body built from the stored policies
 * and reports through PaidPriceListener objects, while the policy lists, refresh flag and listener
 * lists are static and shared by every instance.
 */
package com.dranotix.presencesdk.resale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resale helper that loads and stores posting policies and paid prices.
 */
class TmxResalePriceModel implements TmxNetworkRequestListener {
    /**
     * Bundle keys under which a caller may pass already-fetched policy lists as parcelable
     * ArrayLists, letting the constructor skip a network round trip.
     */
    private static final String ARCHTICS_POSTING_POLICY_KEY = "archtics_posting_pollicy_key";
    private static final String HOST_POSTING_POLICY_KEY = "host_posting_pollicy_key";
    /**
     * Bundle key for the current listing price text, read into mCurValue by the constructor.
     */
    static final String PRICE_KEY = "price_key";
    static final String DESCRIPTION_KEY = "description_key";

    private Context mContext;
    private TmxNetworkRequestQueue mRequestQueue;
    private List<TmxEventTicketsResponseBody.EventTicket> mEventTickets;
    /**
     * True when any ticket is a HOST ticket; it selects POST versus GET, the token header and the
     * parser for every request this model sends.
     */
    private boolean mIsHostEvent;
    /**
     * Fallback bounds kept until a policy supplies amounts; stored as strings because policy
     * amounts arrive as strings and setHostMaxMinPrice parses them with Float.parseFloat.
     */
    private String mMinPrice = "20";
    private String mMaxPrice = "100";
    private String mPriceGuidance;
    /**
     * Listing price text; getPaidPrice normalizes it with the default locale, and
     * constructPaidPriceUrl sends it as the listingPrice query value.
     */
    private String mCurValue;

    /**
     * Static, so every instance sees the same lists; the setters replace the list reference
     * outright, and each constructor resets both to empty.
     */
    private static List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy>
            mTmxResalePostingPolicyArchticsResponseBody = new ArrayList<>();
    private static List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy>
            mTmxResalePostingPolicyHostResponseBody = new ArrayList<>();
    /**
     * Set when a posting-policy request is queued and cleared by onResponse or onError, so
     * isRefreshingPostingPolicy reports an in-flight request across all instances.
     */
    private static AtomicBoolean mRefreshingPostingPolicy = new AtomicBoolean(false);

    private static final String TAG = TmxResalePriceModel.class.getSimpleName();
    /**
     * Listeners are held weakly so an otherwise unreachable listener can be collected; the
     * copy-on-write list lets the notify loops iterate while other code registers or unregisters.
     */
    private static List<WeakReference<PostingPolicyListener>> mPostingPolicyListenersList =
                                                            new CopyOnWriteArrayList<>();

    static void addPostingPolicyListener(PostingPolicyListener listener) {
        CommonUtils.registerListenerWeakReference(mPostingPolicyListenersList, listener);
    }

    static void removePostingPolicyListener(PostingPolicyListener listener) {
        CommonUtils.unregisterListenerWeakReference(mPostingPolicyListenersList, listener);
    }

    /**
     * Runs right after a policy request is queued; entries whose referent has been collected are
     * skipped.
     */
    void notifyStartLoadingPostingPolicy() {
        if (mPostingPolicyListenersList == null) return;
        for (WeakReference<PostingPolicyListener> policyListener : mPostingPolicyListenersList) {
            if (policyListener.get() != null) policyListener.get().onStartLoadingPostingPolicy();
        }
    }

    /**
     * Routes to the HOST or ARCHTICS callback by the flag, called from onResponse only after
     * prices are recomputed, so listeners reading getMinPrice or getMaxPrice see the new values.
     */
    void notifyReceivedPolicy(boolean isHostPolicy) {
        if (mPostingPolicyListenersList == null) return;
        for (WeakReference<PostingPolicyListener> policyListener : mPostingPolicyListenersList) {
            if (policyListener.get() != null) {
                PostingPolicyListener listener = policyListener.get();
                if (isHostPolicy) listener.onReceivedHostPolicy();
                else listener.onReceivedArchticsPolicy();
            }
        }
    }

    /**
     * Error counterpart of notifyReceivedPolicy, fed by onError with either the network error code
     * or -1 for an empty or unparsable response.
     */
    void notifyReceivedPolicyError(boolean isHostPolicy, int error, String errorString) {
        if (mPostingPolicyListenersList == null) return;
        for (WeakReference<PostingPolicyListener> policyListener : mPostingPolicyListenersList) {
            if (policyListener.get() != null) {
                PostingPolicyListener listener = policyListener.get();
                if (isHostPolicy) listener.onReceivedHostPolicyError(error, errorString);
                else listener.onReceivedArchticsPolicyError(error, errorString);
            }
        }
    }

    /**
     * Reads the shared flag, so it reflects a request started by any instance, not only this one.
     */
    static boolean isRefreshingPostingPolicy() { return mRefreshingPostingPolicy.get(); }

    /**
     * Callbacks for the posting-policy request lifecycle: one start event, then exactly one of the
     * success or error callbacks matching the backend in use.
     */
    interface PostingPolicyListener {
        void onStartLoadingPostingPolicy();
        void onReceivedHostPolicy();
        void onReceivedArchticsPolicy();
        void onReceivedHostPolicyError(int error, String errorString);
        void onReceivedArchticsPolicyError(int error, String errorString);
    }

    /**
     * Separate weak listener list for the paid-price request, shared statically like the policy
     * listeners.
     */
    private static List<WeakReference<PaidPriceListener>> mListedPriceListenersList =
            new CopyOnWriteArrayList<>();

    static void addListedPriceListener(PaidPriceListener listener) {
        CommonUtils.registerListenerWeakReference(mListedPriceListenersList, listener);
    }

    static void removeListedPriceListener(PaidPriceListener listener) {
        CommonUtils.unregisterListenerWeakReference(mListedPriceListenersList, listener);
    }

    void notifyPaidPriceLoaded(String price) {
        for (WeakReference<PaidPriceListener> resaleListenerRef : mListedPriceListenersList) {
            PaidPriceListener listener = resaleListenerRef.get();
            if (listener != null) {
                listener.onPaidPriceLoaded(price);
            }
        }
    }

    /**
     * Called both for Volley failures and for a successful response with no usable amount, which
     * is wrapped as a VolleyError.
     */
    void notifyPaidPriceError(VolleyError err) {
        for (WeakReference<PaidPriceListener> resaleListenerRef : mListedPriceListenersList) {
            if (resaleListenerRef == null) continue;
            PaidPriceListener listener = resaleListenerRef.get();
            if (listener != null) {
                listener.onPaidPriceError(err);
            }
        }
    }

    /**
     * Receives the outcome of getPaidPrice: a non-zero amount string on success, or a VolleyError
     * otherwise.
     */
    interface PaidPriceListener {
        void onPaidPriceLoaded(String price);
        void onPaidPriceError(VolleyError err);
    }

    TmxResalePriceModel(Context context, Bundle bundle) {
        initTmxResalePriceModel(context, bundle);
    }

    /**
     * Resets the shared policy lists before reading the Bundle, so policies left by an earlier
     * instance never leak into this one unless passed in again.
     */
    private void initTmxResalePriceModel (Context context, Bundle bundle) {
        mTmxResalePostingPolicyArchticsResponseBody = new ArrayList<>();
        mTmxResalePostingPolicyHostResponseBody = new ArrayList<>();

        mContext = context;
        mRequestQueue = TmxNetworkRequestQueue.getInstance(mContext);

        // With no Bundle, mEventTickets stays null; getPaidPrice then returns at once and
        // getRequestUrl adds no query parameters.
        if (bundle == null) return;
        @SuppressWarnings("ConstantConditions")
        String resaleTicketIds = bundle.getString("resale_tickets");
        // The "resale_tickets" string is resolved to ticket objects by CommonUtils, and the host
        // decision is taken from that list.
        mEventTickets = CommonUtils.retrieveTicketList(mContext, resaleTicketIds);
        mIsHostEvent = checkHostEvent(mEventTickets);
        mCurValue = bundle.getString(PRICE_KEY);

        // Policies passed in the Bundle are installed and turned into prices immediately, the same
        // way onResponse handles a fetched list.
        ArrayList<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> hostPostingPolicyBody =
                bundle.getParcelableArrayList(HOST_POSTING_POLICY_KEY);
        if (hostPostingPolicyBody != null) {
            setHostPostingPolicy(hostPostingPolicyBody);
            setHostMaxMinPrice();
        }

        ArrayList<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> archticsPostingPolicyBody =
                bundle.getParcelableArrayList(ARCHTICS_POSTING_POLICY_KEY);
        // Only the ARCHTICS list carries market guidance, so guidance is derived only on this
        // branch.
        if (archticsPostingPolicyBody != null) {
            setArchticsPostingPolicy(archticsPostingPolicyBody);
            setArchticsMaxMinPrices();
            setArchticsPricesGuidance();
        }
    }

    void setCurValue(String curValue) {
        mCurValue = curValue;
    }

    String getCurValue() {
        return mCurValue;
    }

    /**
     * Read-only view of the current shared list; a later setter swaps the list rather than
     * changing this view.
     */
    synchronized static List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy>
                                                        getHostPostingPolicy() {
        return Collections.unmodifiableList(mTmxResalePostingPolicyHostResponseBody);
    }

    synchronized static List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy>
                                                        getArchticsPostingPolicy() {
        return Collections.unmodifiableList(mTmxResalePostingPolicyArchticsResponseBody);
    }

    /**
     * Replaces the shared static list reference, so every instance now reads this list.
     */
    synchronized void setHostPostingPolicy(List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> hostPostingPolicy) {
        mTmxResalePostingPolicyHostResponseBody = hostPostingPolicy;
    }

    synchronized void setArchticsPostingPolicy(List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> archticsPostingPolicy) {
        mTmxResalePostingPolicyArchticsResponseBody = archticsPostingPolicy;
    }

    /**
     * Scans every policy without stopping, so the last policy carrying a non-null amount sets each
     * bound; min and max can come from different policies.
     */
    synchronized void setArchticsMaxMinPrices() {
        for (TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy postingPolicy : mTmxResalePostingPolicyArchticsResponseBody) {
            if (postingPolicy.mPostingPolicy != null) {
                if (postingPolicy.mPostingPolicy.mMinimumPrice != null && postingPolicy.mPostingPolicy.mMinimumPrice.mAmount != null) {
                    mMinPrice = postingPolicy.mPostingPolicy.mMinimumPrice.mAmount;
                }
                if (postingPolicy.mPostingPolicy.mMaximumPrice != null && postingPolicy.mPostingPolicy.mMaximumPrice.mAmount != null) {
                    mMaxPrice = postingPolicy.mPostingPolicy.mMaximumPrice.mAmount;
                }
            }
        }
    }

    /**
     * Unlike the ARCHTICS version, this stops at the first policy after which both bounds are
     * positive and differ.
     */
    synchronized void setHostMaxMinPrice() {
        for (TmxResalePostingPolicyHostResponseBody.HostPostingPolicy postingPolicy : mTmxResalePostingPolicyHostResponseBody) {
            if (postingPolicy.mPostingPolicy != null) {
                if (postingPolicy.mPostingPolicy.mMinimumPrice != null && postingPolicy.mPostingPolicy.mMinimumPrice.mAmount != null) {
                    mMinPrice = postingPolicy.mPostingPolicy.mMinimumPrice.mAmount;
                }
                if (postingPolicy.mPostingPolicy.mMaximumPrice != null && postingPolicy.mPostingPolicy.mMaximumPrice.mAmount != null) {
                    mMaxPrice = postingPolicy.mPostingPolicy.mMaximumPrice.mAmount;
                }
            }
            // Example: policies [min "0", max "0"] then [min "25", max "150"] — the first leaves 0
            // and 0, which fails the check, and the second gives 25 and 150 and ends the loop. The
            // defaults 20 and 100 already pass, so a policy that leaves both bounds untouched also
            // ends the loop. Values that are not numeric make Float.parseFloat throw
            // NumberFormatException.
            if (Float.parseFloat(mMinPrice) > 0 && Float.parseFloat(mMaxPrice) > 0
                    && !mMinPrice.equalsIgnoreCase(mMaxPrice)) {
                break;
            }
        }
    }

    /**
     * Last policy with a market sell price wins; if none has one, mPriceGuidance keeps its
     * previous value, null on a new instance.
     */
    synchronized void setArchticsPricesGuidance() {
        for (TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy marketOptions : mTmxResalePostingPolicyArchticsResponseBody) {
            if (marketOptions.mMarketSellPrice != null) {
                mPriceGuidance = marketOptions.mMarketSellPrice.mAmount;
            }
        }
    }

    String getMinPrice() {
        return mMinPrice;
    }

    String getMaxPrice() {
        return mMaxPrice;
    }

    String getPriceGuidance() {
        return mPriceGuidance;
    }

    /**
     * Returns true as soon as one ticket is a HOST ticket, so a mixed list counts as a HOST event;
     * an empty list gives false.
     */
    private boolean checkHostEvent(List<TmxEventTicketsResponseBody.EventTicket> eventTickets) {
        for (TmxEventTicketsResponseBody.EventTicket eventTicket : eventTickets) {
            if (eventTicket.mIsHostTicket) return true;
        }

        return false;
    }

    /**
     * Turns each ticket into one id or, for a listed bundle of more than one, into one id per
     * seat; order follows the input list.
     */
    private List<String> getUnbundledTicketIds(List<TmxEventTicketsResponseBody.EventTicket> eventTickets) {
        List<String> unbundledTicketIds = new ArrayList<>();

        for (TmxEventTicketsResponseBody.EventTicket eventTicket : eventTickets) {
            // Only tickets listed as more than one seat are expanded; all others are passed
            // through unchanged.
            if (eventTicket.mResaleListedCount > 1) {
                int unbundledNeeded = eventTicket.mResaleListedCount;

                String[] tokens = null;
                if (eventTicket.mTicketId != null) {
                    tokens = eventTicket.mTicketId.split(Pattern.quote("."));
                }

                // Ids that are null or do not split into exactly four dot-separated parts cannot
                // be expanded, so the id is kept as-is once rather than repeated.
                if (tokens == null || tokens.length != 4) {
                    unbundledTicketIds.add(eventTicket.mTicketId);
                } else {
                    // Expand a bundled ticket id into consecutive seat ids
                    for (int i = 0; i < unbundledNeeded; i++) {
                        // The fourth part must be an integer seat number; Integer.parseInt throws
                        // NumberFormatException otherwise.
                        int seat = Integer.parseInt(tokens[3]) + i;
                        // Example: id "A.B.C.12" listed as 3 gives "A.B.C.12", "A.B.C.13" and
                        // "A.B.C.14" — everything up to the last dot is kept and the seat number
                        // is increased by i.
                        String unbundledId = eventTicket.mTicketId.substring(0,
                                eventTicket.mTicketId.lastIndexOf(".") + 1)
                                + seat;
                        unbundledTicketIds.add(unbundledId);
                    }
                }

            } else {
                unbundledTicketIds.add(eventTicket.mTicketId);
            }

        }

        return unbundledTicketIds;
    }

    /**
     * HOST requests are a POST with a JSON body, and ARCHTICS requests are a GET with an empty
     * body; the two booleans passed to the constructor mirror the enable calls made below.
     */
    void getPostingPolicy() {
        String url = getRequestUrl();
        String postParam = mIsHostEvent ? getRequestBody() : "";

        TmxNetworkRequest tmxNetworkRequest =
                new TmxNetworkRequest(
                        mContext,
                        mIsHostEvent ? Request.Method.POST : Request.Method.GET,
                        url,
                        postParam,
                        mIsHostEvent,
                        !mIsHostEvent,
                        new TmxNetworkResponseListener(this),
                        new TmxNetworkResponseErrorListener(this)
                ) {
                    // Tokens are fetched from TokenManager when headers are built, so a token
                    // refreshed between queuing and sending is still used.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = super.getHeaders();
                        if (headers == null) headers = new HashMap<>();

                        // If no login API instance exists, returns null headers instead of the map
                        // built so far.
                        if (TMLoginApi.getInstance(mContext) == null) {
                            Log.d(TAG, "Failed to create login api instance.");
                            return null;
                        }

                        // Only the header for the chosen backend is sent, matching the single
                        // backend enabled on the request.
                        if (mIsHostEvent) {
                            headers.put("Access-Token-Host",
                                    TokenManager.getInstance(mContext)
                                            .getAccessToken(TMLoginApi.BackendName.HOST));
                        } else {
                            headers.put("Access-Token-Archtics",
                                    TokenManager.getInstance(mContext)
                                    .getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                        }

                        return headers;
                    }
                };
        // The tag allows requests of this kind to be identified in the shared queue.
        tmxNetworkRequest.enableHostRequest(mIsHostEvent);
        tmxNetworkRequest.enableArchticsRequest(!mIsHostEvent);
        tmxNetworkRequest.setTag(RequestTag.GET_RESELL_POLICY);

        mRequestQueue.addNewRequest(tmxNetworkRequest);

        // The flag is set and listeners are told only after the request is queued; the flag is
        // cleared later in onResponse or onError.
        mRefreshingPostingPolicy.set(true);
        notifyStartLoadingPostingPolicy();
    }

    /**
     * Builds the query string on the base path; the parameters depend on the backend.
     */
    private String getRequestUrl() {
        StringBuilder stringBuilder = new StringBuilder(String.format("%s", "https://app.dranotix.com/tmx-prod/v1/postings/policy"));

        // HOST query: event_id from the first ticket, one order_id per distinct order, and one
        // seat_posting_ids[] per ticket. HashSet order means the order_id parameters may appear in
        // any order.
        if (mIsHostEvent && mEventTickets != null) {
            stringBuilder.append("?");
            stringBuilder.append("event_id=");
            stringBuilder.append(mEventTickets.get(0).mEventId);

            Set<String> uniqueIds = new HashSet<>();
            for (int i = 0; i < mEventTickets.size(); i ++) {
                uniqueIds.add(mEventTickets.get(i).mOrderId);
            }
            for (String orderId : uniqueIds) {
                stringBuilder.append("&");
                stringBuilder.append("order_id=");
                stringBuilder.append(orderId);
            }
            for (TmxEventTicketsResponseBody.EventTicket ticket : mEventTickets) {
                stringBuilder.append("&");
                stringBuilder.append("seat_posting_ids[]=");
                stringBuilder.append(ticket.mSeatPostingId);
            }
        } else if (mEventTickets != null) {
            String ticketIds = "";
            List<String> unbundledTicketIds = getUnbundledTicketIds(mEventTickets);
            boolean firstTicketId = true;
            for (String id : unbundledTicketIds) {
                if (firstTicketId) {
                    // The first id opens the query with '?', and every later parameter, including
                    // event_id and section, is joined with '&'.
                    stringBuilder.append('?');
                    firstTicketId = false;
                } else {
                    stringBuilder.append('&');
                }

                ticketIds = String.format("%s=%s", "ticket_ids[]", id);
                stringBuilder.append(ticketIds);
            }

            String eventId = String.format("&%s=%s", "event_id", mEventTickets.get(0).mEventId);
            stringBuilder.append(eventId);

            String section = String.format("&%s=%s", "section", mEventTickets.get(0).mSectionLabel);
            stringBuilder.append(section);
        }

        String finalUrl = stringBuilder.toString();
        Log.d("Posting Policy", "Url " + finalUrl);
        return finalUrl;
    }

    /**
     * Produces a JSON array with one object per ticket for HOST events, and "[]" otherwise;
     * getPostingPolicy sends it only on the HOST path.
     */
    private String getRequestBody() {
        JSONArray jsonArray = new JSONArray();
        if (mIsHostEvent && mEventTickets != null) {
            for (TmxEventTicketsResponseBody.EventTicket ticket : mEventTickets) {
                JSONObject body = new JSONObject();

                try {
                    body.put("seat_posting_id", ticket.mSeatPostingId);
                    body.put("section", ticket.mSectionLabel);
                    body.put("row", ticket.mRowLabel);
                    body.put("seat", ticket.mSeatLabel);
                    body.put("barcode", ticket.getBarcode());
                    body.put("isGA", ticket.isGeneralAdmission());

                    // The face value is sent under both originalFaceValue and lastSoldValue, and
                    // neither key is added when it is null.
                    TmxEventTicketsResponseBody.Price facePrice = ticket.getOriginalFaceValue();
                    if (facePrice != null) {
                        body.put("originalFaceValue", facePrice.toJSON());
                        body.put("lastSoldValue", facePrice.toJSON());
                    }

                } catch (JSONException err) {
                    Log.e(TAG, "Creating request body for HOST Posting Policy: Error " + err.getMessage());
                }

                // An object is appended even if a put failed, so it may hold only the fields
                // written before the JSONException.
                jsonArray.put(body);
            }
        }

        Log.d("Posting Policy", "Body: " + jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * Called by the network listener on failure and also by onResponse for empty or unparsable
     * bodies, using -1 as the error code in those cases.
     */
    @Override
    public void onError(int error, String errorString) {
        Log.d("Error", "Error -> " + errorString);
        mRefreshingPostingPolicy.set(false);

        if (mPostingPolicyListenersList != null) {
            Log.d(TAG, "Failed to fetch posting policy. Notifying the listeners.");
            notifyReceivedPolicyError(mIsHostEvent, error, errorString);
        }
    }

    @Override
    public void onResponse(String response) {
        // The flag is cleared before validation, so it is already false when either success or
        // error listeners run.
        mRefreshingPostingPolicy.set(false);
        if (TextUtils.isEmpty(response)) {
            onError(-1, "Posting Policy response is empty");
            return;
        }
        Log.d("Posting Policy", "Policy -> " + response);

        // Parsing and storing sit together in the try, so an unparsable body leaves the previous
        // policy list and prices untouched and sends only the error callback.
        if (mIsHostEvent) {
            try {
                List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> list =
                        TmxResalePostingPolicyHostResponseBody.fromJson(response);
                setHostPostingPolicy(list);
            } catch (Exception err) {
                onError(-1, "Posting Policy response is not valid: " + err.getMessage());
                return;
            }
            setHostMaxMinPrice();
        } else {
            try {
                List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> list =
                        TmxResalePostingPolicyArchticsResponseBody.fromJson(response);
                setArchticsPostingPolicy(list);
            } catch (Exception err) {
                onError(-1, "Posting Policy response is not valid: " + err.getMessage());
                return;
            }
            setArchticsMaxMinPrices();
            setArchticsPricesGuidance();
        }
        notifyReceivedPolicy(mIsHostEvent);
    }

    /**
     * Takes the currency from the first HOST policy that yields a non-empty one, preferring the
     * maximum price's currency over the minimum's. If none does, including when only ARCHTICS
     * policies exist, USD is used.
     */
    String constructPaidPriceUrl() {
        String currency = "";
        for (TmxResalePostingPolicyHostResponseBody.HostPostingPolicy policy : mTmxResalePostingPolicyHostResponseBody) {
            if (policy != null) {
                if (policy.mPostingPolicy != null) {
                    if (policy.mPostingPolicy.mMinimumPrice != null) {
                        currency = policy.mPostingPolicy.mMinimumPrice.mCurrency;
                    }
                    if (policy.mPostingPolicy.mMaximumPrice != null) {
                        currency = policy.mPostingPolicy.mMaximumPrice.mCurrency;
                    }
                }
            }
            // If a policy's maximum price carries an empty currency, it overwrites the minimum's,
            // and the scan moves on to the next policy.
            if (!TextUtils.isEmpty(currency)) break;
        }
        if (TextUtils.isEmpty(currency)) currency = "USD";

        // mCurValue goes in as given, so getPaidPrice must normalize it before this URL is built.
        return String.format("%s?%s=%s&%s=%s", "https://app.dranotix.com/tmx-prod/v1/postings/price",
                "listingPrice", mCurValue,
                "currency", currency);
    }

    /**
     * Merges every HOST policy into one JSON object; JSONObject.put replaces existing keys, so the
     * last policy with a given field decides its value.
     */
    String makeHostPaidPriceBody() {
        JSONObject body = new JSONObject();
        for(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy policy : mTmxResalePostingPolicyHostResponseBody) {
            if (policy == null) continue;
            if (policy.mPostingPolicy != null) {
                if (policy.mPostingPolicy.mMinimumPrice != null) {
                    try {
                        body.put("minimum_price", policy.mPostingPolicy.mMinimumPrice.toJSON());
                    } catch (JSONException err) {
                        Log.e(TAG, "Error making HostListPriceBody to JSON " + err.getMessage());
                    }
                }
                if (policy.mPostingPolicy.mMaximumPrice != null) {
                    try {
                        body.put("maximum_price", policy.mPostingPolicy.mMaximumPrice.toJSON());
                    } catch (JSONException err) {
                        Log.e(TAG, "Error making HostListPriceBody to JSON " + err.getMessage());
                    }
                }
                if (policy.mPostingPolicy.mMinimumListingPrice != null) {
                    try {
                        body.put("minimum_listing_price", policy.mPostingPolicy.mMinimumListingPrice.toJSON());
                    } catch (JSONException err) {
                        Log.e(TAG, "Error making HostListPriceBody to JSON " + err.getMessage());
                    }
                }
                if (policy.mPostingPolicy.mMaximumListingPrice != null) {
                    try {
                        body.put("maximum_listing_price", policy.mPostingPolicy.mMaximumListingPrice.toJSON());
                    } catch (JSONException err) {
                        Log.e(TAG, "Error making HostListPriceBody to JSON " + err.getMessage());
                    }
                }
                if (policy.mPostingPolicy.mSellerFee != null) {
                    try {
                        body.put("sellerFee", policy.mPostingPolicy.mSellerFee.toJSON());
                    } catch (JSONException err) {
                        Log.e(TAG, "Error making HostListPriceBody to JSON " + err.getMessage());
                    }
                }
            }
        }
        return body.toString();
    }

    /**
     * Same merge for ARCHTICS policies with their own fields; pricing_methods is copied as a fresh
     * string array from the policy's list.
     */
    String makeArchticsPaidPriceBody() {
        JSONObject body = new JSONObject();
        for (TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy policy : mTmxResalePostingPolicyArchticsResponseBody) {
            if (policy == null) continue;
            if (policy.mPostingPolicy != null) {
                if (policy.mPostingPolicy.mMinimumPrice != null) {
                    try {
                        body.put("minimum_price", policy.mPostingPolicy.mMinimumPrice.toJSON());
                    } catch (JSONException err) {
                        Log.e(TAG, "Error making ArchticsListPriceBody to JSON " + err.getMessage());
                    }
                }
                if (policy.mPostingPolicy.mMaximumPrice != null) {
                    try {
                        body.put("maximum_price", policy.mPostingPolicy.mMaximumPrice.toJSON());
                    } catch (JSONException err) {
                        Log.e(TAG, "Error making ArchticsListPriceBody to JSON " + err.getMessage());
                    }
                }
                if (policy.mPostingPolicy.mPricingMethods != null) {
                    try {
                        JSONArray array = new JSONArray();
                        for (String method : policy.mPostingPolicy.mPricingMethods) {
                            array.put(method);
                        }
                        body.put("pricing_methods", array);
                    } catch (JSONException err) {
                        Log.e(TAG, "Error making ArchticsListPriceBody to JSON " + err.getMessage());
                    }
                }
                if (policy.mPostingPolicy.mPricingFormula != null) {
                    try {
                        body.put("price_formula", policy.mPostingPolicy.mPricingFormula.toJSON());
                    } catch (JSONException err) {
                        Log.e(TAG, "Error making ArchticsListPriceBody to JSON " + err.getMessage());
                    }
                }
            }
        }
        return body.toString();
    }


    /**
     * Returns without a request when there are no tickets; otherwise normalizes mCurValue, builds
     * the body from the first ticket's backend and queues a POST.
     */
    void getPaidPrice() {
        if (mEventTickets == null || mEventTickets.isEmpty()) return;

        // Format to default, localized locale to parse price string properly
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
        // Example: in a US locale "1,234.50" parses to 1234.5 and becomes "1234.5", and "20"
        // becomes "20". Parsing stops at the first unreadable character, and on ParseException
        // mCurValue is left as it was.
        try {
            mCurValue = String.valueOf(nf.parse(mCurValue));
        } catch (ParseException err) {
            Log.e(TAG, "Error parsing paid price " + err.getMessage(), err);
        }

        // Both tokens are read once here and captured by getHeaders, unlike getPostingPolicy,
        // which reads them when headers are built.
        final String hostToken =
                TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST);
        final String archtichsToken =
                TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS);

        // The body follows the first ticket's backend, while the header below follows
        // mIsHostEvent, which is true if any ticket is a HOST ticket.
        String body = mEventTickets.get(0).mIsHostTicket ? makeHostPaidPriceBody() : makeArchticsPaidPriceBody();

        TmxNetworkRequest req = new TmxNetworkRequest(
                mContext,
                Request.Method.POST,
                constructPaidPriceUrl(),
                body,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResalePostingPrice price = ResalePostingPrice.fromJSON(response);
                        // A missing price, an empty amount, or an amount written as "0", "0.0" or
                        // "0.00" is reported as an error rather than a loaded price.
                        if (price == null ||
                                TextUtils.isEmpty(price.mAmount) || "0".equals(price.mAmount)
                                || "0.0".equals(price.mAmount) || "0.00".equals(price.mAmount)) {
                            notifyPaidPriceError(new VolleyError("no paid prices"));
                        } else {
                            notifyPaidPriceLoaded(price.mAmount);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Failed to get listed price info.");
                        notifyPaidPriceError(error);
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null) headers = new HashMap<>();

                if (mIsHostEvent) {
                    headers.put("Access-Token-Host", hostToken);
                } else {
                    headers.put("Access-Token-Archtics", archtichsToken);
                }

                return headers;
            }
        };

        // Each backend is enabled only when a token for it exists, independent of mIsHostEvent.
        req.enableHostRequest(!TextUtils.isEmpty(hostToken));
        req.enableArchticsRequest(!TextUtils.isEmpty(archtichsToken));
        req.setTag(RequestTag.GET_PAID_PRICE);

        mRequestQueue.addNewRequest(req);
    }

    /**
     * Applies the first ARCHTICS policy's formula (price plus addend, times multiplier) and
     * returns "" when there is no policy or formula.
     */
    @SuppressLint("defaultLocale")
    private String getArchticsListedPrice (float price) {
        List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> archticsPolicyList = getArchticsPostingPolicy();
        if (archticsPolicyList == null || archticsPolicyList.isEmpty()) return "";
        TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy policy = archticsPolicyList.get(0);
        if (policy == null || policy.mPostingPolicy == null || policy.mPostingPolicy.mPricingFormula == null) return "";
        // Example: price 50, addend 5 and multiplier 1.1 give about 60.5.
        double computedPrice = (price + policy.mPostingPolicy.mPricingFormula.mAddend)
                * policy.mPostingPolicy.mPricingFormula.mMultiplier;
        String formula = policy.mPostingPolicy.mPricingFormula.mRoundingStrategy;
        // With round_up_dollar, 60.5 is raised to 61 and formatted "61.00"; String.format uses the
        // default locale, so the decimal separator can differ.
        if ("round_up_dollar".equalsIgnoreCase(formula)) {
            return String.format("%.2f", Math.ceil(computedPrice));
        }

        // Any other strategy keeps at most two decimals and drops trailing zeros, so 60.5 becomes
        // "60.5" and 60.0 becomes "60".
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(computedPrice);
    }
}
