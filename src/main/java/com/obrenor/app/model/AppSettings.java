package com.obrenor.app.model;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Mutable holder for app configuration: feature flags, URLs, versions and limits. Nothing here is
 * synchronized. The collection getters return the live objects, so a write through one of them
 * changes these settings. Most string settings start empty. The app server fields, presale fields,
 * maintenance bounds and last-modified stamp start null, so callers must check those for null.
 */
public class AppSettings {
	/**
	 * Null until set; kept as text and never parsed here.
	 */
	private String appSettingsLastModified = null;

	/**
	 * Both versions are 0 until set.
	 */
	private int latestVersion;
	private int minimumVersion;
	private int optionalUpgradeViews = 0;
	private String optionalUpgradeMessage = "";

	private String customerFeedbackEmail = "";
	private String customerFeedbackEmailSubject = "";
	private String helpUrl = "";
	private String termsOfUsesUrl = "";
	private String privacyPolicyUrl = "";
	private String purchasePolicyUrl = "";
	private String verifiedTicketsUrl = "";
	private String transferPolicyUrl = "";
	private String tmPlusSplashUrl = "";
	private boolean privacyCertificationDisplayed = false;
	private String privacyCertificationUrl = "";
	private String privacyCertificationImageUrl = "";
	private String accessibleseatingUrl = "";
	private String accessibleUrl = "";
	private String deliveryUrl = "";
	private String whatAreETicketsUrl = "";
	private boolean usesHourlyTimeSlices = true;
	private boolean defaultLoadFavorites = false; 
	private String boundingBoxesUrl = "";
	private String resetPasswordUrl = "";

	private boolean openAccessibleUrlInBrowser = false;
	private boolean canResetPassword = false;
	
	//customer service region lists, empty indicates all customer service provided/needed
	private List<String> customerServiceRegions = null;
	//allow override of region default phone number
	private Map<String, String> customerServiceNumberPerRegions = null;

	private boolean hideFoursquare = false;

	private String sharewithparameterFacebook = "";
	private String sharewithparameterTwitter = "";
	private String sharewithparameterEmail = "";
	
	//tmonly
	private String preSalePassword = null;
	/**
	 * Both presale fields start null, unlike most string settings here.
	 */
	private String preSaleName = null;
	
	//flag to indicate that the app should show a dialog with phone numbers of regional supports
	//rather than the standard dialog with the phone number to use for that SKU
	private boolean overrideVenuePhoneNumbers = false; 

	//flag to indicate if we are doing background media scraping
	private boolean enableMediaScrape = false;
	/**
	 * 0 until set.
	 */
	private int mediaScrapeChunkSize;

	//maximum number of search results to be retrieved if the location resources
	private int searchResultsMax = 500;

	//the default radius for the nearby list
	private int searchResultsRadius = 5000;

	//distance slider ranges
	private SortedMap<Double, Double> distanceSliderRanges = null;
	
	//the distance slider default value
	private double distanceSliderDefaultValue = 1.0;
	
	private String mobileDeliveryTermsUrl = "";

	//should the app redirect to the web rather than performing processing within the app
	//when a URL with the LN app domain prefix is detected
	private boolean redirectToWeb = false;

	//the URL prefix that should be used to decide when a URL is a ObreNor URL which
	//should be redirected to the web site
	private String redirectUrlPrefix = "";

	//The type of ads service to use
	private String adServiceType = "";
	
	//The URL to use to request ads
	private String adServiceUrl = "";

	//Supply a 17th barcode letter so that ticket barcodes can appear on screen when required
	private String seventeenthBarcodeLetter = "";
	
	//consolidated polling frequency. If null then set to the default app value
	private Integer messagePollingFrequency = null;
	/**
	 * Like the message polling frequency, null until configured.
	 */
	private Integer locationPollingFrequency = null;
	//minimum wake period after which an updateAll is allowed. If null then set to default.
	private Integer awakeTimeIntervalUpdateAll = null;
	
	/**
	 * The constant names are the exact strings accepted by hasBetaFlag(String),
	 * setBetaFlag(String) and setBetaFlags(String). Renaming a constant changes which setting
	 * strings match it, and the old name is then silently ignored.
	 */
	public static enum BetaFlags {
		barcodes, favoriteArtists, bypassLine, setListsLive, venueMaps
	}
	/**
	 * Null until a flag is enabled or a set is assigned; null and an empty set both mean no flags.
	 */
	private EnumSet<BetaFlags> betaFlags = null;

	// all app specific server URL
	private String appServerUrl = null;
	/**
	 * Like appServerUrl, the username and password start null rather than empty.
	 */
	private String appServerUsername = null;
	private String appServerPassword = null;

	// Suppresses tickets from being displayed on the device (barcodes, send, resend)
	private String suppressTicketJsonString = "";

	// Should we add the service token to api requests?
	private boolean requestServiceToken = false;

	// Disables any ticket insurance options from being displayed in the user interface of the app
	private boolean disableTicketInsurance = false;

	// Display the CVV section within the details section of the app - note this does not change the
	// local state CVV variable
	private boolean askForCVV = false;

	// should the option to resell tickets be displayed?
	private boolean disableTicketTransfer = false;

	// controls the retrieval of configuration info to determine whether we are in a maintenance period
	private boolean enableMaintenanceMode = true;
	
	//for app maintenance period shut down and user notification
	private String serverMaintenanceStart;
	/**
	 * Both maintenance bounds are kept as unparsed strings and are null until set.
	 */
	private String serverMaintenanceEnd;
	
	// Enables Ticket Details Animation
	private boolean ticketShouldAnimate = false;
	/**
	 * 0 until set, like mediaScrapeChunkSize.
	 */
	private int ticketAnimationTimeWindow;

	// Enables Dropdown List
	private List<DropdownMessageItem> dropdownList;

	// Trust Defender profiling settings
	private String trustDefenderOrgId = "";
	private String trustDefenderProfilingUrl = "";
	private boolean trustDefenderEnabled = true;

	/**
	 * Both lists start empty rather than null.
	 */
	private List<String> topPicksEventID = new ArrayList<>();
	private List<String> venueMapID = new ArrayList<>();

	// Should tap app use V2
	private boolean disableTAPV2 = false;

	// Should TAP iOS use V2 Captcha
	private boolean disableV2Captcha = false;

	// Should TAP iOS use aDeCaptcha
	private boolean disableDeCaptcha = false;

	// Should usage be sent to Google App Indexing API
	private boolean disableGoogleAppIndexingApi = false;

	// Should app use Activate Google Wallet
	private boolean disableGoogleWallet = false;

	// Should app use Activate Google Wallet Resale
	private boolean disableGoogleWalletResale = false;

	// Should app use Activate TicketsReady Resale
	private boolean disableTicketsReady = false;

	// Should app use images including logo from discovery API (so option to use local images)
	private boolean disableDiscoverApiImages = false;

	// Should app use onsale refresh
	private boolean disableOnsaleRefresh = false;

	// Should app use the rate my app prompt
	private boolean disableRateMyAppPrompt = false;

	// Should card scanning with Card IO be disabled
	private boolean disableCardIO = false;

	// Should the countdown timer be disabled
	private boolean disableCountDownTimer = false;

