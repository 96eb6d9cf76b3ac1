/*
 * Builds and sends resale requests for host or Archtics tickets, then passes the result to
 * registered listeners. A request is either a new posting (POST) or a price change to an existing
 * posting (PUT). initiateResale and updateResalePostingPrice store the tickets, price, payout
 * method and edit flag in fields, then queue a request that has this object as its listener.
 * onResponse and onError read those fields back when the call completes. Request bodies take their
 * currency, pricing model, expiration cutoff and seat descriptions from the first posting policy
 * held by TmxResalePriceModel. Each call overwrites the shared fields, so a completion is always
 * reported with the values of the request started most recently.
 */
package com.dranotix.presencesdk.resale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.google.android.gms.common.util.CollectionUtils;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.eventanalytic.AnalyticsConstants;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.util.Log;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Every request this class queues wraps this instance in its response and error listeners, so a
 * single object receives the completion of each of them.
 */
public class TmxResaleDialogModel implements TmxNetworkRequestListener {

    private static final String TAG = TmxResaleDialogModel.class.getSimpleName();

    /**
     * Pricing model sent in a new Archtics posting when there is no Archtics posting policy or the
     * first policy lists no pricing methods.
     */
    private static final String PRICING_MODEL_FIXED = "fixed";

    /**
     * Upper limit on how many required seat descriptions are copied from the policy into a new
     * Archtics posting. Optional descriptions are neither copied nor counted.
     */
    private static final int SEAT_DESCRIPTION_MAX_COUNT = 3;
    /**
     * Expiration offset used only when the Archtics posting policy list is empty. Otherwise the
     * first policy's own cutoff is sent.
     */
    private static final int EXPIRATION_CUTOFF = 30;

    /**
     * Posting id of the latest price update, reported in the edit analytics event. initiateResale
     * never sets it, so it keeps the last update's id.
     */
    private String editPostingId;

    /**
     * Price string exactly as the caller passed it, before any locale parsing. It is handed to
     * listeners and analytics and stays empty until a request has been made.
     */
    private String salePrice = "";
    /**
     * Read only when an Archtics update response carries no posting object, to derive the payment
     * method for edit tracking.
     */
    private String chosenPayoutMethod;
    /**
     * Chooses the analytics event that onResponse sends: true after updateResalePostingPrice,
     * false after initiateResale.
     */
    private boolean isEdit = false;

    private TmxNetworkRequestQueue mRequestQueue;
    private Context mContext;

    /**
     * A copy-on-write list lets a listener remove itself or another listener while onResponse or
     * onError is iterating, because each loop walks a snapshot of the list.
     */
    private CopyOnWriteArrayList<TmxInitiateResaleListener> mListenerList = new CopyOnWriteArrayList<>();
    /**
     * Tickets of the most recent request, passed back to listeners and used to fill analytics
     * fields. It can hold null if a caller passed null to updateResalePostingPrice.
     */
    private List<TmxEventTicketsResponseBody.EventTicket> resaleTickets = new ArrayList<>();

    private boolean mIsHost;

    /**
     * Gets the shared request queue for this context. The context is kept for token lookup,
     * request construction and analytics broadcasts.
     */
    TmxResaleDialogModel(Context context) {
        mRequestQueue = TmxNetworkRequestQueue.getInstance(context);
        mContext = context;
    }

    /**
     * Add seller initiate resale listener into listener list
     */
    void addResaleListener(TmxInitiateResaleListener resaleListener) {
        mListenerList.add(resaleListener);
    }

    /**
     * Remove seller initiate resale listener from listener list
     */
    void removeResaleListener(TmxInitiateResaleListener resaleListener) {
        mListenerList.remove(resaleListener);
    }

    /**
     * Adds a slash and the posting id to the postings base path, so id "123" ends the URL with
     * "/postings/123".
     */
    private String constructCompleteUpdatePostingUrl(String postingId) {
        return String.format("%s/%s", "https://api.resale.example/tmx-prod/v1/postings", postingId);
    }

