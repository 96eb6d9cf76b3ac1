package com.dranotix.presencesdk.eventanalytic;

import com.dranotix.presencesdk.login.TMLoginApi;

/**
 * Tracking calls record analytics events. Per the comments below, nothing is sent until setApiKey
 * is called. After that, events go out once a batch fills or when forceSend is called.
 */
public interface AnalyticsApi {
    void trackLogin(TMLoginApi.BackendName type, String email, String teamClientId, boolean success);

    void trackEventDetails(AnalyticsConstants.EventDetails eventDetails);

    void trackTicketDetails(String eventId);

    void trackAccountDetails(AnalyticsConstants.AccountDetails accountDetails);

    /**
     * type is a plain string. entryType supplies the fixed label set from
     * AnalyticsConstants.EntryType.
     */
    void trackEntryMethod(String type, AnalyticsConstants.EntryType entryType);

    void trackDatetimeChanged();

    void trackNtpTimeSync(String server, boolean success, boolean serviceUsed);

    void trackWallet(String eventId);

    void trackDevice();

    void trackLogout(String eventId, TMLoginApi.BackendName type);

    void trackPostingCancelled(int ticketsNumber, String postingId);

    void trackPostingEdit(AnalyticsConstants.PostingDetails postingDetails);

    void trackPostingInitiated(AnalyticsConstants.PostingDetails postingDetails);

    void trackTransferCancel(int ticketsNumber);

    void trackTransferInit(int ticketsNumber);

    /**
     * Method to provide analytics API key
     * Collected analytics events are not sent until an apiKey is provided
     */
    void setApiKey(String apiKey);

    /**
     * Method to set events sending batch size, default value is 20
     * Collected events are sent to the server as batches, once 20 events are collected they are sent
     * If your application doesn't send many events, calling forceSend() is more efficient for you
     */
    void setBatchSize(int size);

    /**
     * Method immediately send collected analytics events to the server
     */
    void forceSend();

    /**
     * clear analytics events buffer
     */
    void clearCache();
}
