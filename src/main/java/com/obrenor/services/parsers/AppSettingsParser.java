/*
 * Builds an AppSettings object from one JSON object of app-wide configuration, reading keys one
 * after another and passing each value to a matching setter. The InputStream entry point only
 * reads raw bytes and hands them to an inherited parse overload; all key handling is in the
 * JSONObject overload. Most keys are read with the lenient opt* accessors, so a missing or
 * unreadable value falls back to zero, false, an empty string or an explicit default. The few get*
 * calls inside the arrays throw JSONException instead, and the method turns that into a
 * ParseException, so one malformed array entry fails the whole parse. Besides its constants, the
 * class holds only a static logger, and each call fills a newly created AppSettings.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.AppSettings;
import com.obrenor.app.model.DropdownMessageItem;
import com.obrenor.services.requests.AbstractHttpRequest;
import com.dranotix.common.TmUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser bound to AppSettings through the DefaultJSONParser type argument; it declares no instance
 * fields, so parsing depends only on the input passed in.
 */
public class AppSettingsParser extends DefaultJSONParser<AppSettings> {

    /**
     * Key and fallback for the GDPR flag; with the false default, a payload without this key
     * leaves GDPR off.
     */
    private static final String KEY_ENABLE_GDPR = "enableGDPR";
    private static final boolean DEFAULT_ENABLE_GDPR = false;
    /**
     * The stored setting is the inverse of this flag (see the mParticle setter below), so the
     * false default means PII handling counts as enabled when the key is absent.
     */
    private static final String KEY_DISABLE_MPARTICLE_PII = "disablemParticlePII";
    private static final boolean DEFAULT_DISABLE_MPARTICLE_PII = false;

    /**
     * Public, unlike the GDPR constants, so code outside this class can refer to the same key name
     * and fallback value.
     */
    public static final String KEY_ENABLE_ICCP_MY_EVENTS = "enableICCPMyEvents";
    public static final boolean DEFAULT_ENABLE_ICCP_MY_EVENTS = false;

    private static Logger logger = LoggerFactory.getLogger(AppSettingsParser.class);

