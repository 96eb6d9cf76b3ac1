/*
 * Every public field here is an alias of one of two shared arrays: PAGE, which holds only
 * PAGE_NAME, or ACTION, which holds nothing. Because the fields share arrays, writing an element
 * through any page field changes it for all of them at once. The final modifier only stops a field
 * from being reassigned, not its elements from being written. The class has no methods or state of
 * its own, so no call order applies.
 */
package com.dranotix.mobile.android.library.tracking;

/**
 * The key sets OmnitureFourBundleConfig assigns to pages and actions. Screens get the page name
 * key, so their name is qualified from the tracker params; actions (clicks, toggles, transfers)
 * are reported under their plain name and get an empty set. The arrays are shared: read only.
 */
public final class OmnitureFourClassKeysFactory {

    /**
     * The only array with content. Every page field below shares its single slot, so its length
     * and content apply to all of them.
     */
    private static final OmnitureFourParamKeys[] PAGE = {OmnitureFourParamKeys.PAGE_NAME};
    /**
     * This array has length zero, so no element can ever be written, and sharing it among the
     * action fields is harmless.
     */
    private static final OmnitureFourParamKeys[] ACTION = {};

    /**
     * Private and empty, because the class only holds static fields.
     */
    private OmnitureFourClassKeysFactory() {
    }

    /**
     * Each page field is the same array object as PAGE, so artist == cart holds.
     */
    public static final OmnitureFourParamKeys[] artist = PAGE;
    public static final OmnitureFourParamKeys[] cart = PAGE;
    public static final OmnitureFourParamKeys[] cartBilling = PAGE;
    public static final OmnitureFourParamKeys[] cartCVV = PAGE;
    public static final OmnitureFourParamKeys[] cartConfirmation = PAGE;
    public static final OmnitureFourParamKeys[] cartShipping = PAGE;
    public static final OmnitureFourParamKeys[] cartTimeExceeded = PAGE;
    public static final OmnitureFourParamKeys[] checkoutprogress = PAGE;
    public static final OmnitureFourParamKeys[] combined_edp = PAGE;
    public static final OmnitureFourParamKeys[] discover = PAGE;
    public static final OmnitureFourParamKeys[] editPayout = PAGE;
    public static final OmnitureFourParamKeys[] events = PAGE;
    public static final OmnitureFourParamKeys[] generic = PAGE;
    public static final OmnitureFourParamKeys[] integratedListings = PAGE;
    public static final OmnitureFourParamKeys[] mobileTickets = PAGE;
    public static final OmnitureFourParamKeys[] myTickets = PAGE;
    public static final OmnitureFourParamKeys[] noTicketsFound = PAGE;
    public static final OmnitureFourParamKeys[] postingConfirmation = PAGE;
    public static final OmnitureFourParamKeys[] removePosting = PAGE;
    public static final OmnitureFourParamKeys[] resalePayout = PAGE;
    public static final OmnitureFourParamKeys[] search = PAGE;
    public static final OmnitureFourParamKeys[] ticketsReady = PAGE;
    public static final OmnitureFourParamKeys[] venues = PAGE;
    public static final OmnitureFourParamKeys[] webViews = PAGE;
    public static final OmnitureFourParamKeys[] webview = PAGE;
    public static final OmnitureFourParamKeys[] CaptchaV1 = PAGE;
    public static final OmnitureFourParamKeys[] reCaptchaV2 = PAGE;

    /**
     * Each action field is the same empty array as ACTION, so its length is always zero.
     */
    public static final OmnitureFourParamKeys[] navigationLinkClicked = ACTION;
    public static final OmnitureFourParamKeys[] notificationToggleFlipped = ACTION;
    public static final OmnitureFourParamKeys[] pushNotification = ACTION;
    public static final OmnitureFourParamKeys[] rateMyAppDialogDisplayed = ACTION;
    public static final OmnitureFourParamKeys[] transferNotificationToggle = ACTION;
    public static final OmnitureFourParamKeys[] ticketTransferAccepted = ACTION;
    public static final OmnitureFourParamKeys[] ticketTransferCancelled = ACTION;
    public static final OmnitureFourParamKeys[] ticketTransferInitiated = ACTION;
    public static final OmnitureFourParamKeys[] seeResaleClicked = ACTION;
    public static final OmnitureFourParamKeys[] voucherActions = ACTION;
    public static final OmnitureFourParamKeys[] ope = ACTION;
}