	// Should app use Refresh time for onsale redirect
	private int onSaleRefreshTime = 60000;
	
	//tmonly
	private String tmOnlyPresaleName = null;
	
	//tmonly
	private String tmOnlyPresalePassword = null;

	// used to disable 2-factor authentication
	private boolean disable2FactorAuthentication = false;

	// Should resale tickets be disabled?
	private boolean disableResale = false;
	
	private String passKitServicesBaseUrl = "";
	
	// This flag is used to disable Verified Fan
	private boolean disableVerifiedFan = false;

	// This string allows override of the default copy used for the ticket type description in the ticket details
	// screen.
	private String verifiedFanTicketTypeDescription = "";

	// enable / disable support for hashcash
	private boolean disableHashCash = true;

	// enable / disable search suggest feature
	private boolean disableSearchSuggest = false;

	// enable / disable the vfs feature for queue handling.  default to false indicating the feature is enabled
	private boolean disableVfs = false;

	// enable / disable fee toggle in settings screen.  defaults to false
	private boolean feeToggleSettingDisabled = false;

	// enabler / disable Shows > All in Pricing for TAP with product support for Canadian Markets
	private boolean disableCanadaAllInPricing = true;

	// enable / disable native SFMC for 8.0
	private boolean disableSFMCAndroidO = false;
	
	// enable / disable the EDP web view
	private boolean disableEDPWebView = false;

	// enable / disable Discovery Web View
	private boolean disableDiscoveryWebView = true;

	/**
	 * Please note use of the disable prefix for this flag signifies that its default
	 * position will be true and you must override it explicitly in the app settings
	 */
	private boolean disablePayoutByDebit = true;

	private boolean disableVfsAutoExpandPrimary = false;
	private boolean disableVfsAutoExpandSecondary = false;

	private boolean disableIdentityApiFeatureFlag = false;

	// enable / disable nearby feature
	private boolean disableNearby = false;

	/**
	 * Please note use of the disable prefix for this flag signifies that its default
	 * position will be true and you must override it explicitly in the app settings
	 */
	private boolean disableFacebookLogin = true;

	/**
	 * -1 until set; the market name strings start empty.
	 */
	private int defaultMarketId = -1;

	private String defaultMarketName = "";

	private String defaultMarketNameFr = "";

	//Flag for smart lock/credential cache feature
	private boolean disableSmartLock = false;

	/**
	 * Both on-sale refreshing values start at 0.
	 */
	private int onSaleRefreshingWindow = 0;
	private int onSaleRefreshingInterval = 0;

	//Flag to enable tap oauth
	private boolean enableTapOAuth;

	private boolean disableVouchers = false;

	private boolean disableAccountManagePayments = false;

	// New settings for GDPR
	private boolean enableGDPR = false;
	/**
	 * On by default, like enableFanWallet.
	 */
	private boolean enableMParticlePII = true;
	private boolean shouldForceEdpWebview = false;

	/**
	 * Flag for enabling Inbox
	 */
	private boolean enableInbox = false;

	private boolean delayLoginOnFail = false;

	// Used for Venue/Artist Favorites
	private boolean enableDiscoFavorites = false;
	
	private boolean disableSetListShowADP = false;
	//flag for Holiday Deals
	private boolean enableHolidayDeals = false;
	//Enabled to access v2 wallet path
	private boolean disableV2Wallet = false;
	//Enable / Diable the Music scan onboarding screen
	private boolean disableMusicScanOnBoarding = false;
	//flag for pushing extra params on edp/discovery urls
	private boolean shouldPassEDPQueryParametersThrough = true;
	/**
	 * Both pass-through flags start true, so parameters pass through unless the settings turn them
	 * off.
	 */
	private boolean shouldPassDiscoveryQueryParametersThrough = true;
	//all in Pricing for Canada TAP shows > fee/fees
	private boolean disableShowFeesDisclaimer = true;
	//Show the default fee Toggle/Price
	private boolean defaultPricesWithFees = true;

	/**
	 * 24 * 3600 = 86400, the number of seconds in a day.
	 */
	private int notifyMeCutOffWindowTimeInterval = 24 * 3600;

	private boolean disableTransferNotifications = false;

	//flag to disable dead end notifications
	private boolean disableDeadEndNotifications = false;
	private String checkForTicketsUrl = "";
	private String twoFactorAuthenticationInfoUrl = "";
	//flag for OTL error
	private boolean disableOtlError = false;
	//featureFlag for tmx sdk
	private boolean disableTmxSdkFeatureFlag = false;

	//set true for accounts to export favorites to tracking API export
	private boolean enableLegacyFavoritesExportToTrackingAPI = false;

	/**
	 * On by default, unlike most enable flags here, which start false.
	 */
	private boolean enableFanWallet = true;
	
	//flag for fan wallet
	private boolean disableNativeAddFanWallet = true;
	//flag for disco favorites callout modal on earn tile
	private boolean disableFavoritesCallout = false;
	/*
	 * ICCP My Events Flag
	 */
	private boolean enableICCPMyEvents = false;
	//EDP Calendar flag
	private boolean disableEdpCalendar = true;
	
	//this provides a list of discovery supported urls for webview to handle
	private String discoverySupportedURLs = "";
	public boolean isEnableHolidayDeals() {
		return enableHolidayDeals;
	}
	public void setEnableHolidayDeals(boolean enableHolidayDeals) {
		this.enableHolidayDeals = enableHolidayDeals;
	}
	public boolean isDisableSetListShowADP() {
		return disableSetListShowADP;
	}
	public void setDisableSetListShowADP(boolean disableSetListShowADP) {
		this.disableSetListShowADP = disableSetListShowADP;
	}
	
	public boolean isDisableV2Wallet() {
		return disableV2Wallet;
	}
	public void setDisableV2Wallet(boolean disableV2Wallet) {
		this.disableV2Wallet = disableV2Wallet;
	}
	
	/**
	 *  Enable / Disable the Music Scan OnBoarding Screen
	 */
	public boolean getDisableMusicScanOnBoarding() {
		return disableMusicScanOnBoarding;
	}
	/**
	 *  Enable / Disable the Music Scan OnBoarding Screen
	 */
	public void setDisableMusicScanOnBoarding(boolean disableMusicScanOnBoarding) {
		this.disableMusicScanOnBoarding = disableMusicScanOnBoarding;
	}

