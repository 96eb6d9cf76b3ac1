/*
 * Holds the string keys under which downloaded text is looked up. Each constant's value is the
 * remote key itself, so a subclass of the Verified Fan base activity can pass it to
 * localizedCopyFor and get the matching text from the downloaded copy map. The keys are grouped by
 * page: splash, event selection, mobile-number entry and confirmation, plus an artist name.
 */
package com.dranotix.mobile.android.library.ui.activity.verifiedfan;

/**
 * Remote copy keys used to determine lookup and mapping of remote copies
 * to their respective local keys.
 */
public class RemoteCopyConstants {
    public static final String ALREADY_REGISTERED_MESSAGE = "eventSelectionPageAlreadyRegistered";
    public static final String ARTIST_NAME = "artistName";
    public static final String CONFIRMATION_PAGE_SHARE_WITH_FRIENDS_BUTTON_TITLE = "confirmationPageShareWithFriendsButtonTitle";
    public static final String ENTER_MOBILE_NUMBER_PAGE_EXPLANATION = "enterMobileNumberPageExplanation";
    public static final String ENTER_MOBILE_NUMBER_PAGE_INVALID_NUMBER_MESSAGE = "enterMobileNumberPageInvalidNumberMessage";
    public static final String ENTER_MOBILE_NUMBER_PAGE_PINE_PRINT = "enterMobileNumberPageFinePrint";
    public static final String ENTER_MOBILE_NUMBER_PAGE_POLICY_LINK_TEXT = "enterMobileNumberPagePrivacyPolicyLinkText";
    public static final String ENTER_MOBILE_NUMBER_PAGE_REGISTER_BUTTON_TITLE = "enterMobileNumberPageRegisterButtonTitle";
    public static final String ENTER_MOBILE_NUMBER_PAGE_TITLE = "enterMobileNumberPageTitle";
    public static final String EVENT_SELECTION_PAGE_TITLE = "eventSelectionPageTitle";
    public static final String SPLASH_PAGE_GO_BUTTON_TITLE = "splashPageGoButtonTitle";
    public static final String SPLASH_PAGE_TITLE = "splashPageTitle";
}