    /**
     * Builds the JSON for a host price update. The price string is sent as given, with no locale
     * parsing. The currency is the minimum-price currency of the first host posting policy, or USD
     * when the list is empty or that policy has no minimum price.
     */
    private String getUpdateHostResalePriceBody(String price) {

        List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> resaleHostPostingPolicies = TmxResalePriceModel.getHostPostingPolicy();
        TmxResalePriceUpdateHostRequestBody.PayoutPrice payoutPrice = new TmxResalePriceUpdateHostRequestBody.PayoutPrice();
        payoutPrice.mAmount = price;

        if (!CollectionUtils.isEmpty(resaleHostPostingPolicies)) {
            TmxResalePostingPolicyHostResponseBody.HostPostingPolicy postingPolicy = resaleHostPostingPolicies.get(0);
            if (postingPolicy != null && postingPolicy.mPostingPolicy != null && postingPolicy.mPostingPolicy.mMinimumPrice != null) {
                payoutPrice.mCurrency = postingPolicy.mPostingPolicy.mMinimumPrice.mCurrency;
            } else {
                Log.e(TAG, "getUpdateHostResalePriceBody from policy - posting Policy have no minimum price. USD assumed");
                payoutPrice.mCurrency = "USD";
            }
        } else {
            Log.e(TAG, "getUpdateHostResalePriceBody from policy - posting Policies are empty. USD assumed");
            payoutPrice.mCurrency = "USD";
        }

        TmxResalePriceUpdateHostRequestBody tmxResalePriceUpdateHostRequestBody =
                new TmxResalePriceUpdateHostRequestBody();
        tmxResalePriceUpdateHostRequestBody.mPayoutPrice = payoutPrice;

        return TmxResalePriceUpdateHostRequestBody.toJson(tmxResalePriceUpdateHostRequestBody);
    }

    /**
     * Builds the JSON for an Archtics price update. With an empty event id it returns an empty
     * string, and updateResalePostingPrice still queues the PUT with that empty body. Without a
     * usable policy the currency stays an empty string.
     */
    @SuppressWarnings("ConstantConditions")
    private String getUpdateArchticsResalePriceBody(String eventId, String modifiedPrice,
                                                    String resalePayoutMethod, boolean isAllowSplits, List<TmxPostingDetailsResponseBody.TmxPostingItem.SeatDescription> seatDescriptions) {
        if (TextUtils.isEmpty(eventId)) {
            Log.d(TAG, "Event id is missing to update archtics resale posting.");
            return "";
        }
        String currency = "";

        List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> archticsPostingPolicyList =
                TmxResalePriceModel.getArchticsPostingPolicy();

        if (!CollectionUtils.isEmpty(archticsPostingPolicyList)) {
            TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy archticsPostingPolicy =
                    archticsPostingPolicyList.get(0);

            if (archticsPostingPolicy != null && archticsPostingPolicy.mPostingPolicy != null && archticsPostingPolicy.mPostingPolicy.mMinimumPrice != null) {
                currency = archticsPostingPolicy.mPostingPolicy.mMinimumPrice.mCurrency;
            }
        }

        TmxResalePriceUpdateArchticsRequestBody.PayoutPrice payoutPrice =
                new TmxResalePriceUpdateArchticsRequestBody.PayoutPrice();

        // The parse uses the device's default locale, and String.valueOf prints the resulting
        // Number. In a US locale "25" gives "25" and "1,234.50" gives "1234.5". On a
        // ParseException the payout amount is left unset and the body is still built.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());

        try {
            payoutPrice.setAmount(String.valueOf(numberFormat.parse(modifiedPrice)));
        } catch (ParseException e) {
            Log.e(TAG, "Failed to format price.", e);
        }

        payoutPrice.setCurrency(currency);

        // The constructor receives the raw, unparsed price string, while the payout price object
        // holds the locale-parsed amount.
        TmxResalePriceUpdateArchticsRequestBody tmxResalePriceUpdateArchticsRequestBody =
                new TmxResalePriceUpdateArchticsRequestBody(currency, modifiedPrice, eventId);

        // The list is always created, so the seat description field is never null even when the
        // caller supplies none.
        tmxResalePriceUpdateArchticsRequestBody.mSeatDescriptions = new ArrayList<>();
        if (!CollectionUtils.isEmpty(seatDescriptions)) {
            for (TmxPostingDetailsResponseBody.TmxPostingItem.SeatDescription seatDescription : seatDescriptions) {
                tmxResalePriceUpdateArchticsRequestBody.mSeatDescriptions.add(new TmxResalePriceUpdateArchticsRequestBody.SeatDescription(seatDescription));
            }
        }

        tmxResalePriceUpdateArchticsRequestBody.mPayoutPrice = payoutPrice;
        tmxResalePriceUpdateArchticsRequestBody.mPayoutMethod = resalePayoutMethod;
        tmxResalePriceUpdateArchticsRequestBody.mIsAllowSplits = isAllowSplits;

        return TmxResalePriceUpdateArchticsRequestBody.toJson
                (tmxResalePriceUpdateArchticsRequestBody);
    }