	//flag to disable deadeadend notifications
	public boolean isDisableDeadEndNotifications() {
		return disableDeadEndNotifications;
	}
	public void setDisableDeadEndNotifications(boolean disableDeadEndNotifications) {
		this.disableDeadEndNotifications = disableDeadEndNotifications;
	}
	//show or hide managing payments in the account
	public boolean isDisableAccountManagePayments() {
		return disableAccountManagePayments;
	}
	public void setDisableAccountManagePayments(boolean disableAccountManagePayments) {
		this.disableAccountManagePayments = disableAccountManagePayments;
	}
	/*
	 * Returns the last instance of TMO Notify Me Cutoff Window
	 *
	 * Time - Value Added to today's time
	 */
	public int getNotifyMeCutOffWindowTimeInterval() {
		return notifyMeCutOffWindowTimeInterval;
	}
	/*
	 * Sets the last instance of TMO Notify Me Cutoff Window
	 *
	 * Time - Value Added to today's time
	 */
	public void setNotifyMeCutOffWindowTimeInterval(int notifyMeCutOffWindowTimeInterval) {
		this.notifyMeCutOffWindowTimeInterval = notifyMeCutOffWindowTimeInterval;
	}
	//flag for show/hide fee disclaimer
	public boolean isDisableShowFeesDisclaimer() {
		// Starts true, so the fee disclaimer stays disabled until the settings set this false.
		return disableShowFeesDisclaimer;
	}
	public void setDisableShowFeesDisclaimer(boolean disableShowFeesDisclaimer) {
		this.disableShowFeesDisclaimer = disableShowFeesDisclaimer;
	}
	//flag for FeeToggle Price as default
	public boolean isDefaultPricesWithFees() {
		return defaultPricesWithFees;
	}
	public void setDefaultPricesWithFees(boolean defaultPricesWithFees) {
		this.defaultPricesWithFees = defaultPricesWithFees;
	}
	//flag for enableing Smart Lock for Credential Cache
	public boolean getDisableSmartLock() {
		return disableSmartLock;
	}
	public void setDisableSmartLock(boolean disableSmartLock) {
		this.disableSmartLock = disableSmartLock;
	}
	//For all TMO client - a toggle for hiding fee - so toggle UI is hidden from Account>Settings 
	public boolean isFeeToggleSettingDisabled() {return feeToggleSettingDisabled;}
	public void setFeeToggleSettingDisabled(boolean feeToggleSettingDisabled) {this.feeToggleSettingDisabled = feeToggleSettingDisabled;}
	//the latest version of the app that is available
	public int getLatestVersion() {
		return latestVersion;
	}
	//the latest version of the app that is available
	public void setLatestVersion(int latestVersion) {
		this.latestVersion = latestVersion;
	}
	//the minimum version that is supported, prior versions must upgrade
	public int getMinimumVersion() {
		return minimumVersion;
	}
	//the minimum version that is supported, prior versions must upgrade
	public void setMinimumVersion(int minimumVersion) {
		this.minimumVersion = minimumVersion;
	}
	public int getOptionalUpgradeViews() {
		return optionalUpgradeViews;
	}
	public void setOptionalUpgradeViews(int optionalUpgradeViews) {
		this.optionalUpgradeViews = optionalUpgradeViews;
	}
	//update the message to display on the optional upgrade dialog
	public String getOptionalUpgradeMessage() {
		return optionalUpgradeMessage;
	}
	//update the message to display on the optional upgrade dialog
	public void setOptionalUpgradeMessage(String optionalUpgradeMessage) {
		this.optionalUpgradeMessage = optionalUpgradeMessage;
	}

	//app maintenance period end
	public String getServerMaintenanceEnd() {
		return serverMaintenanceEnd;
	}
	//app maintenance period end
	public void setServerMaintenanceEnd(String serverMaintenanceEnd) {
		this.serverMaintenanceEnd = serverMaintenanceEnd;
	}
	//app maintenance period start
	public String getServerMaintenanceStart() {
		return serverMaintenanceStart;
	}

	//app maintenance period start
	public void setServerMaintenanceStart(String serverMaintenanceStart) {
		this.serverMaintenanceStart = serverMaintenanceStart;
	}
	//update the email address for customer feedback
	public String getCustomerFeedbackEmail() {
		return customerFeedbackEmail;
	}
	//update the email address for customer feedback
	public void setCustomerFeedbackEmail(String customerFeedbackEmail) {
		this.customerFeedbackEmail = customerFeedbackEmail;
	}

	//update the accessible seating URL
	public String getAccessibleseatingUrl() {
		return accessibleseatingUrl;
	}
	//update the accessible seating URL
	public void setAccessibleseatingUrl(String accessibleseating) {
		this.accessibleseatingUrl = accessibleseating;
	}

	//update the accessible URL
	public String getAccessibleUrl() {
		return accessibleUrl;
	}
	//update the accessible URL
	public void setAccessibleUrl(String accessible) {
		this.accessibleUrl = accessible;
	}