    /**
     * Returns a new AppSettings filled from json. For a key the payload lacks, the setter gets an
     * opt* fallback; where a has() check or emptiness guard skips the setter, the value stays
     * whatever AppSettings holds after construction.
     */
    @Override
    protected AppSettings parse(JSONObject json) throws ParseException {

        AppSettings appSettings = new AppSettings();

        // optString supplies an empty string for an absent key, and the isEmpty guard below can
        // then reject it.
        String serverMaintenanceStart = json.optString("Apache_Restart_Window_Start");
        String serverMaintenanceEnd = json.optString("Apache_Restart_Window_End");

        try {
            // Both ends of the window must pass the check; if only one is present, neither is
            // stored, so a half-defined window never reaches AppSettings.
            if (!TmUtil.isEmpty(serverMaintenanceStart) && !TmUtil.isEmpty(serverMaintenanceEnd)) {
                logger.debug("ServerMaintenanceStart: {}", serverMaintenanceStart);
                logger.debug("ServerMaintenanceEnd: {}", serverMaintenanceEnd);
                appSettings.setServerMaintenanceStart(serverMaintenanceStart);
                appSettings.setServerMaintenanceEnd(serverMaintenanceEnd);
            }

            // optInt returns 0 for an absent or non-numeric value, so a payload without version
            // codes sets both minimum and latest version to 0.
            int minimumVersionCode = json.optInt("minimumVersionCode");
            appSettings.setMinimumVersion(minimumVersionCode);
            logger.debug("minimumVersionCode: {}", minimumVersionCode);

            int latestVersionCode = json.optInt("latestVersionCode");
            appSettings.setLatestVersion(latestVersionCode);
            logger.debug("latestVersionCode: {}", latestVersionCode);

            int optionalUpgradeViews = json.optInt("optionalUpgradeViews");
            appSettings.setOptionalUpgradeViews(optionalUpgradeViews);
            logger.debug("optionalUpgradeViews: {}", optionalUpgradeViews);

            // optString supplies an empty string for a missing key, so this branch also runs then
            // and stores that empty string; the later keys guarded only by != null behave the same
            // way.
            String optionalUpgradeMsg = json.optString("optionalUpgradeMsg");
            if (optionalUpgradeMsg != null) {
                appSettings.setOptionalUpgradeMessage(optionalUpgradeMsg);
                logger.debug("optionalUpgradeMessage: {}", optionalUpgradeMsg);
            }

            String customerFeedbackEmail = json.optString("customerFeedbackEmail");
            if (customerFeedbackEmail != null) {
                appSettings.setCustomerFeedbackEmail(customerFeedbackEmail);
                logger.debug("customerFeedbackEmail: {}", customerFeedbackEmail);
            }

            String customerFeedbackEmailSubject = json.optString("customerFeedbackEmailSubject");
            if (customerFeedbackEmailSubject != null) {
                appSettings.setCustomerFeedbackEmailSubject(customerFeedbackEmailSubject);
                logger.debug("customerFeedbackEmailSubject: {}", customerFeedbackEmailSubject);
            }

            String helpUrl = json.optString("help_url");
            if (helpUrl != null) {
                appSettings.setHelpUrl(helpUrl);
                logger.debug("help_url: {}", helpUrl);
            }

            String privacyUrl = json.optString("privacy_url");
            if (privacyUrl != null) {
                appSettings.setPrivacyPolicyUrl(privacyUrl);
                logger.debug("privacy_url: {}", privacyUrl);
            }

            String verifiedTicketsUrl = json.optString("verified_tickets_url");
            if (verifiedTicketsUrl != null) {
                appSettings.setVerifiedTicketsUrl(verifiedTicketsUrl);
                logger.debug("verified_tickets_url: {}", verifiedTicketsUrl);
            }

            String purchasePolicyUrl = json.optString("purchase_policy_url");
            if (purchasePolicyUrl != null) {
                appSettings.setPurchasePolicyUrl(purchasePolicyUrl);
                logger.debug("purchase_policy_url: {}", purchasePolicyUrl);
            }

            String transferPolicyUrl = json.optString("transfer_policy_url");
            // Unlike the != null guards above, this skips the setter whenever TmUtil.isEmpty
            // rejects the string, instead of storing whatever optString returned.
            if (!TmUtil.isEmpty(transferPolicyUrl)) {
                appSettings.setTransferPolicyUrl(transferPolicyUrl);
                logger.debug("transfer_policy_url: {}", transferPolicyUrl);
            }

            String tmPlusSplashUrl = json.optString("tmplus_splash_url");
            if (!TmUtil.isEmpty(tmPlusSplashUrl)) {
                appSettings.setTmPlusSplashUrl(tmPlusSplashUrl);
                logger.debug("tmplus_splash_url: {}", tmPlusSplashUrl);
            }

            // The two-argument optBoolean gives false both for an absent key and for a value it
            // cannot read as a boolean.
            boolean displayPrivacyCertification = json.optBoolean("displayPrivacyCertification", false);
            logger.debug("displayPrivacyCertification: {}", displayPrivacyCertification);
            appSettings.setPrivacyCertificationDisplayed(displayPrivacyCertification);

            String privacyCertificationURL = json.optString("privacyCertificationURL");
            if (!TmUtil.isEmpty(privacyCertificationURL)) {
                appSettings.setPrivacyCertificationUrl(privacyCertificationURL);
                logger.debug("privacyCertificationURL: {}", privacyCertificationURL);
            }

            String privacyCertificationImageURL = json.optString("privacyCertificationImageURL");
            if (!TmUtil.isEmpty(privacyCertificationImageURL)) {
                appSettings.setPrivacyCertificationImageUrl(privacyCertificationImageURL);
                logger.debug("privacyCertificationImageURL: {}", privacyCertificationImageURL);
            }

            String tosUrl = json.optString("tos_url");
            if (tosUrl != null) {
                appSettings.setTermsOfUsesUrl(tosUrl);
                logger.debug("tos_url: {}", tosUrl);
            }

            String accessibleSeatingUrl = json.optString("accessible_url");
            if (accessibleSeatingUrl != null) {
                appSettings.setAccessibleseatingUrl(accessibleSeatingUrl);
                logger.debug("accessible_url: {}", accessibleSeatingUrl);
            }

            String adaUrl = json.optString("ada_url");
            if (adaUrl != null) {
                appSettings.setAccessibleUrl(adaUrl);
                logger.debug("ada_url: {}", adaUrl);
            }

            String deliveryUrl = json.optString("delivery_url");
            if (deliveryUrl != null) {
                appSettings.setDeliveryUrl(deliveryUrl);
                logger.debug("delivery_url:{}", deliveryUrl);
            }

            String whatAreETicketsUrl = json.optString("whatAreETicketsUrl");
            if (whatAreETicketsUrl != null) {
                appSettings.setWhatAreETicketsUrl(whatAreETicketsUrl);
                logger.debug("whatAreETicketsUrl:{}", whatAreETicketsUrl);
            }

            // Compared as text: optString renders a JSON boolean true as "true", so both true and
            // the string "true" switch this on, while "TRUE", 1 or a missing key give false.
            String usesHourlyTimeSlicesForEventList = json.optString("usesHourlyTimeSlicesForEventList");
            if (usesHourlyTimeSlicesForEventList != null) {
                appSettings.setUsesHourlyTimeSlices(usesHourlyTimeSlicesForEventList.equals("true"));
                logger.debug("usesHourlyTimeSlicesForEventList: {}", usesHourlyTimeSlicesForEventList.equals("true"));
            }

            boolean defaultLoadFavorites = json.optBoolean("defaultLoadFavorites", false);
            logger.debug("defaultLoadFavorites: {}", defaultLoadFavorites);
            appSettings.setDefaultLoadFavorites(defaultLoadFavorites);

            String bounding_boxes_url = json.optString("bounding_boxes_url");
            if (bounding_boxes_url != null) {
                logger.debug("boundingBoxesUrl:{}", bounding_boxes_url);
                appSettings.setBoundingBoxesUrl(bounding_boxes_url);
            }

            String reset_password_url = json.optString("reset_password_url");
            if (reset_password_url != null) {
                logger.debug("reset_password_url: {}", reset_password_url);
                appSettings.setResetPasswordUrl(reset_password_url);
            }

            String check_for_tickets_url = json.optString("check_for_tickets_url");
            if (check_for_tickets_url != null) {
                logger.debug("check_for_tickets_url: {}", check_for_tickets_url);
                appSettings.setCheckForTicketsUrl(check_for_tickets_url);
            }

            // The JSON key carries a "_mobile" segment that the setter name lacks, so a search by
            // setter name will not find the payload key.
            boolean open_accessible_url_in_browser = json.optBoolean("open_accessible_url_in_mobile_browser", false);
            logger.debug("openAccessibleUrlInBrowser: {}", open_accessible_url_in_browser);
            appSettings.setOpenAccessibleUrlInBrowser(open_accessible_url_in_browser);

            boolean canResetPassword = json.optBoolean("canResetPassword", false);
            logger.debug("canResetPassword: {}", canResetPassword);
            appSettings.enabledResetPassword(canResetPassword);

            // optInt returns a primitive int that is boxed here, so these Integer values are never
            // null; an absent key gives 0.
            Integer messagePollingFrequencyInteger = json.optInt("message_polling_frequency");
            logger.debug("message_polling_frequency: {}", messagePollingFrequencyInteger);
            appSettings.setMessagePollingFrequency(messagePollingFrequencyInteger);

            Integer locationPollingFrequency = json.optInt("location_polling_frequency");
            logger.debug("location_polling_frequency: {}", locationPollingFrequency);
            appSettings.setLocationPollingFrequency(locationPollingFrequency);

            Integer awakeTimeIntervalUpdateAll = json.optInt("awakeTimeIntervalUpdateAll");
            logger.debug("awakeTimeIntervalUpdateAll: {}", awakeTimeIntervalUpdateAll);
            appSettings.setAwakeTimeIntervalUpdateAll(awakeTimeIntervalUpdateAll);

            // The one-argument optBoolean also falls back to false when the key is missing.
            boolean enableMediaScrape = json.optBoolean("enableMediaScrape");
            logger.debug("enableMediaScrape: {}", enableMediaScrape);
            appSettings.setMediaScrapeEnabled(enableMediaScrape);

            // The chunk size is read from the key itunesScrapeChunkSize, not from a key named
            // after the setter.
            int mediaScrapeChunkSize = json.optInt("itunesScrapeChunkSize");
            logger.debug("mediaScrapeChunkSize: {}", mediaScrapeChunkSize);
            appSettings.setMediaScrapeChunkSize(mediaScrapeChunkSize);

            int searchResultsMax = json.optInt("serpSize");
            logger.debug("searchResultsMax: {}", searchResultsMax);
            // Applied only when positive: a missing key (0) or a negative value keeps the value
            // AppSettings already holds.
            if (searchResultsMax > 0) {
                appSettings.setSearchResultsMax(searchResultsMax);
            }

            // Logged before the null check, so the log shows the empty fallback as well.
            String seventeenDigit = json.optString("seventeenthBarcodeDigit");
            logger.debug("seventeenthBarcodeDigit: {}", seventeenDigit);
            if (seventeenDigit != null) {
                appSettings.set17thBarcodeLetter(seventeenDigit);
            }

            // Each array entry must be an object, or getJSONObject throws and the whole parse
            // fails. Entries are added in array order.
            JSONArray dsr = json.optJSONArray("distanceSliderRanges");
            if (dsr != null) {
                int length = dsr.length();
                int values[] = new int[length];
                for(int i = 0; i < length; i++) {
                    JSONObject curRange = dsr.getJSONObject(i);
                    // With sliderValue missing, entries are spaced evenly from 0: with 4 entries,
                    // entry 1 gets 1/4 = 0.25. The cast is needed because integer division would
                    // give 0 for every i below length.
                    double sliderValue = curRange.optDouble("sliderValue", (double)i / length);
                    // With meters missing, the distance is 200000 times the slider value: 0.25
                    // gives 50000.
                    double distance = curRange.optDouble("meters", 200000.0 * sliderValue);
                    appSettings.addDistanceSliderRange(sliderValue, distance);
                }
            }
            // Logged after the loop, so this line also runs when the array is absent and shows
            // whatever ranges AppSettings already held.
            logger.debug("distanceSliderRanges: {}", appSettings.getDistanceSliderRanges());

            // Falls back to 30000 when the key is absent or not numeric.
            appSettings.setDistanceSliderDefaultValue(json.optDouble("distanceSliderDefaultMeters", 30000D));
            logger.debug("distanceSliderDefaultValue: {}", appSettings.getDistanceSliderDefaultValue());

            // Each entry must be an object. Its region is registered first and its phone override
            // is keyed by the same region name. Because the guard is != null, entries without a
            // regionName still register an empty region.
            JSONArray customerSericeNumberList = json.optJSONArray("customerServiceNumberList");
            if (customerSericeNumberList != null) {
                logger.debug("customerServiceNumberList: ");

                int length = customerSericeNumberList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject curObject = customerSericeNumberList.getJSONObject(i);
                    String regionName = curObject.optString("regionName");
                    if (regionName != null) {
                        logger.debug("   regionName: {}", regionName);
                        appSettings.addCustomerServiceRegion(regionName);

                        // The phone override is recorded only inside the region branch, and with
                        // the != null guard an absent phoneNumber records an empty override.
                        String phoneNumber = curObject.optString("phoneNumber");
                        if (phoneNumber != null) {
                            logger.debug("   phoneNumber:{}", phoneNumber);
                            appSettings.addRegionsPhoneNumberOverride(regionName, phoneNumber);
                        }

                    }
                }
            }

            boolean hideFoursquare = json.optBoolean("hideFoursquare", false);
            appSettings.setHideFoursquare(hideFoursquare);
            logger.debug("hideFoursquare: {}", hideFoursquare);


            // org.json treats dotted keys as literal names, not nested paths, so the payload must
            // carry a top-level key spelled exactly "sharewith.facebook"; the same holds for the
            // twitter and email keys.
            String sharewithparameterFacebook = json.optString("sharewith.facebook");
            if (sharewithparameterFacebook != null) {
                appSettings.setSharewithparameterFacebook(sharewithparameterFacebook);
                logger.debug("sharewith.facebook: {}", sharewithparameterFacebook);
            }

            String sharewithparameterTwitter = json.optString("sharewith.twitter");
            if (sharewithparameterTwitter != null) {
                appSettings.setSharewithparameterTwitter(sharewithparameterTwitter);
                logger.debug("sharewith.twitter: {}", sharewithparameterTwitter);
            }

            String sharewithparameterEmail = json.optString("sharewith.email");
            if (sharewithparameterEmail != null) {
                appSettings.setSharewithparameterEmail(sharewithparameterEmail);
                logger.debug("sharewith.email: {}", sharewithparameterEmail);
            }

            String liveNationiPhonePreSale = json.optString("liveNationiPhonePresale");
            if (liveNationiPhonePreSale != null) {
                appSettings.setPreSaleName(liveNationiPhonePreSale);
                logger.debug("liveNationiPhonePresale: {}", liveNationiPhonePreSale);
            }

            String liveNationiPhonePreSalePassword = json.optString("liveNationiPhonePresalePassword");
            if (liveNationiPhonePreSalePassword != null) {
                appSettings.setPreSalePassword(liveNationiPhonePreSalePassword);
                // Only whether a password is present is logged, not its value, unlike the
                // neighbouring fields.
                logger.debug("liveNationiPhonePresalePassword set: {}", !TmUtil.isEmpty(liveNationiPhonePreSalePassword));
            }

            boolean overrideVenuePhone = json.optBoolean("overrideVenuePhoneNumber", false);
            appSettings.setOverrideVenuePhoneNumbers(overrideVenuePhone);
            logger.debug("overrideVenuePhoneNumber: {}", overrideVenuePhone);

            String mobileDeliveryTermsUrl = json.optString("mobile_delivery_terms_url");
            if (mobileDeliveryTermsUrl != null) {
                appSettings.setMobileDeliveryTermsUrl(mobileDeliveryTermsUrl);
                logger.debug("mobile_delivery_terms_url: {}", mobileDeliveryTermsUrl);
            }

            JSONArray orderHistoryMessages = json.optJSONArray("orderHistoryMessages");
            // The list is created even when the array is absent, so the setter always receives a
            // list, which is empty in that case.
            List<DropdownMessageItem> dropDownMessageItemList = new ArrayList<>();
            if (orderHistoryMessages != null) {
                for (int i = 0; i < orderHistoryMessages.length(); i++) {
                    JSONObject messageJson = orderHistoryMessages.getJSONObject(i);
                    // getDouble and getString throw JSONException when an entry lacks versionsUpTo
                    // or copy, which aborts the whole parse instead of skipping that entry.
                    Double versionsUpTo = messageJson.getDouble("versionsUpTo");
                    String copy = messageJson.getString("copy");
                    // Entries with empty copy text are dropped and do not reach the list.
                    if (!TmUtil.isEmpty(copy) && versionsUpTo != null) {
                        dropDownMessageItemList.add(new DropdownMessageItem(versionsUpTo, copy));
                    }
                }
            }
            // The order comes from DropdownMessageItem's natural ordering, so AppSettings receives
            // the messages sorted by that ordering rather than in payload order.
            Collections.sort(dropDownMessageItemList);
            appSettings.setDropDownMessages(dropDownMessageItemList);

            boolean redirectToWeb = json.optBoolean("redirectToWeb", false);
            logger.debug("redirectToWeb: {}", redirectToWeb);
            appSettings.setRedirectToWeb(redirectToWeb);

            String redirectUrlPrefix = json.optString("redirectUrlPrefix");
            if (redirectUrlPrefix != null) {
                appSettings.setRedirectUrlPrefix(redirectUrlPrefix);
                logger.debug("redirectUrlPrefix: {}", redirectUrlPrefix);
            }

            String adServiceType = json.optString("adServiceType");
            if (adServiceType != null) {
                appSettings.setAdServiceType(adServiceType);
                logger.debug("adServiceType: {}", adServiceType);
            }

            String adServiceLocation = json.optString("adServiceLocation");
            if (adServiceLocation != null) {
                appSettings.setAdServiceUrl(adServiceLocation);
                logger.debug("adServiceLocation: {}", adServiceLocation);
            }

            // Each element is passed to setBetaFlag in array order. A getString call that fails
            // throws JSONException and fails the whole parse.
            JSONArray betaFlags = json.optJSONArray("betaFlags");
            if (betaFlags != null) {
                logger.debug("betaFlagsArray: ");
                int length = betaFlags.length();
                for( int i = 0; i < length; i++ ) {
                    appSettings.setBetaFlag(betaFlags.getString(i));
                    logger.debug("   betaFlag: {}", betaFlags.getString(i));
                }
            }

            // The app server values are stored without any guard, so an absent key stores the
            // empty fallback; the log reads the value back through the getter.
            appSettings.setAppServerUrl(json.optString("appServerUrl"));
            logger.debug("appServerUrl: {}", appSettings.getAppServerUrl());

            appSettings.setAppServerUsername(json.optString("appServerUsername"));
            logger.debug("appServerUsername: {}", appSettings.getAppServerUsername());

            appSettings.setAppServerPassword(json.optString(("appServerPassword")));
            // Only whether a password was stored is logged, not the password itself.
            logger.debug("appServerPassword set: {}", !TmUtil.isEmpty(appSettings.getAppServerPassword()));

            // Kept as serialized JSON text through toString rather than split into fields. It is
            // set only when the key holds a JSON object; any other value leaves the setting
            // unchanged.
            JSONObject livenationticketdisplaysuppressionrules = json.optJSONObject("obreNorTicketDisplaySupressionRules");
            if (livenationticketdisplaysuppressionrules != null) {
                appSettings.setSuppressTicketJsonString(livenationticketdisplaysuppressionrules.toString());
                logger.debug("obreNorTicketDisplaySupressionRules: {}", livenationticketdisplaysuppressionrules.toString());
            }

            boolean disableticketinsurance = json.optBoolean("disableTicketInsurance", false);
            logger.debug("disableTicketInsurance: {}", disableticketinsurance);
            appSettings.setDisableTicketInsurance(disableticketinsurance);

            boolean disableTicketTransfer = json.optBoolean("disableTicketTransfer", false);
            logger.debug("disableTicketTransfer: {}", disableTicketTransfer);
            appSettings.setDisableTicketTransfer(disableTicketTransfer);


            boolean requestServiceToken = json.optBoolean("requestServiceToken", false);
            logger.debug("requestServiceToken: {}", requestServiceToken);
            appSettings.setRequestServiceToken(requestServiceToken);

            // only overridden when the key is present
            if (json.has("always_ask_for_cvv")) {
                // The false fallback only applies when the key is present but cannot be read as a
                // boolean.
                boolean cvvenable = json.optBoolean("always_ask_for_cvv", false);
                logger.debug("always_ask_for_cvv: {}", cvvenable);
                appSettings.setCVVEnable(cvvenable);
            }

            // These flags and the numeric settings after them are stored without debug logging.
            boolean disableDeadEnd = json.optBoolean("disableDeadEndNotifications", false);
            appSettings.setDisableDeadEndNotifications(disableDeadEnd);

            boolean disableAccountManagePayments = json.optBoolean("disableAccountManagePayments", false);
            appSettings.setDisableAccountManagePayments(disableAccountManagePayments);

            // Falls back to 86400 when the key is absent or not numeric.
            appSettings.setNotifyMeCutOffWindowTimeInterval(json.optInt("notifyMeCutOffWindowTimeInterval", 86400));

            appSettings.setDisableCountDownTimer(json.optBoolean("disableCountdownTimer", false));

            // The on-sale window and interval fall back to 300 and 3 respectively.
            appSettings.setOnSaleRefreshingWindow(json.optInt("onSaleRefreshingWindow", 300));

            appSettings.setOnSaleRefreshingInterval(json.optInt("onSaleRefreshingInterval", 3));

            // The one-argument optBoolean, so an absent key means no animation.
            appSettings.setTicketShouldAnimate(json.optBoolean("ticketShouldAnimate"));

            // The has() guard keeps the AppSettings value when the key is absent; a key that is
            // present but not numeric still stores optInt's 0.
            if (json.has("ticketAnimationTimeWindow")) {
                appSettings.setTicketAnimationTimeWindow(json.optInt("ticketAnimationTimeWindow"));
            }

            // Any present value is stored, including an empty string; the optString lookup runs
            // twice, once for the log and once for the setter.
            if (json.has("passKitServicesBaseUrl")) {
                logger.debug("passKitServicesBaseUrl={}", json.optString("passKitServicesBaseUrl"));
                appSettings.setPassKitServicesBaseUrl(json.optString("passKitServicesBaseUrl"));
            }

            boolean disableTAPV2 = json.optBoolean("disableTAPV2", false);
            logger.debug("disableTAPV2 : {}", disableTAPV2);
            appSettings.setDisableTAPV2(disableTAPV2);

            boolean disableV2Captcha = json.optBoolean("disableV2Captcha", false);
            logger.debug("disableV2Captcha : {}", disableV2Captcha);
            appSettings.setDisableV2Captcha(disableV2Captcha);

            boolean disableDeCaptcha = json.optBoolean("disableDeCaptcha", false);
            logger.debug("disableDeCaptcha : {}", disableDeCaptcha);
            appSettings.setDisableDeCaptcha(disableDeCaptcha);

            boolean disableGoogleAppIndexingApi = json.optBoolean("disableGoogleAppIndexingApi", false);
            logger.debug("disableGoogleAppIndexingApi : {}", disableGoogleAppIndexingApi);
            appSettings.setDisableGoogleAppIndexingApi(disableGoogleAppIndexingApi);

            boolean disableRateMyAppPrompt = json.optBoolean("disableRateMyAppPrompt", false);
            logger.debug("disableGoogleAppIndexingApi : {}", disableRateMyAppPrompt);
            appSettings.setDisableRateMyAppPrompt(disableRateMyAppPrompt);

            boolean disableResale = json.optBoolean("disableResale", false);
            logger.debug("disableResale : {}", disableResale);
            appSettings.setDisableResale(disableResale);

            appSettings.setDisablePayoutByDebit(json.optBoolean("disablePayoutByDebit", false));
            appSettings.setDisableGoogleWallet(json.optBoolean("disableGoogleWallet", false));
            appSettings.setDisableGoogleWalletResale(json.optBoolean("disableGoogleWalletResale", false));
            appSettings.setDisableTicketsReady(json.optBoolean("disableTicketsReady", false));
            appSettings.setDisableVfs(json.optBoolean("disableVfs", false));
            appSettings.setDisableVfsAutoExpandPrimary(json.optBoolean("disableVfsAutoExpandPrimary", false));
            appSettings.setDisableVfsAutoExpandSecondary(json.optBoolean("disableVfsAutoExpandSecondary", false));
            appSettings.setDelayLoginOnFail(json.optBoolean("delayLoginOnFail", false));
            // The presale name and password fall back to empty strings, and neither is logged.
            appSettings.setTmOnlyPresaleName(json.optString("tmOnlyPresaleName", ""));
            appSettings.setTmOnlyPresalePassword(json.optString("tmOnlyPresalePassword", ""));
            appSettings.setDisable2FactorAuthentication(json.optBoolean("disable2FactorAuthentication", false));
            appSettings.setTwoFactorAuthenticationInfoUrl(json.optString("twoFactorAuthenticationInfoUrl", ""));

            boolean disableVerifiedFan = json.optBoolean("disableVerifiedFan", false);
            logger.debug("disableVerifiedFan : {}", disableVerifiedFan);
            appSettings.setDisableVerifiedFan(disableVerifiedFan);

            // Falls back to the text "VERIFIED FAN" when the key is absent.
            String verifiedFanTicketTypeDescription = json.optString("verifiedFanTicketTypeDescription", "VERIFIED FAN");
            logger.debug("verifiedFanTicketTypeDescription : {}", verifiedFanTicketTypeDescription);
            appSettings.setVerifiedFanTicketTypeDescription(verifiedFanTicketTypeDescription);

            appSettings.setDisableSearchSuggest(json.optBoolean("disableSearchSuggest", false));
            // The key disableFeeDisplayToggle feeds a setter with a different name, so both must
            // be changed together.
            appSettings.setFeeToggleSettingDisabled(json.optBoolean("disableFeeDisplayToggle", false));
            appSettings.setDisableTransferNotifications(json.optBoolean("disableTransferNotifications", false));
            appSettings.setDisableSmartLock(json.optBoolean("disableSmartLock", false));
            appSettings.setDisableMusicScanOnBoarding(json.optBoolean("disableMusicScan", false));
            appSettings.setDisableDiscoverApiImages(json.optBoolean("disableDiscoverAPIImages", false));
            appSettings.setDisableOnsaleRefresh(json.optBoolean("disableOnSaleAutoRefresh", false));
            appSettings.setDisableNearby(json.optBoolean("disableNearby", false));

            appSettings.setDisableCardIO(json.optBoolean("disableCardIO", false));

            appSettings.setVouchersDisabled(json.optBoolean("disableVouchers", false));

            // Falls back to 1000 * 60 = 60000 when the key is absent.
            appSettings.setOnSaleRefreshTime(json.optInt("onSaleAutoRefreshTimeMS", 1000 * 60));

            appSettings.setEnableTapOAuth(json.optBoolean("enableTapOAuth", false));

            appSettings.setDisableOtlError(json.optBoolean("disableOtlError", false));

            appSettings.setDisableTmxSdkFeatureFlag(json.optBoolean("disableTmxSdk", false));
            // Defaults to true, so Facebook login counts as disabled unless the payload sends
            // false. Several later flags (fees disclaimer, Canada all-in pricing, SFMC, hashcash,
            // discovery web view, EDP calendar) also default to true and stay off unless
            // explicitly turned on.
            appSettings.setDisableFacebookLogin(json.optBoolean("disableFacebookLogin", true));
            // Falls back to -1 when the key is absent or not numeric; the market names fall back
            // to empty strings.
            appSettings.setDefaultMarketId(json.optInt("defaultMarketId", -1));
            appSettings.setDefaultMarketName(json.optString("defaultMarketName", ""));
            // The French name uses the key "marketNameDefault-fr", which follows a different
            // pattern than defaultMarketName.
            appSettings.setDefaultMarketNameFr(json.optString("marketNameDefault-fr", ""));
            appSettings.setDisableShowFeesDisclaimer(json.optBoolean("disableShowFeesDisclaimer", true));
            appSettings.setDefaultPricesWithFees(json.optBoolean("defaultPricesWithFees", true));
            // Read from allowMaintenanceMode with a true fallback, so maintenance mode is enabled
            // unless the payload sends false.
            appSettings.setEnableMaintenanceMode(json.optBoolean("allowMaintenanceMode", true));
            appSettings.setDisableIdentityApiFeatureFlag(json.optBoolean("disableIdentityApi", false));

            appSettings.setDisableV2Wallet(json.optBoolean("disableV2Wallet", false));

            appSettings.setDisableSetListShowADP(json.optBoolean("disableSetListShowADP", false));

            //Canada All in Pricing
            appSettings.setDisableCanadaAllInPricing(json.optBoolean("disableCanadaAllInPricing", true));

            // SFMC android O
            appSettings.setDisableSFMCAndroidO(json.optBoolean("disableSFMCAndroidO", true));

            //hashcash
            appSettings.setDisableHashCash(json.optBoolean("disableHashCash", true));

            appSettings.setDisableEDPWebView(json.optBoolean("disableEDPWebView", false));

            appSettings.setGDPREnabled(json.optBoolean(KEY_ENABLE_GDPR, DEFAULT_ENABLE_GDPR));
            // Inverted on the way in: disablemParticlePII true stores false, and an absent key
            // (default false) stores true.
            appSettings.setMParticlePIIEnabled(!json.optBoolean(KEY_DISABLE_MPARTICLE_PII, DEFAULT_DISABLE_MPARTICLE_PII));


            appSettings.setShouldForceEdpWebview(json.optBoolean("shouldForceEdpWebview", false));
            appSettings.setEnableInbox(json.optBoolean("enableInbox", false));
            appSettings.setDisableDiscoveryWebView(json.optBoolean("disableDiscoveryWebView", true));
            appSettings.setEnableHolidayDeals(json.optBoolean("enableHolidayDeals", false));
            appSettings.setDisableFavoritesCallout(json.optBoolean("disableFavoritesCallout", false));
            appSettings.setShouldPassDiscoveryQueryParametersThrough(json.optBoolean("shouldPassDiscoveryQueryParametersThrough", false));
            // This passthrough defaults to true, while the discovery passthrough above defaults to
            // false.
            appSettings.setShouldPassEDPQueryParametersThrough(json.optBoolean("shouldPassEDPQueryParametersThrough", true));
            // The JSON key carries a "2" suffix that the setter name lacks.
            appSettings.setEnableFanWallet(json.optBoolean("enableFanWallet2",false));
            appSettings.setDisableNativeAddFanWallet(json.optBoolean("disableNativeAddFanWallet",false));

            appSettings.setEnableLegacyFavoritesExportToTrackingAPI(json.optBoolean("enableLegacyFavoritesExportToTrackingAPI", false));

            // Uses the public key and fallback constants, so other code referring to them reads
            // the same key.
            appSettings.setICCPMyEventsEnabled(json.optBoolean(KEY_ENABLE_ICCP_MY_EVENTS,DEFAULT_ENABLE_ICCP_MY_EVENTS));

            appSettings.setEnableDiscoFavorites(json.optBoolean("enableDiscoFavorites", false));
            appSettings.setDisableEdpCalendar(json.optBoolean("disableEdpCalendar", true));
            // The value is stored as one unsplit string, and only when TmUtil.isEmpty does not
            // reject it.
            String discoverySupportedUrls = json.optString("discoverySupportedUrls");
            if(!TmUtil.isEmpty(discoverySupportedUrls)) {
                appSettings.setDiscoverySupportedUrls(discoverySupportedUrls);
                logger.debug("discoverySupportedUrls: {}", discoverySupportedUrls);
            }
            // Returning inside the try means any JSONException from the array reads above ends up
            // in the catch below.
            return appSettings;

        } catch (JSONException e) {
            // The stack trace is printed, then a ParseException is thrown whose text is the
            // runtime simple class name plus ".parse(JSONObject) " and the JSONException's
            // message; only that message is carried over.
            e.printStackTrace();
            throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
        }
    }

    /**
     * Reads the stream through AbstractHttpRequest.readBytes with INIT_BUFF_SIZE and passes the
     * result to the inherited parse overload that accepts it; IOException from reading propagates
     * to the caller.
     */
    public AppSettings parse(InputStream is) throws ParseException, IOException {
        return parse(AbstractHttpRequest.readBytes(is, AbstractHttpRequest.INIT_BUFF_SIZE));
    }

}