    /**
     * Builds the JSON for a new posting and records the backend in mIsHost as a side effect. The
     * ticket list must be non-empty because its first element supplies the event and the order.
     */
    @SuppressWarnings("ConstantConditions")
    private String getInitiateResalePostBody(List<TmxEventTicketsResponseBody.EventTicket> resaleTickets,
                                             boolean isHost, String modifiedPrice, String resalePayoutMethod) {

        mIsHost = isHost;

        if (mIsHost) {
            TmxInitiateResaleHostPostBody.PayoutPrice payoutPrice = new TmxInitiateResaleHostPostBody.PayoutPrice();
            String clawbackInstrumentId;

            List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> resalePostingPolicyList =
                    TmxResalePriceModel.getHostPostingPolicy();

            TmxResalePostingPolicyHostResponseBody.HostPostingPolicy hostPostingPolicy = null;
            if (!CollectionUtils.isEmpty(resalePostingPolicyList)) {
                hostPostingPolicy = resalePostingPolicyList.get(0);
                if (hostPostingPolicy != null && hostPostingPolicy.mPostingPolicy != null && hostPostingPolicy.mPostingPolicy.mMinimumPrice != null) {
                    payoutPrice.mCurrency = hostPostingPolicy.mPostingPolicy.mMinimumPrice.mCurrency;
                }
            }

            // The host amount is the raw price string. Unlike the Archtics branch, no locale
            // parsing is done, and an empty amount is only logged.
            payoutPrice.mAmount = modifiedPrice;

            if (TextUtils.isEmpty(payoutPrice.mAmount)) {
                Log.e(TAG, "Failure to remove the locale specific symbols in sale price.");
            }

            // Each ticket adds its seat posting id in list order. Duplicates are kept.
            List<String> seatPostingsList = new LinkedList<>();

            for (TmxEventTicketsResponseBody.EventTicket resaleTicket : resaleTickets) {
                String postingId = resaleTicket.mSeatPostingId;
                seatPostingsList.add(postingId);
            }

            // Only the first ticket's order id and event id are read, so the body names a single
            // order and a single event whatever the other tickets hold.
            List<String> orderIdList = new LinkedList<>();
            String orderId = resaleTickets.get(0).mOrderId;
            orderIdList.add(orderId);

            TmxInitiateResaleHostPostBody tmxInitiateResaleHostPostBody = new TmxInitiateResaleHostPostBody();

            tmxInitiateResaleHostPostBody.mEventId = resaleTickets.get(0).mEventId;
            tmxInitiateResaleHostPostBody.mPayoutPrice = payoutPrice;
            tmxInitiateResaleHostPostBody.mSeatPostingIds = seatPostingsList;

            // The clawback instrument is set only when the first host policy has a refund account.
            // Otherwise the field keeps its default.
            if (hostPostingPolicy != null && hostPostingPolicy.mRefundAccount != null) {
                clawbackInstrumentId = hostPostingPolicy.mRefundAccount.mId;
                tmxInitiateResaleHostPostBody.mClawbackInstrumentId = clawbackInstrumentId;
            }
            tmxInitiateResaleHostPostBody.mOrderIds = orderIdList;

            return TmxInitiateResaleHostPostBody.toJson(tmxInitiateResaleHostPostBody);

        } else {
            // Archtics branch: the tickets are nested as a section with a row, listed again as
            // flat ids, and sent with policy-derived pricing settings.
            List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> resalePostingPolicyList =
                    TmxResalePriceModel.getArchticsPostingPolicy();

            TmxInitiateResaleArchticsPostBody.PayoutPrice payoutPrice =
                    new TmxInitiateResaleArchticsPostBody.PayoutPrice();

            // The raw string is assigned first so that it remains as the amount if locale parsing
            // fails.
            payoutPrice.mAmount = modifiedPrice;
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
            try {
                payoutPrice.mAmount = String.valueOf(numberFormat.parse(modifiedPrice));
            } catch (ParseException e) {
                Log.e(TAG, "Error parsing payout price amount : " + e.getMessage(), e);
            }

            TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy currentPostingPolicy = null;

            if (!CollectionUtils.isEmpty(resalePostingPolicyList)) {
                currentPostingPolicy = resalePostingPolicyList.get(0);
                if (currentPostingPolicy != null && currentPostingPolicy.mPostingPolicy != null && currentPostingPolicy.mPostingPolicy.mMinimumPrice != null) {
                    payoutPrice.mCurrency = currentPostingPolicy.mPostingPolicy.mMinimumPrice.mCurrency;
                }
            }


            // Section and row names come only from the first ticket's id, so every ticket is filed
            // under that ticket's section and row.
            TmxEventTicketsResponseBody.EventTicket eventTicket = resaleTickets.get(0);

            TmxInitiateResaleArchticsPostBody.Event event = new TmxInitiateResaleArchticsPostBody.Event();
            event.mEventId = eventTicket.mEventId;


            List<String> ticketIds = new LinkedList<>();
            List<TmxInitiateResaleArchticsPostBody.Ticket> ticketList = new LinkedList<>();

            String[] mTicketIds = null;

            // Ticket id is dot separated; index 1 holds the section, index 2 the row
            if (eventTicket.mTicketId != null) {
                mTicketIds = eventTicket.mTicketId.split(Pattern.quote("."));
            }

            // Each ticket goes into both the nested ticket list and the flat id list, in the same
            // order.
            for (TmxEventTicketsResponseBody.EventTicket ticket : resaleTickets) {
                String ticketId = ticket.mTicketId;
                TmxInitiateResaleArchticsPostBody.Ticket temp = new TmxInitiateResaleArchticsPostBody.Ticket();
                temp.mTicketId = ticketId;
                ticketList.add(temp);
                ticketIds.add(ticket.mTicketId);
            }

            // The row name is taken only when the first ticket had an id to split.
            TmxInitiateResaleArchticsPostBody.Row row = new TmxInitiateResaleArchticsPostBody.Row();

            if (mTicketIds != null) {
                row.mRowName = mTicketIds[2];
            }

            row.mTickets = ticketList;
            TmxInitiateResaleArchticsPostBody.Section section = new TmxInitiateResaleArchticsPostBody.Section();

            if (mTicketIds != null) {
                section.mSectionName = mTicketIds[1];
            }

            // The row is attached only when Section already initialises its row list. This method
            // never creates that list.
            if (section.mRows != null) {
                section.mRows.add(row);
            }

            List<TmxInitiateResaleArchticsPostBody.SeatDescription> seatDescriptionList = new LinkedList<>();

            // Only required descriptions are copied, in policy order, and copying stops at three.
            // For example, the sequence required, optional, required, required, required yields
            // the first, third and fourth entries.
            if (currentPostingPolicy != null && currentPostingPolicy.mSeatDescriptions != null) {
                int counter = 0;

                for (TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy.SeatDescription seatDescription
                        : currentPostingPolicy.mSeatDescriptions) {
                    TmxInitiateResaleArchticsPostBody.SeatDescription temp =
                            new TmxInitiateResaleArchticsPostBody.SeatDescription();
                    temp.mIsRequired = seatDescription.mIsRequired;

                    if (seatDescription.mIsRequired) {
                        temp.mDescription = seatDescription.mDescription;
                        seatDescriptionList.add(temp);
                        counter++;

                        if (counter == SEAT_DESCRIPTION_MAX_COUNT) {
                            break;
                        }
                    }
                }
            }

            // No policy list gives "fixed" and 30. A policy list whose first entry lacks pricing
            // methods gives "fixed" and that entry's cutoff. Otherwise the first listed method and
            // the cutoff are used.
            String pricingModel;
            int expirationCutoff;

            if (CollectionUtils.isEmpty(resalePostingPolicyList)) {
                pricingModel = PRICING_MODEL_FIXED;
                expirationCutoff = EXPIRATION_CUTOFF;
            } else {
                if (currentPostingPolicy != null && currentPostingPolicy.mPostingPolicy != null
                        && currentPostingPolicy.mPostingPolicy.mPricingMethods != null
                        && !currentPostingPolicy.mPostingPolicy.mPricingMethods.isEmpty()) {
                    pricingModel = currentPostingPolicy.mPostingPolicy.mPricingMethods.get(0);
                } else {
                    pricingModel = PRICING_MODEL_FIXED;
                }
                // The cutoff is read from a fresh call to the policy getter, taking its first
                // element's mExpirationCutoff.
                expirationCutoff = TmxResalePriceModel.getArchticsPostingPolicy().get(0).mExpirationCutoff;
            }


            TmxInitiateResaleArchticsPostBody tmxInitiateWalletPostBody = new TmxInitiateResaleArchticsPostBody();

            tmxInitiateWalletPostBody.mExpirationOffset = expirationCutoff;
            // Splits are always allowed for a new Archtics posting, whereas a price update sends
            // the caller's choice.
            tmxInitiateWalletPostBody.mIsAllowSplits = true;
            tmxInitiateWalletPostBody.mPricingModel = pricingModel;
            tmxInitiateWalletPostBody.mPayoutMethod = resalePayoutMethod;

            // As with rows, the section is added only when the body class initialises its section
            // list.
            if (tmxInitiateWalletPostBody.mSections != null) {
                tmxInitiateWalletPostBody.mSections.add(section);
            }

            tmxInitiateWalletPostBody.mSeatDescriptions = seatDescriptionList;
            tmxInitiateWalletPostBody.mTicketIds = ticketIds;
            tmxInitiateWalletPostBody.mEvent = event;
            tmxInitiateWalletPostBody.mPayoutPrice = payoutPrice;

            return TmxInitiateResaleArchticsPostBody.toJson(tmxInitiateWalletPostBody);
        }
    }