	//update the email subject for customer feedback
	public String getCustomerFeedbackEmailSubject() {
		return customerFeedbackEmailSubject;
	}
	//update the email subject for customer feedback
	public void setCustomerFeedbackEmailSubject(String customerFeedbackEmailSubject) {
		this.customerFeedbackEmailSubject = customerFeedbackEmailSubject;
	}
	//update the help URL
	public String getHelpUrl() {
		return helpUrl;
	}
	//update the help URL
	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}
	//update the Terms Of Uses URL
	public String getTermsOfUsesUrl() {
		return termsOfUsesUrl;
	}
	//update the Terms Of Uses URL
	public void setTermsOfUsesUrl(String termsOfUsesUrl) {
		this.termsOfUsesUrl = termsOfUsesUrl;
	}
	//update the Privacy Policy URL
	public String getPrivacyPolicyUrl() {
		return privacyPolicyUrl;
	}
	//update the Verified Tickets URL
	public void setVerifiedTicketsUrl(String verifiedTicketsUrl) {
		this.verifiedTicketsUrl = verifiedTicketsUrl;
	}
	//update the Verified Tickets
	public String getVerifiedTicketsUrl() {
		return verifiedTicketsUrl;
	}
	//update the Privacy Policy URL
	public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
		this.privacyPolicyUrl = privacyPolicyUrl;
	}
	//update the Purchase Policy URL
	public String getPurchasePolicyUrl() {
		return purchasePolicyUrl;
	}
	//update the Purchase Policy URL
	public void setPurchasePolicyUrl(String purchasePolicyUrl) {
		this.purchasePolicyUrl = purchasePolicyUrl;
	}
	//update the Transfer Policy URL
	public String getTransferPolicyUrl() {
		return transferPolicyUrl;
	}
	//update the Transfer Policy URL
	public void setTransferPolicyUrl(String transferPolicyUrl) {
		this.transferPolicyUrl = transferPolicyUrl;
	}

	// Flag for serving up privacy certfication
	public boolean isPrivacyCertificationDisplayed() {
		return privacyCertificationDisplayed;
	}
	public void setPrivacyCertificationDisplayed(boolean privacyCertificationDisplayed) {
		this.privacyCertificationDisplayed = privacyCertificationDisplayed;
	}

	// URL to open for privacy certification
	public String getPrivacyCertificationUrl() {
		return privacyCertificationUrl;
	}
	public void setPrivacyCertificationUrl(String privacyCertificationUrl) {
		this.privacyCertificationUrl = privacyCertificationUrl;
	}

	// URL for image for displaying privacy certficiation
	public String getPrivacyCertificationImageUrl() {
		return privacyCertificationImageUrl;
	}
	public void setPrivacyCertificationImageUrl(String privacyCertificationImageUrl) {
		this.privacyCertificationImageUrl = privacyCertificationImageUrl;
	}

	//update the Delivery URL
	public String getDeliveryUrl() {
		return deliveryUrl;
	}
	//update the Delivery URL
	public void setDeliveryUrl(String deliveryUrl) {
		this.deliveryUrl = deliveryUrl;
	}

	//update the What Are ETickets URL
	public String getWhatAreETicketsUrl() {
		return whatAreETicketsUrl;
	}
	//update the What Are ETickets URL
	public void setWhatAreETicketsUrl(String whatAreETicketsUrl) {
		this.whatAreETicketsUrl = whatAreETicketsUrl;
	}
	//update the Flag for whether the time slices within the nearby screen search should be hourly or not
	public boolean isUsesHourlyTimeSlices() {
		return usesHourlyTimeSlices;
	}
	//update the Flag for whether the time slices within the nearby screen search should be hourly or not
	public void setUsesHourlyTimeSlices(boolean usesHourlyTimeSlices) {
		this.usesHourlyTimeSlices = usesHourlyTimeSlices;
	}

	//update the Flag for whether the app should default to loading my favorites
	public boolean isDefaultLoadFavorites() {
		return defaultLoadFavorites;
	}
	//update the Flag for whether the app should default to loading my favorites
	public void setDefaultLoadFavorites(boolean defaultLoadFavorites) {
		this.defaultLoadFavorites = defaultLoadFavorites;
	}
	
	public String getBoundingBoxesUrl() {
		return boundingBoxesUrl;
	}
	
	public void setBoundingBoxesUrl(String boundingBoxesUrl) {
		this.boundingBoxesUrl = boundingBoxesUrl;
	}

	public String getResetPasswordUrl() {
		return resetPasswordUrl;
	}
	public void setResetPasswordUrl(String resetPasswordUrl) {
		this.resetPasswordUrl = resetPasswordUrl;
	}

	public void setOpenAccessibleUrlInBrowser(boolean v) {
		openAccessibleUrlInBrowser = v;
	}
	public boolean isOpenAccessibleUrlInBrowser() {
		return openAccessibleUrlInBrowser;
	}

	/**
	 * Setter for canResetPassword, read back through isResetPasswordEnabled. Its name lacks the
	 * set prefix, so JavaBeans introspection does not pair it with that getter.
	 */
	public void enabledResetPassword(boolean v) {
		canResetPassword = v;
	}
	public boolean isResetPasswordEnabled() {
		return canResetPassword;
	}

	/**
	 * Null means no frequency was configured and the app default applies, per the field note.
	 * Unboxing a null result into an int throws NullPointerException.
	 */
	public Integer getMessagePollingFrequency() {
		return messagePollingFrequency;
	}
	public void setMessagePollingFrequency(Integer messagePollingFrequency) {
		this.messagePollingFrequency = messagePollingFrequency;
	}
	/**
	 * Same rule as the message polling frequency: null stands for the app default.
	 */
	public Integer getLocationPollingFrequency() {
		return locationPollingFrequency;
	}
	public void setLocationPollingFrequency(Integer locationPollingFrequency) {
		this.locationPollingFrequency = locationPollingFrequency;
	}
	//the awakeTime interval beyond which an updateAll is allowed to force restart of the services
	public Integer getAwakeTimeIntervalUpdateAll() {
		return awakeTimeIntervalUpdateAll;
	}
	//the awakeTime interval beyond which an updateAll is allowed to force restart of the services
	public void setAwakeTimeIntervalUpdateAll(Integer awakeTimeIntervalUpdateAll) {
		this.awakeTimeIntervalUpdateAll = awakeTimeIntervalUpdateAll;
	}

	//List of regions (only add if we need to filter the list, eg., a provider does
	//not cover all our current regions)
	public List<String> getCustomerServiceRegions() {
		return customerServiceRegions;
	}
	/**
	 * The list stays null until the first region is added, so readers of getCustomerServiceRegions
	 * must handle null as well as empty. Duplicates are kept: adding the same region twice stores
	 * it twice.
	 */
	public void addCustomerServiceRegion(String region) {
		if ( customerServiceRegions == null ) {
			customerServiceRegions = new ArrayList<String>();
		}
		customerServiceRegions.add(region);
	}

	/**
	 * Returns null when no override has been set or added. The accessor names differ from the
	 * field name customerServiceNumberPerRegions.
	 */
	public Map<String, String> getCustomerServiceNumberRegions() {
		return customerServiceNumberPerRegions;
	}
  public void setCustomerServiceNumberRegions(Map<String, String> customerServiceNumberPerRegions) {
    this.customerServiceNumberPerRegions = customerServiceNumberPerRegions;
  }
	/**
	 * Creates the map on first use. A second override for the same market replaces the earlier
	 * number. If setCustomerServiceNumberRegions ran first, the entry goes into the map the caller
	 * passed in, because that setter keeps the reference.
	 */
	public void addRegionsPhoneNumberOverride(String market, String number) {
		if ( customerServiceNumberPerRegions == null ) {
			customerServiceNumberPerRegions = new HashMap<String, String>();
		}
		customerServiceNumberPerRegions.put(market, number);
	}

	public String getSharewithparameterFacebook() {
		return sharewithparameterFacebook;
	}

	public void setHideFoursquare(boolean show_checkin) {
		this.hideFoursquare = show_checkin;
	}
	
	public boolean isHideFoursquare() {
		return hideFoursquare;
	}

	public void setSharewithparameterFacebook(String s) {
		sharewithparameterFacebook = s;
	}
	
	public String getSharewithparameterTwitter() {
		return sharewithparameterTwitter;
	}

	public void setSharewithparameterTwitter(String s) {
		sharewithparameterTwitter = s;
	}
	
	public String getSharewithparameterEmail() {
		return sharewithparameterEmail;
	}
	
	public void setSharewithparameterEmail(String s) {
		sharewithparameterEmail = s;
	}
	
	//tmonly
	public String getPreSaleName() {
		return preSaleName;
	}
	//tmonly
	public void setPreSaleName(String s) {
		preSaleName = s;
	}
	//tmonly
	public String getPreSalePassword() {
		return preSalePassword;
	}
	//tmonly
	public void setPreSalePassword(String s) {
		preSalePassword = s;
	}
	
	public void setMediaScrapeEnabled(boolean b) {
		enableMediaScrape = b;
	}
	public boolean isMediaScrapeEnabled() {
		return enableMediaScrape;
	}

	public int getMediaScrapeChunkSize() {
		return mediaScrapeChunkSize;
	}

	public void setMediaScrapeChunkSize(int size) {
		this.mediaScrapeChunkSize = size;
	}

	//maximum number of search results  
	public void setSearchResultsMax(int i) {
		searchResultsMax = i;
	}
	//maximum number of search results  
	public int getSearchResultsMax() {
		return searchResultsMax;
	}

	//the default nearby radius for retrieving list of nearby events
	public void setSearchResultsRadius(int i) {
		searchResultsRadius = i;
	}
	//the default nearby radius for retrieving list of nearby events
	public int getSearchResultsRadius() {
		return searchResultsRadius;
	}
	//distance slider range markers
	public SortedMap<Double, Double> getDistanceSliderRanges() {
		// The default ranges are built on the first read, so a fresh instance always exposes two
		// markers: slider position 0.0 maps to 0 and position 1.0 maps to 804700. Values are
		// meters, per the note on addDistanceSliderRange. The map returned is the field itself, so
		// a caller that edits it changes these settings.
		if ( distanceSliderRanges == null ) {
			distanceSliderRanges = new TreeMap<Double, Double>();
			distanceSliderRanges.put(0.0, 0.0);
			distanceSliderRanges.put(1.0, 804700.0);
		}
		return distanceSliderRanges;
	}
	/**
	 * This goes through the getter, so the first add onto an unset map keeps the two default
	 * markers and adds to them. An equal slider position replaces the earlier value. Example: on a
	 * fresh instance, adding (0.5, 80470.0) gives three markers, 0.0, 0.5 and 1.0, held in
	 * ascending key order by the TreeMap.
	 */
	public void addDistanceSliderRange(double sliderVal, double milesVal) {
		getDistanceSliderRanges().put(sliderVal, milesVal);//in meters to aviod conversion losses
	}
	/**
	 * The given entries are copied into a new TreeMap, so later edits to the caller's map are not
	 * seen here. A null argument leaves an empty map, not the defaults. The getter only rebuilds
	 * defaults when the field is null, so after setDistanceSliderRange(null),
	 * getDistanceSliderRanges() returns no markers at all.
	 */
	public void setDistanceSliderRange(SortedMap<Double, Double> range) {
		if ( range == null ) {
			distanceSliderRanges = new TreeMap<Double, Double>();			
		} else {
			distanceSliderRanges = new TreeMap<Double, Double>(range);			
		}
	}	
	
	//distance slider range default value
	public double getDistanceSliderDefaultValue() {
		// Starts at 1.0, the highest slider position in the default ranges.
		return distanceSliderDefaultValue;
	}
	
	public void setDistanceSliderDefaultValue(double value) {
		distanceSliderDefaultValue = value;
	}	

	//flag to indicate that the custom region phone numbers should be used
	public boolean overrideVenuePhoneNumbers() {
		// Named like the field, without an is or get prefix, so JavaBeans introspection does not
		// treat this as the property's getter.
		return overrideVenuePhoneNumbers;
	}
	//flag to indicate that the custom region phone numbers should be used
	public void setOverrideVenuePhoneNumbers(boolean override) {
		overrideVenuePhoneNumbers = override;
	}
	
	//set the URL for Delivery Terms in the app
	public String getMobileDeliveryTermsUrl() {
		return mobileDeliveryTermsUrl;
	}
	
	//set the URL for Delivery Terms in the app
	public void setMobileDeliveryTermsUrl(String mobileDeliveryTermsUrl) {
		this.mobileDeliveryTermsUrl = mobileDeliveryTermsUrl;
	}
	
	//should the app redirect to the web rather than performing processing within the app
	public boolean isRedirectToWeb() {
		return redirectToWeb;
	}
	
	//should the app redirect to the web rather than performing processing within the app
	public void setRedirectToWeb(boolean redirectToWeb) {
		this.redirectToWeb = redirectToWeb;
	}
	
	//the URL prefix that should be used to decide when a URL is a ObreNor URL which
	//should be redirected to the web site
	public String getRedirectUrlPrefix() {
		return redirectUrlPrefix;
	}
	
	//the URL prefix that should be used to decide when a URL is a ObreNor URL which
	//should be redirected to the web site
	public void setRedirectUrlPrefix(String redirectUrlPrefix) {
		this.redirectUrlPrefix = redirectUrlPrefix;
	}
	
	//The type of ads service to use
	public String getAdServiceType() {
		return adServiceType;
	}
	
	//The type of ads service to use
	public void setAdServiceType(String adService) {
		this.adServiceType = adService;
	}
	
	//The URL to use to request ads
	public String getAdServiceUrl() {
	    return adServiceUrl;
	}
	
	//The URL to use to request ads
	public void setAdServiceUrl(String adServiceUrl) {
		this.adServiceUrl = adServiceUrl;
	}

	//Query whether a particular beta flag is enabled.
	public boolean hasBetaFlag(BetaFlags flag) {
		// A null set means no beta flag is enabled, so every query returns false until setBetaFlag
		// or setBetaFlags adds one.
		return betaFlags != null && betaFlags.contains(flag);
	}
	//Query whether a particular beta flag is enabled.
	public boolean hasBetaFlag(String flag) {
		// Trims the name, then matches it case-sensitively against the constant names. A name that
		// is not a constant yields false rather than an exception. A null name throws
		// NullPointerException from trim(), and that is not caught.
		try {
			return hasBetaFlag(BetaFlags.valueOf(flag.trim()));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
	public EnumSet<BetaFlags> getBetaFlags() {
		return betaFlags;
	}
	/**
	 * Keeps the caller's set itself, not a copy, so later calls to setBetaFlag add to that same
	 * set. Passing null turns every flag off again.
	 */
	public void setBetaFlags(EnumSet<BetaFlags> flags) {
		betaFlags = flags;
	}
	//Enable a particular beta flag.
	public void setBetaFlag(BetaFlags flag) {
		// Creates an empty set on first use, so enabling one flag never needs a prior setBetaFlags
		// call.
		if ( betaFlags == null ) {
			betaFlags = EnumSet.noneOf(BetaFlags.class);
		}
    betaFlags.add(flag);
	}
	//Enable a particular beta flag; unknown names are ignored.
	public void setBetaFlag(String flag) {
		// Unlike hasBetaFlag(String), this does not trim, so " barcodes" is not matched here;
		// setBetaFlags(String) trims before calling it. Enum.valueOf is case-sensitive, so
		// "Barcodes" is ignored too. Only IllegalArgumentException is caught, so a null name still
		// throws NullPointerException.
		try {
      setBetaFlag(BetaFlags.valueOf(flag));
		} catch (IllegalArgumentException e) {
		}
	}
	//Enable a set of beta flags.
	public void setBetaFlags(String flag) {
		// Splits on commas and trims each item, then enables each known name. The current set is
		// added to and never cleared. Example: "barcodes, venueMaps,unknown" enables barcodes and
		// venueMaps and skips "unknown". An empty string gives a single empty item, which is
		// ignored. A repeated name has no further effect because the set holds each flag once. A
		// null string throws NullPointerException.
		for (String item : flag.split(",")) {
      setBetaFlag(item.trim());
		}
	}

	//Get the 17th barcode letter
	public String get17thBarcodeLetter() {
		return seventeenthBarcodeLetter;
	}
	
	//Set the 17th barcode letter
	public void set17thBarcodeLetter(String pin) {
		seventeenthBarcodeLetter = pin;
	}

	//Get server URL for app specific server
	public String getAppServerUrl() {
		return appServerUrl;
	}

	//Get server URL for app specific server
	public void setAppServerUrl(String appServerUrl) {
		this.appServerUrl = appServerUrl;
	}

	//Get the username for the app specific server
	public String getAppServerUsername() {
		return appServerUsername;
	}
	
	//Get the username for the app specific server
	public void setAppServerUsername(String pin) {
		appServerUsername = pin;
	}
	
	//Get the pin for the app specific server
	public String getAppServerPassword() {
		return appServerPassword;
	}
	
	//Get the pin for the app specific server
	public void setAppServerPassword(String password) {
		this.appServerPassword = password;
	}
	
	//Get the suppression JSON string for the app specific server
	public String getSuppressTicketJsonString() {
		return suppressTicketJsonString;
	}
	
	//Set the suppression JSON string for the app specific server
	public void setSuppressTicketJsonString(String suppressTicketJsonString) {
		this.suppressTicketJsonString = suppressTicketJsonString;
	}


	//Get the service token flag for the app specific server
	public boolean isRequestServiceToken() {
		return requestServiceToken;
	}
	
	//Get the service token flag for the app specific server
	public void setRequestServiceToken(boolean v) {
		this.requestServiceToken = v;
	}


	//Get the ticket inurance flag for the app
	public boolean isDisableTicketInsurance() {
		return disableTicketInsurance;
	}
	
	//Get the ticket inurance flag for the app
	public void setDisableTicketInsurance(boolean v) {
		this.disableTicketInsurance = v;
	}
	
	//Get the ticket resale flag for the app
	public boolean isDisableTicketTransfer() {
		return disableTicketTransfer;
	}
	
	//Get the resale flag for the app
	public void setDisableTicketTransfer(boolean v) {
		this.disableTicketTransfer = v;
	}

	//Get the CVV enable flag for the app
	public void setCVVEnable(boolean askForCVV) {
		this.askForCVV = askForCVV;
	}
	
	//Get the CVV enable flag for the app
	public boolean isCVVEnabled() {
		return askForCVV;
	}

	//Is the system in maintenance mode?
	public boolean isMaintenanceModeEnabled() {
		return enableMaintenanceMode;
	}	

		//Is the system in maintenance mode?
	public void setEnableMaintenanceMode(boolean v) {
		this.enableMaintenanceMode = v;
	}

	public String getAppSettingsLastModified() {
		return appSettingsLastModified;
	}

	public void setAppSettingsLastModified(String appSettingsLastModified) {
		this.appSettingsLastModified = appSettingsLastModified;
	}

	//Should Ticket Details Animate, Default No
	public boolean isTicketShouldAnimate() {
		return ticketShouldAnimate;
	}

	public void setTicketShouldAnimate(boolean ticketShouldAnimate) {
		this.ticketShouldAnimate = ticketShouldAnimate;
	}

	public int getTicketAnimationTimeWindow() {
		return ticketAnimationTimeWindow;
	}

	public void setTicketAnimationTimeWindow(int ticketAnimationTimeWindow) {
		this.ticketAnimationTimeWindow = ticketAnimationTimeWindow;
	}

	//update the TM+ Splash Page URL
	public String getTmPlusSplashUrl() {
		return tmPlusSplashUrl;
	}
	//update the TM+ Splash Page URL
	public void setTmPlusSplashUrl(String tmPlusSplashUrl) {
		this.tmPlusSplashUrl = tmPlusSplashUrl;
	}

	/**
	 * The list has no initializer, so this is null until setDropDownMessages runs. The setter
	 * keeps the caller's list itself.
	 */
	public List<DropdownMessageItem> getDropDownMessages() {
		return dropdownList;
	}

	public void setDropDownMessages(List<DropdownMessageItem> dropdownList) {
		this.dropdownList = dropdownList;
	}

	//Is TAP iOS to use new APIs for eTicket allowing for in transfer holding place
	public boolean isDisableTAPV2() {return disableTAPV2;}

	//Is TAP iOS to use new APIs for eTicket allowing for in transfer holding place
	public void setDisableTAPV2(boolean value) {this.disableTAPV2 = value;}

	//Is TAP iOS use v2 Captcha?
	public boolean isDisableV2Captcha() {
		return disableV2Captcha;
	}

	//Is TAP iOS use v2 Captcha?
	public void setDisableV2Captcha(boolean disableV2Captcha) {
		this.disableV2Captcha = disableV2Captcha;
	}

	//Is TAP to use aDeCaptcha?
	public boolean isDisableDeCaptcha() {
		return disableDeCaptcha;
	}

	//Is TAP to use aDeCaptcha?
	public void setDisableDeCaptcha(boolean disableDeCaptcha) {
		this.disableDeCaptcha = disableDeCaptcha;
	}

	//Is TAP to use App Indexing to report usage to google?
	public boolean isDisableGoogleAppIndexingApi() {
		return disableGoogleAppIndexingApi;
	}

	//Is TAP to use App Indexing to report usage to google?
	public void setDisableGoogleAppIndexingApi(boolean disableGoogleAppIndexingApi) {
		this.disableGoogleAppIndexingApi = disableGoogleAppIndexingApi;
	}

	//Are we using the new RateMyAppPrompt library?
	public boolean isDisableRateMyAppPrompt() {
		return disableRateMyAppPrompt;
	}

	//Are we using the new RateMyAppPrompt library?
	public void setDisableRateMyAppPrompt(boolean disableRateMyAppPrompt) {
		this.disableRateMyAppPrompt = disableRateMyAppPrompt;
	}

	//Is the system to use the google wallet full integration?
	public boolean isDisableGoogleWallet() {
		return disableGoogleWallet;
	}

	//Is the system to use the google wallet full integration?
	public void setDisableGoogleWallet(boolean disableGoogleWallet) {
		this.disableGoogleWallet = disableGoogleWallet;
	}

	//Is the system to use the google wallet resale integration?
	public boolean isDisableGoogleWalletResale() {
		return disableGoogleWalletResale;
	}

	//Is the system to use the google wallet resale integration?
	public void setDisableGoogleWalletResale(boolean disableGoogleWalletResale) {
		this.disableGoogleWalletResale = disableGoogleWalletResale;
	}

	//Is the system to use the TicketsReady resale integration?
	public boolean isDisableTicketsReady() {
		return disableTicketsReady;
	}

	//Is the system to use the TicketsReady resale integration?
	public void setDisableTicketsReady(boolean disableTicketsReady) {
		this.disableTicketsReady = disableTicketsReady;
	}

	//Is the system to disable resale tickets Only
	public boolean isDisableResale() {
		return disableResale;
	}

	//Is the system to disable resale tickets Only
	public void setDisableResale(boolean disableResale) {
		this.disableResale = disableResale;
	}

	public String getPassKitServicesBaseUrl() {
		return passKitServicesBaseUrl;
	}
	public void setPassKitServicesBaseUrl(String passKitServicesBaseUrl) {
		this.passKitServicesBaseUrl = passKitServicesBaseUrl;
	}
	//Is the payout by debit disabled?
	public boolean isDisablePayoutByDebit() {
		return disablePayoutByDebit;
	}

	//Is the payout by debit disabled?
	public void setDisablePayoutByDebit(boolean disablePayoutByDebit) {
		this.disablePayoutByDebit = disablePayoutByDebit;
	}
	//Api 2.0
	public String getCheckForTicketsUrl() {
		return checkForTicketsUrl;
	}
	//Api 2.0
	public void setCheckForTicketsUrl(String url) {
		this.checkForTicketsUrl = url;
	}

	//Is Virtual Fan System queue enabled
	public boolean isDisableVfs() {
		return disableVfs;
	}
	//Is Virtual Fan System queue enabled
	public void setDisableVfs(boolean disable) {
		this.disableVfs = disable;
	}

	//Is Virtual Fan Auto Expand Primary Messages enabled
	public boolean isDisableVfsAutoExpandPrimary() {
		return disableVfsAutoExpandPrimary;
	}
	//Is Virtual Fan Auto Expand Primary Messages enabled
	public void setDisableVfsAutoExpandPrimary(boolean disable) {
		this.disableVfsAutoExpandPrimary = disable;
	}
	//Is Virtual Fan Auto Expand Secondary Messages enabled
	public boolean isDisableVfsAutoExpandSecondary() {
		return disableVfsAutoExpandSecondary;
	}
	//Is Virtual Fan Auto Expand Secondary Messages enabled
	public void setDisableVfsAutoExpandSecondary(boolean disable) {
		this.disableVfsAutoExpandSecondary = disable;
	}

	// Should we delay a login failure to allow auto logins to work?
	public boolean isDelayLoginOnFail() {
		return delayLoginOnFail;
	}
	// Should we delay a login failure to allow auto logins to work?
	public void setDelayLoginOnFail(boolean delayLoginOnFail) {
		this.delayLoginOnFail = delayLoginOnFail;
	}

	//tmonly
	public String getTmOnlyPresaleName() {
		return tmOnlyPresaleName;
	}
	//tmonly
	public void setTmOnlyPresaleName(String pin) {
		tmOnlyPresaleName = pin;
	}

	//tmonly
	public String getTmOnlyPresalePassword() {
		return tmOnlyPresalePassword;
	}
	//tmonly
	public void setTmOnlyPresalePassword(String password) {
		this.tmOnlyPresalePassword = password;
	}

	//Is 2-Factor Authentication disabled?
	public boolean isDisable2FactorAuthentication() {
		return disable2FactorAuthentication;
	}
	//Is 2-Factor Authentication disabled?
	public void setDisable2FactorAuthentication(boolean disable2FactorAuthentication) {
		this.disable2FactorAuthentication = disable2FactorAuthentication;
	}

	//Is the Identity API feature flag disabled?
	public boolean isDisableIdentityApiFeatureFlag() {
		return disableIdentityApiFeatureFlag;
	}

	//Is the Identity API feature flag disabled?
	public void setDisableIdentityApiFeatureFlag(boolean disableIdentityApiFeatureFlag) {
		this.disableIdentityApiFeatureFlag = disableIdentityApiFeatureFlag;
	}

	//Is Verified Fan disabled?
	public boolean isDisableVerifiedFan() {
		return disableVerifiedFan;
	}
	//Is Verified Fan disabled?
	public void setDisableVerifiedFan(boolean disableVerifiedFan) {
		this.disableVerifiedFan = disableVerifiedFan;
	}

	//Return verified fan ticket type description
	public String getVerifiedFanTicketTypeDescription() {
		return verifiedFanTicketTypeDescription;
	}
	//Set verified fan ticket type description
	public void setVerifiedFanTicketTypeDescription(String verifiedFanTicketTypeDescription) {
		this.verifiedFanTicketTypeDescription = verifiedFanTicketTypeDescription;
	}

	//Return URL for info about 2-Factor Authentication 
	public String getTwoFactorAuthenticationInfoUrl() {
		return twoFactorAuthenticationInfoUrl;
	}
	//Set to URL for info about 2-Factor Authentication 
	public void setTwoFactorAuthenticationInfoUrl(String twoFactorAuthenticationInfoUrl) {
		this.twoFactorAuthenticationInfoUrl = twoFactorAuthenticationInfoUrl;
	}

	//Is Search Suggest disabled?
	public boolean isDisableSearchSuggest() {
		return disableSearchSuggest;
	}
	//Is Search Suggest disabled?
	public void setDisableSearchSuggest(boolean disableSearchSuggest) {
		this.disableSearchSuggest = disableSearchSuggest;
	}

	//Is transfer Notifications disabled?
	public boolean disableTransferNotifications() {
		// Named without an is or get prefix, so JavaBeans introspection does not treat this as the
		// property's getter.
		return disableTransferNotifications;
	}
	//Is transfer Notifications disabled?
	public void setDisableTransferNotifications(boolean disableTransferNotifications) {
		this.disableTransferNotifications = disableTransferNotifications;
	}

	//Is this device using DISCO API images rather the local defaults?
	public boolean isDisableDiscoverApiImages() {
		return disableDiscoverApiImages;
	}
	//Is this device using DISCO API images rather the local defaults?
	public void setDisableDiscoverApiImages(boolean disableDiscoverApiImages) {
		this.disableDiscoverApiImages = disableDiscoverApiImages;
	}

	//Is this device using ONSALE refresh?
	public boolean isDisableOnsaleRefresh() {
		return disableOnsaleRefresh;
	}

	//Is this device using ONSALE refresh?
	public void setDisableOnsaleRefresh(boolean disableOnsaleRefresh) {
		this.disableOnsaleRefresh = disableOnsaleRefresh;
	}

	//Is Card IO disabled?
	public boolean isDisableCardIO() {
		return disableCardIO;
	}

	//Is Card IO disabled?
	public void setDisableCardIO(boolean disableCardIO) {
		this.disableCardIO = disableCardIO;
	}

    public boolean isDisableCountDownTimer() {
        return disableCountDownTimer;
    }

    public void setDisableCountDownTimer(boolean disableCountDownTimer) {
        this.disableCountDownTimer = disableCountDownTimer;
    }

    //How long to refresh tickets available after the indicated on sale time
	public int getOnSaleRefreshTime() {
		return onSaleRefreshTime;
	}

	//How long to refresh tickets available after the indicated on sale time
	public void setOnSaleRefreshTime(int onSaleRefreshTime) {
		this.onSaleRefreshTime = onSaleRefreshTime;
	}

	public boolean isDisableOtlError() {
		return disableOtlError;
	}

	public void setDisableOtlError(boolean disableOtlError) {
		this.disableOtlError = disableOtlError;
	}

	//Is Tmx SDK feature flag disabled?
	public boolean isDisableTmxSdkFeatureFlag() {
		return disableTmxSdkFeatureFlag;
	}

	//Is Tmx SDK feature flag disabled?
	public void setDisableTmxSdkFeatureFlag(boolean disableTmxSdkFeatureFlag) {
		this.disableTmxSdkFeatureFlag = disableTmxSdkFeatureFlag;
	}

	//Is Facebook Login OAuth disabled?
	public boolean isDisableFacebookLogin() {
		return disableFacebookLogin;
	}

	//Is Facebook Login OAuth disabled?
	public void setDisableFacebookLogin(boolean disableFacebookLogin) {
		this.disableFacebookLogin = disableFacebookLogin;
	}

	//get the default market ID.
	public int getDefaultMarketId() {
	    return defaultMarketId;
	}

	//set the default market ID.
	public void setDefaultMarketId(int defaultMarketId) {
	    this.defaultMarketId = defaultMarketId;
	}

	//get the default market name.
	public String getDefaultMarketName() {
	    return defaultMarketName;
	}

	//set the default market name.
	public void setDefaultMarketName(String defaultMarketName) {
	    this.defaultMarketName = defaultMarketName;
	}

	//get the fr CA default market name.
	public String getDefaultMarketNameFr() {
	    return defaultMarketNameFr;
	}

	//set the fr CA default market name.
	public void setDefaultMarketNameFr(String defaultMarketNameFr) {
	    this.defaultMarketNameFr = defaultMarketNameFr;
	}

	// Is nearby enabled
	public boolean isDisableNearby() {
		return disableNearby;
	}

	// Is nearby enabled
	public void setDisableNearby(boolean disableNearby) {
		this.disableNearby = disableNearby;
	}

	public void setVouchersDisabled(boolean disable) {
		disableVouchers = disable;
	}

	public boolean isVouchersDisabled() {
		return disableVouchers;
	}

	public int getOnSaleRefreshingInterval() {
		return onSaleRefreshingInterval;
	}

	public void setOnSaleRefreshingInterval(int onSaleRefreshingInterval) {
		this.onSaleRefreshingInterval = onSaleRefreshingInterval;
	}

	public int getOnSaleRefreshingWindow() {
		return onSaleRefreshingWindow;
	}

	public void setOnSaleRefreshingWindow(int onSaleRefreshingWindow) {
		this.onSaleRefreshingWindow = onSaleRefreshingWindow;
	}

	//Flag to enable tap oauth
	public boolean isTapOAuthEnabled() {
		return enableTapOAuth;
	}

	//Flag to enable tap oauth
	public void setEnableTapOAuth(boolean enableTapOAuth) {
		this.enableTapOAuth = enableTapOAuth;
	}

	//setting to turn off pricing for Canada on TAP
	public boolean isDisableCanadaAllInPricing() {
		// Starts true, so all-in pricing for Canada stays disabled until the settings set this
		// false.
		return disableCanadaAllInPricing;
	}

	//setting to turn off pricing for Canada on TAP
	public void setDisableCanadaAllInPricing(boolean disableCanadaAllInPricing) {
		this.disableCanadaAllInPricing = disableCanadaAllInPricing;
	}

	//setting to turn off native SFMC for 8.0
	public boolean isDisableSFMCAndroidO() {
		return disableSFMCAndroidO;
	}

	//setting to turn off native SFMC on 8.0+
	public void setDisableSFMCAndroidO(boolean disableSFMCAndroidO) {
		this.disableSFMCAndroidO = disableSFMCAndroidO;
	}

	//Is hashcash support disabled?
	public boolean isDisableHashCash() {
		// Starts true, so hashcash support stays disabled until the settings set this false.
		return disableHashCash;
	}

	//Is hashcash support disabled?
	public void setDisableHashCash(boolean disableHashCash) {
		this.disableHashCash = disableHashCash;
	}

	//Is the EDP web view disabled?
	public boolean isDisableEDPWebView() {
		return disableEDPWebView;
	}

	//Is the EDP web view disabled?
	public void setDisableEDPWebView(boolean disableEDPWebView) {
		this.disableEDPWebView = disableEDPWebView;
	}

	//flag for enable/disable GDPR
	public boolean isGDPREnabled() {
		return enableGDPR;
	}

	//flag for enable/disable GDPR
	public void setGDPREnabled(boolean enableGDPR) {
		this.enableGDPR = enableGDPR;
	}


	//flag for mParticle to consume PII
	public boolean isMParticlePIIEnabled() {
		return enableMParticlePII;
	}

	//flag for mParticle to consume PII
	public void setMParticlePIIEnabled(boolean enableMParticlePII) {
		this.enableMParticlePII = enableMParticlePII;
	}

	/**
	 * No is or get prefix, so JavaBeans introspection does not treat this as a getter.
	 */
	public boolean shouldForceEdpWebview() {
		return shouldForceEdpWebview;
	}

	public void setShouldForceEdpWebview(boolean shouldForceEdpWebview) {
		this.shouldForceEdpWebview = shouldForceEdpWebview;
	}
	


    public boolean isEnableInbox() {
		return enableInbox;
	}

	public void setEnableInbox(boolean enableInbox) {
		this.enableInbox = enableInbox;
	}
	
	
	//setting to disable discovery webview
	public boolean isDisableDiscoveryWebView() {
		// Starts true, so the discovery web view stays disabled until the settings set this false.
		return disableDiscoveryWebView;
	}
	
	//setting to disable discovery webview
	public void setDisableDiscoveryWebView(boolean disableDiscoveryWebView) {
		this.disableDiscoveryWebView = disableDiscoveryWebView;
	}

	//setter for passing through parameters on discovery url
	public boolean shouldPassDiscoveryQueryParametersThrough() {
		// No is or get prefix, so JavaBeans introspection does not treat this as a getter, unlike
		// the EDP counterpart, getShouldPassEDPQueryParametersThrough.
		return shouldPassDiscoveryQueryParametersThrough;
	}

	//setter for passing through parameters on discovery url
	public void setShouldPassDiscoveryQueryParametersThrough(boolean shouldPassDiscoveryQueryParametersThrough) {
		this.shouldPassDiscoveryQueryParametersThrough = shouldPassDiscoveryQueryParametersThrough;
	}

	//setter for passing through parameters on event details url
	public boolean getShouldPassEDPQueryParametersThrough() {
		return shouldPassEDPQueryParametersThrough;
	}

	//setter for passing through parameters on event details url
	public void setShouldPassEDPQueryParametersThrough(boolean shouldPassEDPQueryParametersThrough) {
		this.shouldPassEDPQueryParametersThrough = shouldPassEDPQueryParametersThrough;
	}

	public boolean isFanWalletEnabled() {
		return enableFanWallet;
	}

	public void setEnableFanWallet(boolean enableFanWallet) {
		this.enableFanWallet = enableFanWallet;
	}

	public void setEnableDiscoFavorites(boolean enable) {
		this.enableDiscoFavorites  = enable;
	}

	public boolean isDiscoFavoritesEnabled() {
		return enableDiscoFavorites;
	}

    public boolean isDisableNativeAddFanWallet() {
        // Starts true, so native add to fan wallet stays disabled until the settings set this
        // false.
        return disableNativeAddFanWallet;
    }

    public void setDisableNativeAddFanWallet(
        boolean disableNativeAddFanWallet) {
        this.disableNativeAddFanWallet = disableNativeAddFanWallet;
    }

    public boolean isEnableLegacyFavoritesExportToTrackingAPI() {
		return enableLegacyFavoritesExportToTrackingAPI;
	}

	public void setEnableLegacyFavoritesExportToTrackingAPI(boolean enableLegacyFavoritesExportToTrackingAPI) {
		this.enableLegacyFavoritesExportToTrackingAPI = enableLegacyFavoritesExportToTrackingAPI;
	}

	public boolean isICCPMyEventsEnabled() {
		return enableICCPMyEvents;
	}

	public void setICCPMyEventsEnabled(boolean enableICCPMyEvents) {
		this.enableICCPMyEvents = enableICCPMyEvents;
	}

	public boolean isEdpCalendarDisabled() {
		// Starts true, so the EDP calendar stays disabled until the settings set this false.
		return disableEdpCalendar;
	}

	public void setDisableEdpCalendar(boolean disableEdpCalendar) {
		this.disableEdpCalendar = disableEdpCalendar;
	}

    public void setDiscoverySupportedUrls(String disco){
        this.discoverySupportedURLs = disco;
    }

    public String getDiscoverySupportedUrls(){
        return this.discoverySupportedURLs;
    }

    public boolean isDisableFavoritesCallout() {
        return disableFavoritesCallout;
    }

    public void setDisableFavoritesCallout(boolean disableFavoritesCallout) {
        this.disableFavoritesCallout = disableFavoritesCallout;
    }
}
