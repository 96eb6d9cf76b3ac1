package com.dranotix.presencesdk.network;

/**
 * Enum for network request tags. Should be used for cancel/retry mainly. Add different tags for
 * different requests.
 */
public enum RequestTag {
    /*browse related REST calls*/
    GET_ALL_EVENTS,
    /**
     * GET_EVENT_ORDER, GET_TRANSFER_INFO, GET_RESELL_INFO and POST_DELIVERY_TICKETS are the ticket
     * info tags tracked by TmxNetworkRequestQueue. Renaming or moving them changes what
     * cancelTicketInfoRequests cancels.
     */
    GET_EVENT_ORDER,
    GET_TRANSFER_INFO,
    GET_RESELL_INFO,
    GET_PAYMENT_CERT,
    GET_ALL_PAYMENT_INFO,
    GET_RESELL_POLICY,
    GET_ALL_TICKETS,
    POST_DELIVERY_TICKETS,
    MEMBER_SECRET,

    /*TMX accounts management tags*/
    ADD_BANK_ACCOUNT,
    EDIT_BANK_ACCOUNT,
    DELETE_BANK_ACCOUNT,
    ADD_CARD_ACCOUNT,
    EDIT_CARD_ACCOUNT,
    REMOVE_CARD_ACCOUNT,

    /*TMX reselling tags*/
    START_RESELL,
    UPDATE_RESELL_PRICE,
    CANCEL_RESELL,
    GET_PAID_PRICE,
    SELLER_PROFILE_GET,
    SELLER_PROFILE_CREATE,
    SELLER_PROFILE_UPDATE,

    /*Tmx transferring tags*/
    START_TRANSFER,
    ACCEPT_TRANSFER,
    CANCEL_TRANSFER,

    /*TOU*/
    GET_TERMS_OF_USE,
    ACCEPT_TERMS_OF_USE,

    /*TMX Email Verification tags*/
    RESEND_VERIFICATION_CODE,
    SUBMIT_VERIFICATION_CODE
}