    /**
     * Sends a PUT that changes the price of an existing posting. The tickets, posting id, edit
     * flag and payout method are stored before the empty check. On an early return for null or
     * empty tickets, salePrice and mIsHost therefore keep their earlier values and nothing is
     * sent.
     */
    void updateResalePostingPrice(List<TmxEventTicketsResponseBody.EventTicket> eventTickets,
                                  final boolean isHost, String postingId, String modifiedPrice, String resalePayoutMethod,
                                  boolean isAllowSplits, List<TmxPostingDetailsResponseBody.TmxPostingItem.SeatDescription> seatDescriptions) {
        this.resaleTickets = eventTickets;
        this.editPostingId = postingId;
        isEdit = true;
        this.chosenPayoutMethod = resalePayoutMethod;

        if (eventTickets == null || eventTickets.isEmpty()) {
            return;
        }

        this.salePrice = modifiedPrice;
        mIsHost = isHost;

        // The body is built now, on the calling thread. Host updates send only the price, while
        // Archtics updates also carry the first ticket's event id, the split flag and the seat
        // descriptions.
        TmxNetworkRequest tmxNetworkRequest = new TmxNetworkRequest(mContext, Request.Method.PUT,
                constructCompleteUpdatePostingUrl(postingId),
                isHost ? getUpdateHostResalePriceBody(modifiedPrice) :
                        getUpdateArchticsResalePriceBody(eventTickets.get(0).mEventId,
                                modifiedPrice, resalePayoutMethod, isAllowSplits, seatDescriptions),
                new TmxNetworkResponseListener(this), new TmxNetworkResponseErrorListener(this)) {

            // Adds the access token for the chosen backend to the base headers. The token is read
            // each time the headers are requested, not when the request is built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headersMap = super.getHeaders();
                if (headersMap == null) {
                    headersMap = new HashMap<>();
                }
                if (isHost) {
                    headersMap.put("Access-Token-Host", TokenManager.getInstance(TmxResaleDialogModel.this.mContext).getAccessToken(TMLoginApi.BackendName.HOST));
                } else {
                    headersMap.put("Access-Token-Archtics", TokenManager.getInstance(TmxResaleDialogModel.this.mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                }
                return headersMap;
            }
        };
        // The two backend flags are set as opposites from isHost, so exactly one backend is
        // enabled.
        tmxNetworkRequest.enableHostRequest(isHost);
        tmxNetworkRequest.enableArchticsRequest(!isHost);
        tmxNetworkRequest.setTag(RequestTag.UPDATE_RESELL_PRICE);
        mRequestQueue.addNewRequest(tmxNetworkRequest);
    }

    /**
     * Sends a POST that creates a new posting. eventTickets must be non-empty, since both the body
     * builder and the backend flags below read its first element.
     */
    void initiateResale(final List<TmxEventTicketsResponseBody.EventTicket> eventTickets, final boolean isHost,
                        String modifiedPrice, String resalePayoutMethod) {
        this.resaleTickets = eventTickets;
        this.salePrice = modifiedPrice;
        this.chosenPayoutMethod = resalePayoutMethod;
        isEdit = false;

        // The body is built inside the constructor arguments, which also sets mIsHost before the
        // request is queued.
        TmxNetworkRequest tmxNetworkRequest = new TmxNetworkRequest(mContext, Request.Method.POST, constructCompleteInitiatePostingUrl(),
                getInitiateResalePostBody(eventTickets, isHost, modifiedPrice, resalePayoutMethod),
                isHost, !isHost,
                new TmxNetworkResponseListener(this), new TmxNetworkResponseErrorListener(this)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headersMap = super.getHeaders();

                if (headersMap == null) {
                    headersMap = new HashMap<>();
                }

                if (isHost) {
                    headersMap.put("Access-Token-Host", TokenManager.getInstance(TmxResaleDialogModel.this.mContext).getAccessToken(TMLoginApi.BackendName.HOST));
                } else {
                    headersMap.put("Access-Token-Archtics", TokenManager.getInstance(TmxResaleDialogModel.this.mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                }
                return headersMap;
            }
        };
        // These calls override the flags passed to the constructor using the first ticket's own
        // host marker. The token header still follows isHost.
        tmxNetworkRequest.enableArchticsRequest(!eventTickets.get(0).mIsHostTicket);
        tmxNetworkRequest.enableHostRequest(eventTickets.get(0).mIsHostTicket);
        tmxNetworkRequest.setTag(RequestTag.START_RESELL);
        mRequestQueue.addNewRequest(tmxNetworkRequest);
    }

    /**
     * Parses the response, sends the edit or initiate analytics according to isEdit, then gives
     * every listener the stored tickets and raw price string.
     */
    @Override
    public void onResponse(String response) {
        Log.d(TAG, "posting success");
        TmxInitiateResaleResponseBody tmxInitiateResaleResponseBody =
                TmxInitiateResaleResponseBody.fromJson(response);

        if (isEdit) {
            sendResaleUpdateAnalyticsEvent(tmxInitiateResaleResponseBody);
        } else {
            sendResaleInitiateAnalyticsEvent(tmxInitiateResaleResponseBody);
        }

        for (TmxInitiateResaleListener resaleListener : mListenerList) {
            resaleListener.onResaleInitiateResponse(resaleTickets, salePrice);
        }
    }

    /**
     * Every listener is told about the failure. A token refresh happens only for status 400 with
     * non-empty error text containing "Unauthorized"; any other status or text just notifies.
     */
    @Override
    public void onError(int statusCode, String errorText) {
        Log.d(TAG, "posting failed");
        if (statusCode == 400 && !TextUtils.isEmpty(errorText) && errorText.contains("Unauthorized")) {
            TMLoginApi.BackendName backendName;
            // mIsHost is assigned when an initiate or price update request is built. The backend
            // refreshed here therefore follows the most recent of those requests.
            if (mIsHost) {
                backendName = TMLoginApi.BackendName.HOST;
            } else {
                backendName = TMLoginApi.BackendName.ARCHTICS;
            }
            TokenManager.getInstance(mContext).refreshAccessToken(backendName);
        }
        for (TmxInitiateResaleListener resaleListener : mListenerList) {
            resaleListener.onResaleInitiateError();
        }
    }

    /**
     * Broadcasts a resale-initiated intent with the shared fields plus the first ticket and the
     * raw price. It then reports a posting to the SDK analytics API when the response holds a host
     * or an Archtics posting.
     */
    private void sendResaleInitiateAnalyticsEvent(TmxInitiateResaleResponseBody tmxInitiateResaleResponseBody) {
        Intent intent = new Intent("com.dranotix.presencesdk.eventanalytic.action.RESALEINITIATED");
        Bundle bundle = createBundleWithCommonFields(tmxInitiateResaleResponseBody, resaleTickets);
        if (resaleTickets != null && !resaleTickets.isEmpty()) {
            bundle.putSerializable("initiate_resale_ticket_serializable", resaleTickets.get(0));
        }
        bundle.putString("initiate_resale_price", salePrice);
        intent.putExtras(bundle);
        PresenceEventAnalytics.sendAnalyticEvent(mContext, intent);

        if (mContext != null && mContext.getApplicationContext() != null) {
            if (tmxInitiateResaleResponseBody.mHostPosting != null || tmxInitiateResaleResponseBody.mArchticsPosting != null) {
                TmxInitiateResaleResponseBody.PostingResult postingResult = tmxInitiateResaleResponseBody.getPostingResult();
                AnalyticsConstants.PostingDetails mPostingDetails = new AnalyticsConstants.PostingDetails(postingResult.getTicketCount(), postingResult.getPostingId(), postingResult.getPrice());
                mPostingDetails.paymentMethod = postingResult.getPayoutMethod();
                // A refund method exists only for host postings, so Archtics tracking leaves it
                // unset.
                if (tmxInitiateResaleResponseBody.mHostPosting != null)
                    mPostingDetails.refundMethod = postingResult.getRefundMethod();
                PresenceSDK.getPresenceSDK(mContext.getApplicationContext()).getAnalyticsApi().trackPostingInitiated(mPostingDetails);
            }
        }
    }

    /**
     * Broadcasts a resale-edited intent with the posting id and the price converted by
     * Float.parseFloat, so "25.50" becomes 25.5. It then reports the edit through one of two
     * paths.
     */
    private void sendResaleUpdateAnalyticsEvent(TmxInitiateResaleResponseBody tmxInitiateResaleResponseBody) {
        Intent intent = new Intent("com.dranotix.presencesdk.eventanalytic.action.RESALEEDITED");
        Bundle bundle = createBundleWithCommonFields(tmxInitiateResaleResponseBody, resaleTickets);
        bundle.putString("update_resale_posting_id", editPostingId);
        bundle.putFloat("update_resale_price", Float.parseFloat(salePrice));
        intent.putExtras(bundle);
        PresenceEventAnalytics.sendAnalyticEvent(mContext, intent);

        if (mContext != null && mContext.getApplicationContext() != null) {
            if (tmxInitiateResaleResponseBody.mHostPosting != null || tmxInitiateResaleResponseBody.mArchticsPosting != null || tmxInitiateResaleResponseBody.mArchticsUpdated) {
                // An Archtics update that is acknowledged without a posting body is described from
                // local state. The count is the first ticket's listed count, or 1 when there are
                // no tickets; the payment method is derived from the stored payout choice.
                if (tmxInitiateResaleResponseBody.mArchticsUpdated && tmxInitiateResaleResponseBody.mArchticsPosting == null) {
                    int ticketCount = 1;
                    if (resaleTickets != null && !resaleTickets.isEmpty()) {
                        ticketCount = resaleTickets.get(0).mResaleListedCount;
                    }
                    AnalyticsConstants.PostingDetails mPostingDetails = new AnalyticsConstants.PostingDetails(ticketCount, editPostingId, salePrice);
                    mPostingDetails.paymentMethod = TmxInitiateResaleResponseBody.ArchticsPosting.getPayoutMethod(chosenPayoutMethod);
                    PresenceSDK.getPresenceSDK(mContext.getApplicationContext()).getAnalyticsApi().trackPostingEdit(mPostingDetails);
                } else {
                    // Otherwise the returned posting supplies the count, the id, the price and the
                    // payout method.
                    TmxInitiateResaleResponseBody.PostingResult postingResult = tmxInitiateResaleResponseBody.getPostingResult();
                    AnalyticsConstants.PostingDetails mPostingDetails = new AnalyticsConstants.PostingDetails(postingResult.getTicketCount(), postingResult.getPostingId(), postingResult.getPrice());
                    mPostingDetails.paymentMethod = postingResult.getPayoutMethod();
                    if (tmxInitiateResaleResponseBody.mHostPosting != null)
                        mPostingDetails.refundMethod = postingResult.getRefundMethod();
                    PresenceSDK.getPresenceSDK(mContext.getApplicationContext()).getAnalyticsApi().trackPostingEdit(mPostingDetails);
                }
            }
        }
    }

    /**
     * Collects the fields shared by both analytics intents. Event and artist details come from the
     * first ticket, and the ticket count is the list size. The fee fields default to zero and are
     * filled only from a host posting, so Archtics responses always report zeros.
     */
    private Bundle createBundleWithCommonFields(TmxInitiateResaleResponseBody tmxInitiateResaleResponseBody,
                                                List<TmxEventTicketsResponseBody.EventTicket> resaleTickets) {
        Bundle bundle = new Bundle();
        if (resaleTickets != null && !resaleTickets.isEmpty()) {
            bundle.putString("event_id", resaleTickets.get(0).mEventId);
            bundle.putString("event_name", resaleTickets.get(0).mEventName);
            bundle.putString("event_date", resaleTickets.get(0).mEventDescription);
            bundle.putString("artist_id", resaleTickets.get(0).mArtistId);
            bundle.putString("artist_name", resaleTickets.get(0).mArtistName);
            // The original face value is the first ticket's price converted to a string.
            bundle.putString("resale_original_face_value", String.valueOf(resaleTickets.get(0).getTicketPrice()));
            bundle.putInt("initiate_resale_ticket_count", resaleTickets.size());
        }

        float buyerFees = 0;
        float payoutAmount = 0;
        float sellerFees = 0;

        if (tmxInitiateResaleResponseBody != null && tmxInitiateResaleResponseBody.mHostPosting != null) {
            if (tmxInitiateResaleResponseBody.mHostPosting.mSellerPayout != null) {
                payoutAmount = Float.parseFloat(tmxInitiateResaleResponseBody.mHostPosting.mSellerPayout.mAmount);
            }
            if (tmxInitiateResaleResponseBody.mHostPosting.mSellerFee != null) {
                sellerFees = Float.parseFloat(tmxInitiateResaleResponseBody.mHostPosting.mSellerFee.mAmount);
            }
            if (tmxInitiateResaleResponseBody.mHostPosting.mBuyerCost != null) {
                buyerFees = Float.parseFloat(tmxInitiateResaleResponseBody.mHostPosting.mBuyerCost.mAmount);
            }
            // Buyer fees are derived as the buyer's total cost minus the seller payout and the
            // seller fee. A cost of 120, a payout of 100 and a seller fee of 8 give 12.
            buyerFees = buyerFees - payoutAmount - sellerFees;
        }

        bundle.putFloat("resale_buyer_fees", buyerFees);
        bundle.putFloat("resale_seller_payout", payoutAmount);
        bundle.putFloat("resale_seller_fees", sellerFees);

        return bundle;
    }

    /**
     * New postings go to a fixed collection path with no id, unlike updates, which append the
     * posting id.
     */
    private String constructCompleteInitiatePostingUrl() {
        return "https://api.resale.example/tmx-prod/v1/postings.json";
    }
}
