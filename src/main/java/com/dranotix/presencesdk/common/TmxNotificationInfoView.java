/*
 * Fragment that shows a full-screen status message for ticket and event screens: an icon, a
 * headline, an optional details text with tappable links, and a retry button. A caller builds it
 * through newInstance with a Bundle keyed by the public constants. onCreateView inflates the
 * layout, decides whether the account switcher is shown and, for the tickets-list error type,
 * installs a custom action bar with a back or cancel button. onViewCreated then reads the
 * NotificationInfoState from the arguments, fills the widgets for that state and turns marked
 * terms in the details text into URL or app-launch spans through modifySpannableString. A Retry
 * tap swaps the button for a progress bar and hands the current state to the RetryCallback
 * registered with setRetryCallback.
 */
package com.dranotix.presencesdk.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventlist.AccountSwitchPresenter;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TMLoginConfiguration;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.CountryHelper;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TmxNotificationInfoView extends Fragment {

    private static final String TAG = "TmxNotificationInfoView";

    /**
     * Link targets in the term-to-link map are routed by these prefixes in modifySpannableString:
     * http and https values become URL spans, and an app value carries a package name after the
     * prefix that is launched or looked up in the store on tap.
     */
    private static final String LINK_PREFIX_HTTP = "http:";
    private static final String LINK_PREFIX_HTTPS = "https:";
    private static final String LINK_PREFIX_APP = "app:";

    /**
     * We use this key to pass in 3PE ticket notification status.
     */
    public static final String NOTIFICATION_INFO_STATE = "notification_info_state_key";
    /**
     * Read in onCreateView with an empty-string default, so a Bundle without this key matches
     * neither ERROR_TICKETS_LIST nor ERROR_DUAL_LOGIN and gets no custom action bar.
     */
    public static final String ERROR_TYPE = "error_type_key";
    /**
     * We use this key to pass in a custom image.
     */
    public static final String NOTIFICATION_INFO_IMAGE = "notification_info_custom_image";
    /**
     * We use this key to pass in certain text for the message.
     */
    public static final String NOTIFICATION_INFO_MESSAGE_TEXT = "notification_info_message_text";
    /**
     * We use this key to pass in certain title for details.
     */
    public static final String NOTIFICATION_INFO_TITLE_TEXT = "notification_info_title_text";
    /**
     * We use this key to pass in certain text for details.
     */
    public static final String NOTIFICATION_INFO_DETAILS_TEXT = "notification_info_details_text";

    /**
     * We use this key to pass in certain urls to text for details.
     */
    public static final String NOTIFICATION_INFO_DETAILS_URLS = "notification_info_details_urls";

    /**
     * We use this key to pass in certain links to text for details.
     */
    public static final String NOTIFICATION_INFO_DETAILS_LINKS = "notification_info_details_links";

    /**
     * key to convey 3rd party exchange ups tracking number
     */
    public static final String NOTIFICATION_INFO_3PE_UPS_TRACKING_NUMBER =
            "notification_info_3pe_ups_tracking_number";
    /**
     * key to convey 3rd party exchange ups tracking url
     */
    public static final String NOTIFICATION_INFO_3PE_UPS_TRACKING_URL =
            "notification_info_3pe_ups_tracking_url";
    /**
     * key to convey 3rd party exchange is flash seat ticket boolean
     */
    public static final String NOTIFICATION_INFO_3PE_IS_FLASH_SEAT =
            "notification_info_3pe_is_flash_seat";
    /**
     * key to convey 3rd party exchange is UPS tracking boolean
     */
    public static final String NOTIFICATION_INFO_3PE_IS_UPS = "notification_info_3pe_is_ups";

    /**
     * Boolean passed on to CountryHelper through isCountryMatches when a third-party state picks
     * between its two country-specific link targets; a missing key reads as false.
     */
    public static final String NOTIFICATION_INFO_IS_HOST = "notification_info_is_host";

    /**
     * Values for ERROR_TYPE; onCreateView compares the argument against ERROR_TICKETS_LIST, which
     * installs the custom action bar, and ERROR_DUAL_LOGIN, which hides the account switcher.
     */
    public static final String ERROR_DUAL_LOGIN = "dual_login_error";
    public static final String ERROR_TICKETS_LIST = "tickets_list_error";
    public static final String ERROR_EVENT_LIST = "event_list_error";

    /**
     * This enum sets the state of the info we're going to display.
     */
    public enum NotificationInfoState {
        OFFLINE_ERROR,
        ZERO_TICKETS_ERROR,
        GENERIC_ERROR,
        VOIDED_ORDER_ERROR,
        PAST_EVENT_EMPTY_TICKET,
        RESALE_LIST_PRICE_INFO,
        DUAL_LOGIN_ERROR_FATAL,
        DUAL_LOGIN_ERROR_APIGEE,
        DUAL_LOGIN_ERROR_JS,
        THIRD_PARTY_TICKET_STATE_COMPLETED,
        THIRD_PARTY_TICKET_STATE_CONFIRMED,
        THIRD_PARTY_TICKET_STATE_TICKET_NOTIFICATION,
        /**
         * Not handled by any case of its own in onViewCreated, so the widgets keep their layout
         * defaults and only the retry listener is attached.
         */
        UNKNOWN,
    }

    /**
     * Starts as UNKNOWN but is overwritten from the arguments; when the Bundle has no
     * NOTIFICATION_INFO_STATE entry, getSerializable returns null, the switch in onViewCreated is
     * skipped, and a later retry reports null.
     */
    NotificationInfoState mNotificationInfoState = NotificationInfoState.UNKNOWN;

    /**
     * Interface used to notify the owning fragment about the Retry requests.
     */
    public interface RetryCallback {
        /**
         * Receives the state this fragment was showing at tap time, so the owner can choose what
         * to reload.
         */
        void onRetry(NotificationInfoState state);
    }

    /**
     * The widget fields are assigned in onCreateView and then read by onViewCreated and the retry
     * listener, so they are only usable once the view exists.
     */
    private AppCompatImageView mIvErrorState;
    private AppCompatTextView mTvErrorMessage;
    private AppCompatTextView mTvErrorDetails;
    private AppCompatButton mBtnRetry;
    /**
     * Assigned only when onCreateView installs the custom action bar, which needs ERROR_TYPE to be
     * ERROR_TICKETS_LIST and the activity to have an action bar; each of the three third-party
     * states writes its title here.
     */
    private TextView titleView;
    private ProgressBar mRetryProgress;

    List<View> widgetsToSetFont = new ArrayList<>();
    /**
     * Created again on every view creation with the hosting activity, then told either to take or
     * to hide the switcher inside the new root view.
     */
    private AccountSwitchPresenter accountSwitchPresenter;

    /**
     * While this is null, tapping Retry does nothing: the button stays visible and no progress is
     * shown.
     */
    @Nullable
    private RetryCallback mRetryCallback;

    /**
     * A null Bundle leaves the fragment without arguments, so onViewCreated skips all
     * state-specific setup and only the retry listener is wired.
     */
    public static TmxNotificationInfoView newInstance(Bundle bundle) {
        TmxNotificationInfoView view = new TmxNotificationInfoView();
        if(bundle != null){
            view.setArguments(bundle);
        }
        return view;
    }

    /**
     * Method for setting the Retry callback handler.
     *
     * @param retryCallback - the object implementing the Retry callback interface.
     */
    public void setRetryCallback(RetryCallback retryCallback) {
        // Can be called before or after the view exists, because the retry listener reads this
        // field at click time rather than capturing it.
        mRetryCallback = retryCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.presence_sdk_fragment_error_view, container, false);
        mIvErrorState = (AppCompatImageView) rootView.findViewById(R.id.presence_sdk_iv_error_state);
        mTvErrorMessage = (AppCompatTextView) rootView.findViewById(R.id.presence_sdk_tv_error_message);
        mTvErrorDetails = (AppCompatTextView) rootView.findViewById(R.id.presence_sdk_tv_error_details);
        mBtnRetry = (AppCompatButton) rootView.findViewById(R.id.presence_sdk_btn_retry);
        mRetryProgress = (ProgressBar) rootView.findViewById(R.id.presence_sdk_retry_progress);
        // These widgets get the SDK typeface. The list is a field, so it is cleared before each
        // view creation adds the new widgets to it.
        widgetsToSetFont.clear();
        widgetsToSetFont.add(mTvErrorDetails);
        widgetsToSetFont.add(mTvErrorMessage);
        widgetsToSetFont.add(mBtnRetry);
        TypeFaceUtil.setTypeFace(widgetsToSetFont);
        // Both flags fall to false when there are no arguments; at most one can be true because
        // ERROR_TYPE holds a single string.
        boolean shouldHaveActionBar = getArguments() != null && getArguments().getString(ERROR_TYPE, "").equals(ERROR_TICKETS_LIST);
        boolean shouldHaveAccountSwitch = getArguments() != null && getArguments().getString(ERROR_TYPE, "").equals(ERROR_DUAL_LOGIN);
        accountSwitchPresenter = new AccountSwitchPresenter(getActivity());
        // The switcher is hidden inside the host app named by checkIfTmApp, on the tickets-list
        // screen and for dual-login errors; otherwise the presenter attaches to the new root view.
        if (ConfigManager.getInstance(getContext()).checkIfTmApp() || shouldHaveActionBar || shouldHaveAccountSwitch) {
            accountSwitchPresenter.hideWiew(rootView);
        } else {
            accountSwitchPresenter.takeView(rootView);
        }
        if (shouldHaveActionBar) {
            // The host activity must be an AppCompatActivity for this cast, and its theme decides
            // whether getSupportActionBar returns an action bar or null.
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar == null) {
                Log.e(TAG, "NO action bar to set ExperienceSDK functions button");
            } else {
                // Setting the display options to DISPLAY_SHOW_CUSTOM alone clears the other flags,
                // so the default title and home icon give way to the inflated custom layout.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(R.layout.presence_sdk_tickets_action_bar);
                View view = actionBar.getCustomView();
                titleView = (TextView) view.findViewById(R.id.presence_sdk_actionbar_title);
                // A single theme color tints both the title text and the back or cancel icon, so
                // they match the SDK theme.
                int colorOnPrimary = PresenceSdkThemeUtil.getTheme(getContext()).getColor();
                titleView.setTextColor(colorOnPrimary);
                if (getActivity() != null && getArguments() != null) {
                    // The state is read here as well as in onViewCreated because the icon choice
                    // below is made before onViewCreated runs.
                    mNotificationInfoState = (NotificationInfoState) getArguments().getSerializable(NOTIFICATION_INFO_STATE);
                }
                // The three third-party ticket states show a cancel icon; every other state,
                // including null, shows a back arrow.
                boolean shouldShowCancelButton = NotificationInfoState.THIRD_PARTY_TICKET_STATE_COMPLETED.equals(mNotificationInfoState)
                        || NotificationInfoState.THIRD_PARTY_TICKET_STATE_CONFIRMED.equals(mNotificationInfoState)
                        || NotificationInfoState.THIRD_PARTY_TICKET_STATE_TICKET_NOTIFICATION.equals(mNotificationInfoState);

                ImageView back = (ImageView) view.findViewById(R.id.presence_sdk_action_bar_back);
                Drawable drawable = ContextCompat.getDrawable(getActivity(),
                        shouldShowCancelButton ? R.drawable.presence_sdk_ic_cancel_white
                                : R.drawable.presence_sdk_ic_arrow_back);
                // Tinting is skipped when the drawable resource does not resolve, and the image
                // view then gets null.
                if (drawable != null) {
                    DrawableCompat.setTint(drawable, colorOnPrimary);
                }
                back.setImageDrawable(drawable);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() == null) {
                            Log.d(TAG, "Failed to get activity object.");
                            return;
                        }

                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        // With more than one back stack entry the top fragment is popped; with one
                        // or zero entries the whole activity is finished. For example, a count of
                        // 1 finishes the activity instead of leaving it empty.
                        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
                            // Handle FragmentBackStack
                            fragmentManager.popBackStack();
                        } else {
                            // Handle Activity Back Stack
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }
                });
            }
        }
        return rootView;
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity or arguments no text or icon is set here; the retry listener below
        // is still attached.
        if (getActivity() != null && getArguments() != null) {
            mNotificationInfoState = (NotificationInfoState) getArguments().getSerializable(NOTIFICATION_INFO_STATE);
            // stringToAppend maps each term that appears in the details text to its link target;
            // sBuilder accumulates that text and is passed to modifySpannableString to receive the
            // spans.
            Map<String, String> stringToAppend = new HashMap<>();
            SpannableStringBuilder sBuilder = new SpannableStringBuilder();
            if (mNotificationInfoState != null) {
                switch (mNotificationInfoState) {

                    // The retry button's visibility is not changed for this state, only its label.
                    case OFFLINE_ERROR:
                        mIvErrorState.setImageResource(R.drawable.presence_sdk_connection_error_icon);
                        mTvErrorMessage.setText(R.string.presence_sdk_tmx_error_view_offline_error);
                        mBtnRetry.setText(R.string.presence_sdk_tmx_error_view_button_try_again);
                        break;
                    // Only this state makes both the refresh button and the details text visible;
                    // the headline comes from getZeroTicketsText and depends on the login
                    // configuration.
                    case ZERO_TICKETS_ERROR:
                        mIvErrorState.setImageResource(R.drawable.presence_sdk_icon_find);
                        mTvErrorMessage.setText(getZeroTicketsText());
                        mBtnRetry.setText(R.string.presence_sdk_tmx_error_view_button_refresh);
                        mBtnRetry.setVisibility(View.VISIBLE);
                        mTvErrorDetails.setText(R.string.presence_sdk_tmx_error_view_zero_tickets_detail);
                        mTvErrorDetails.setVisibility(View.VISIBLE);
                        break;
                    case GENERIC_ERROR:
                        mIvErrorState.setImageResource(R.drawable.presence_sdk_icon_something_wrong);
                        mTvErrorMessage.setText(R.string.presence_sdk_tmx_error_view_generic_error);
                        mBtnRetry.setText(R.string.presence_sdk_tmx_error_view_button_try_again);
                        break;
                    // Voided orders and the past-event state below hide the retry button, because
                    // reloading cannot change the outcome shown.
                    case VOIDED_ORDER_ERROR:
                        mIvErrorState.setImageResource(R.drawable.presence_sdk_icon_voided_tickets);
                        mTvErrorMessage.setText(R.string.presence_sdk_tmx_error_view_voided_order_error);
                        mBtnRetry.setVisibility(View.GONE);
                        break;
                    case PAST_EVENT_EMPTY_TICKET:
                        mIvErrorState.setImageResource(R.drawable.presence_sdk_icon_voided_tickets);
                        mTvErrorMessage.setText(R.string.presence_sdk_tmx_error_view_past_event_empty_tickets);
                        mBtnRetry.setVisibility(View.GONE);
                        break;
                    // Picks one of three sub-branches from the argument flags.
                    // NOTIFICATION_INFO_3PE_IS_UPS is tested first, so when both flags are true
                    // the tracking branch wins.
                    case THIRD_PARTY_TICKET_STATE_COMPLETED:
                        boolean isFlashSeat = getArguments().getBoolean(
                                NOTIFICATION_INFO_3PE_IS_FLASH_SEAT, false);
                        boolean isUPS = getArguments().getBoolean(NOTIFICATION_INFO_3PE_IS_UPS, false);
                        int titleResId, txtResId;

                        if (isUPS) {
                            titleResId = R.string.presence_sdk_tracking_info;
                            txtResId = R.string.presence_sdk_tracking_information;

                            // The tracking number defaults to "-" and the URL defaults to "". With
                            // an empty URL, modifySpannableString adds no span, because "" starts
                            // with none of the prefixes, so the number stays plain text.
                            String trackingNumber = getArguments().getString(
                                    NOTIFICATION_INFO_3PE_UPS_TRACKING_NUMBER, "-");
                            String trackingUrl = getArguments().getString(NOTIFICATION_INFO_3PE_UPS_TRACKING_URL, "");
                            sBuilder.append(getString(
                                    R.string.presence_sdk_third_party_ticket_notification_ups_complete_text,
                                    trackingNumber));
                            stringToAppend.put(trackingNumber, trackingUrl);
                            modifySpannableString(sBuilder, stringToAppend);
                        } else if (isFlashSeat){
                            titleResId = R.string.presence_sdk_more_info;
                            txtResId = R.string.presence_sdk_third_party_ticket_notification_flash_seats_complete_message;

                            // The two link labels are formatted into the details string, and the
                            // same strings are then used as map keys, so each can be found again
                            // by indexOf and turned into a link.
                            String appName = getString(R.string.presence_sdk_third_party_ticket_notification_flash_seats_complete_link1);
                            String webName = getString(R.string.presence_sdk_third_party_ticket_notification_flash_seats_complete_link2);
                            sBuilder.append(getString(
                                    R.string.presence_sdk_third_party_ticket_notification_flash_seats_complete_text,
                                    appName, webName));
                            // isCountryMatches decides between the two resale link targets for the
                            // "CA" country code, using the host flag and falling back to the
                            // device locale.
                            String isCA = "CA";
                            String url =
                                    isCountryMatches(isCA,
                                         getArguments().getBoolean(
                                                 NOTIFICATION_INFO_IS_HOST, false))
                                         ? "https://www.ticketmaster.ca/h/resale.html" :
                                            "https://help.dranotix.com/s/article/resale";
                            // The locale string has its underscore swapped for a hyphen before it
                            // is appended; for example en_US gives "?lang=en-US".
                            String urlWithLang = url + "?lang=" + Locale.getDefault()
                                    .toString()
                                    .replace("_", "-");
                            // The app-prefixed value makes the label launch the named package, or
                            // open its store page when that package is not installed.
                            stringToAppend.put(appName, LINK_PREFIX_APP + "com.flashseats.v2");
                            stringToAppend.put(webName, urlWithLang);
                            modifySpannableString(sBuilder, stringToAppend);
                        } else {
                            // This branch adds no map entries, so modifySpannableString is not
                            // called and the details text carries no links.
                            titleResId = R.string.presence_sdk_where_can_I_see_my_seat_info;
                            txtResId = R.string.presence_sdk_your_seat_info_is_on_the_pdf;
                            sBuilder.append(getString(R.string.presence_sdk_your_seats_ready));
                        }

                        // Writes into the custom action bar title, which exists only when
                        // onCreateView installed it for ERROR_TICKETS_LIST.
                        titleView.setText(titleResId);

                        if (isUPS) {
                            // SHOW UPS
                            mIvErrorState.setImageResource(R.drawable.presence_sdk_ups_delivery_icon);
                        } else {
                            mIvErrorState.setImageResource(R.drawable
                                    .presence_sdk_ic_ticket_icon_bg);
                        }
                        mTvErrorMessage.setText(txtResId);
                        mTvErrorDetails.setText(sBuilder);
                        // LinkMovementMethod is what routes taps on the TextView to its URL and
                        // clickable spans; without it the link text would not respond.
                        mTvErrorDetails.setMovementMethod(LinkMovementMethod.getInstance());
                        mTvErrorDetails.setLinkTextColor(ContextCompat.getColor(getActivity(),
                                R.color.presence_sdk_tm_brand_blue));
                        // Start gravity keeps the multi-line details text left-aligned in
                        // left-to-right locales.
                        mTvErrorDetails.setGravity(Gravity.START);
                        mTvErrorDetails.setVisibility(View.VISIBLE);
                        mBtnRetry.setVisibility(View.GONE);
                        break;
                    // Links are built when either flag is set, but the details show sBuilder only
                    // when NOTIFICATION_INFO_3PE_IS_FLASH_SEAT is true; with only
                    // NOTIFICATION_INFO_3PE_IS_UPS set, the fixed "once ready" string is shown.
                    case THIRD_PARTY_TICKET_STATE_CONFIRMED:
                        boolean isFlashSeat2 = getArguments().getBoolean(
                                NOTIFICATION_INFO_3PE_IS_FLASH_SEAT, false);
                        boolean isUPS2 = getArguments().getBoolean(NOTIFICATION_INFO_3PE_IS_UPS, false);

                        if (isFlashSeat2 || isUPS2) {
                            mIvErrorState.setImageResource(R.drawable.presence_sdk_ic_ticket_icon_bg);
                            String appName = getString(R.string.presence_sdk_third_party_ticket_progress_flash_seats_link1);
                            String webName = getString(R.string.presence_sdk_third_party_ticket_progress_flash_seats_link2);
                            sBuilder.append(getString(
                                    R.string.presence_sdk_third_party_ticket_progress_flash_seats_text,
                                    appName, webName));
                            String isCA = "CA";
                            String url =
                                    isCountryMatches(isCA,
                                            getArguments().getBoolean(
                                                    NOTIFICATION_INFO_IS_HOST, false))
                                    ? "https://www.ticketmaster.ca/h/resale.html" :
                                            "https://help.dranotix.com/s/article/resale";

                            stringToAppend.put(appName, LINK_PREFIX_APP + "com.flashseats.v2");
                            stringToAppend.put(webName, url);
                            modifySpannableString(sBuilder, stringToAppend);
                        } else {
                            mIvErrorState.setImageResource(R.drawable.presence_sdk_seat_icon_bg);
                        }

                        // The title, details and headline below all branch on the flash-seat flag
                        // alone, independent of the tracking flag.
                        titleView.setText(isFlashSeat2 ?
                                R.string.presence_sdk_more_info :
                                R.string.presence_sdk_why_dont_I_have_a_seat);
                        mTvErrorDetails.setText(isFlashSeat2 ? sBuilder :
                                getString(R.string.presence_sdk_once_ready_you_can_view_your_seat_number_on_the_ticket));
                        mTvErrorDetails.setMovementMethod(LinkMovementMethod.getInstance());
                        mTvErrorDetails.setLinkTextColor(ContextCompat.getColor(getActivity(),
                                R.color.presence_sdk_tm_brand_blue));
                        mTvErrorDetails.setGravity(Gravity.START);
                        mTvErrorDetails.setVisibility(View.VISIBLE);
                        mTvErrorMessage.setText(isFlashSeat2 ?
                                R.string.presence_sdk_third_party_ticket_progress_flash_seats_message :
                                R.string.presence_sdk_your_seats_are_on_the_way);
                        mBtnRetry.setVisibility(View.GONE);
                        break;
                    case THIRD_PARTY_TICKET_STATE_TICKET_NOTIFICATION:
                        boolean isFlashSeat3 = getArguments().getBoolean(
                                NOTIFICATION_INFO_3PE_IS_FLASH_SEAT, false);
                        boolean isUPS3 = getArguments().getBoolean(NOTIFICATION_INFO_3PE_IS_UPS, false);

                        // Flash seat or UPS gets a customer-service link. Otherwise the details
                        // text gets the general customer-service link.
                        if (isFlashSeat3 || isUPS3) {
                            String webName3 = getString(R.string.presence_sdk_third_party_ticket_notification_flash_seats_link_text);
                            String details =
                                    getString(R.string.presence_sdk_third_party_ticket_notification_flash_seats_text, webName3);
                            String isCA = "CA";
                            String url =
                                    isCountryMatches(isCA,
                                            getArguments().getBoolean(
                                                    NOTIFICATION_INFO_IS_HOST, false))
                                    ? "https://www.google.com/url?q=https://www.ticketmaster.ca/h/customer-service.html?tm_link%3Dhelp_nav_4_contact&sa=D&ust=1551305892589000&usg=AFQjCNF9bb_4MEXKyxj41S5LCjLS0Yq-8g" :
                                            "https://help.dranotix.com/s/article/How-do-I-contact-Customer-Service?language=en_US";
                            // The language is appended with "&" here, after the query already
                            // contained in the chosen target; for example en_US adds
                            // "&lang=en-US".
                            String urlWithLang3 = url + "&lang=" + Locale.getDefault()
                                    .toString()
                                    .replace("_", "-");
                            sBuilder.append(details);
                            stringToAppend.put(webName3, urlWithLang3);
                            modifySpannableString(sBuilder, stringToAppend);
                        } else {
                            // Sets the headline for this sub-branch; the shared code below then
                            // keeps it visible because the flash-seat flag is false.
                            mTvErrorMessage.setText(R.string.presence_sdk_your_seats_are_on_the_way);
                            String viewDetails =
                                    getString(R.string.presence_sdk_third_party_ticket_notification_state_message_second_part);
                            String details =
                                    getString(R.string.presence_sdk_third_party_ticket_notification_state_message_first_part,
                                            viewDetails);
                            // The "view details" text is the key, so that phrase inside the longer
                            // message becomes the link.
                            stringToAppend.put(viewDetails,
                                    "http://www.dranotix.com/h/customer-service.html?tm_link=help_nav_4_contact");
                            sBuilder.append(details);
                            modifySpannableString(sBuilder, stringToAppend);
                        }
                        mTvErrorDetails.setText(sBuilder);
                        mTvErrorDetails.setMovementMethod(LinkMovementMethod.getInstance());
                        mTvErrorDetails.setLinkTextColor(ContextCompat.getColor(getActivity(),
                                R.color.presence_sdk_tm_brand_blue));
                        mTvErrorDetails.setGravity(Gravity.START);
                        mTvErrorDetails.setVisibility(View.VISIBLE);

                        // show different titles based on sub state
                        titleView.setText(isFlashSeat3 ?
                                R.string.presence_sdk_more_info :
                                R.string.presence_sdk_why_dont_I_have_a_seat);

                        // show different icons based on sub state
                        mIvErrorState.setImageResource(isUPS3 ?
                                R.drawable.presence_sdk_ticket_exclamation_grey_bg_icon :
                                R.drawable.presence_sdk_ic_ticket_icon_bg);

                        mTvErrorMessage.setVisibility(isFlashSeat3 ? View.GONE : View.VISIBLE);
                        mBtnRetry.setVisibility(View.GONE);
                        break;
                    case RESALE_LIST_PRICE_INFO:
                        // The activity title is set directly here, so this state does not depend
                        // on the custom action bar or titleView.
                        getActivity().setTitle(R.string.presence_sdk_about_ticket_sell_price);
                        mTvErrorDetails.setVisibility(View.VISIBLE);
                        mTvErrorDetails.setText(R.string.presence_sdk_buyers_fee_and_commission_explanation);
                        mIvErrorState.setImageResource(R.drawable.presence_sdk_ic_ticket_icon_bg);
                        mTvErrorMessage.setText(R.string.presence_sdk_buyers_fee_and_commission);
                        mBtnRetry.setVisibility(View.GONE);
                        break;
                    // The three dual-login states share the generic error icon, headline and
                    // try-again label, then fall through to UNKNOWN and default, which only break.
                    case DUAL_LOGIN_ERROR_FATAL:
                    case DUAL_LOGIN_ERROR_APIGEE:
                    case DUAL_LOGIN_ERROR_JS:
                        mIvErrorState.setImageResource(R.drawable.presence_sdk_icon_something_wrong);
                        mTvErrorMessage.setText(R.string.presence_sdk_tmx_error_view_generic_error);
                        mBtnRetry.setText(R.string.presence_sdk_tmx_error_view_button_try_again);
                    case UNKNOWN: // fall through
                    default:
                        break;
                }
            }
        }

        // The listener is attached for every state. A tap with a callback set replaces the button
        // with the progress bar before notifying the owner, so a second tap cannot fire while the
        // retry is pending.
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mRetryCallback != null) {
                    mBtnRetry.setVisibility(View.GONE);
                    mRetryProgress.setVisibility(View.VISIBLE);
                    mRetryCallback.onRetry(mNotificationInfoState);
                }
            }
        });
    }

    /**
     * Iterates a HashMap, so terms are processed in no fixed order. Each value picks the span type
     * by prefix: http and https values get a URL span, an app value gets a click span for the
     * package after the prefix, and any other value, such as an empty tracking URL, leaves the
     * term unlinked.
     */
    private  void modifySpannableString(
            SpannableStringBuilder spannableStringBuilder,
            Map<String, String> stringToAppend) {
        for (Map.Entry<String, String> entry : stringToAppend.entrySet()) {
            if (entry.getValue().startsWith(LINK_PREFIX_HTTP)
                    || entry.getValue().startsWith(LINK_PREFIX_HTTPS)) {
                addSpannableWithUrl(spannableStringBuilder, entry.getKey(), entry.getValue());
            } else if (entry.getValue().startsWith(LINK_PREFIX_APP)) {
                // Removes the four-character app prefix; for example "app:com.example" yields the
                // package name "com.example".
                String appSignature = entry.getValue().substring(LINK_PREFIX_APP.length());
                addSpannableWithClick(spannableStringBuilder, entry.getKey(),
                        new LaunchAppClickListener(appSignature));
            }
        }
    }

    /**
     * Inner class so it can use the fragment's context and startActivity; it holds the package
     * name that is launched on tap.
     */
    private class LaunchAppClickListener implements View.OnClickListener {

        private final String signature;

        LaunchAppClickListener(String signature) {
            this.signature = signature;
        }

        @Override public void onClick(View v) {
            // A tap that arrives after the fragment has detached has no context and is ignored.
            if (getContext() == null){
                return;
            }

            if (CommonUtils.isAppInstalled(getContext(), signature)) {
                CommonUtils.launchApplication(getContext(), signature);
            } else {
                // When the package is not installed, a store page for it is opened with
                // ACTION_VIEW; if no activity can handle the intent, the error is logged and the
                // tap has no visible effect.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + signature));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Log.e(TAG, "Launching PlayMarket in browser... " + "Error "
                            + ex.getMessage());
                }
            }
        }
    }

    /**
     * CountryHelper returns 1 for a match, 0 for no match and -1 for unknown; only -1 falls back
     * to comparing the device locale's country, ignoring case. For example, a result of -1 with
     * the locale en_CA and the code "CA" returns true.
     */
    private boolean isCountryMatches(String isoCode, boolean isHost) {
        int result = CountryHelper.isCountryMatches(getContext(), isoCode, isHost);
        if (result != -1) return result == 1;

        return Locale.getDefault().getCountry().equalsIgnoreCase(isoCode);
    }

    /**
     * Uses the team-specific headline only when the ARCHTICS login configuration exists, has a
     * non-empty sport team name and has either an attraction id or a venue id; in all other cases
     * the generic zero-tickets text is returned.
     */
    @NonNull
    private String getZeroTicketsText() {
        TMLoginConfiguration tmLoginConfiguration =
                ConfigManager.getInstance(getActivity())
                        .getLoginConfiguration(TMLoginApi.BackendName.ARCHTICS);

        if (tmLoginConfiguration != null
                && !TextUtils.isEmpty(tmLoginConfiguration.getSportTeamName())
                && (!TextUtils.isEmpty(tmLoginConfiguration.getAttractionId())
                    || !TextUtils.isEmpty(tmLoginConfiguration.getVenueId()))){

            return getString(R.string.presence_sdk_tmx_error_view_zero_tickets_error_team,
                    tmLoginConfiguration.getSportTeamName());
        }

        return getString(R.string.presence_sdk_tmx_error_view_zero_tickets_error);
    }

    /**
     * Helper method to add clickable urls in strings
     */
    void addSpannableWithUrl(SpannableStringBuilder spannableStringBuilder, String term,
                             String url) {
        // Only the first occurrence of the term is linked, and the term must occur in the text for
        // these indices to be valid.
        int termStartIndex = spannableStringBuilder.toString().indexOf(term);
        int termEndIndex = termStartIndex + term.length();
        // replace the place holder with link with the actual name
        spannableStringBuilder.replace(termStartIndex, termEndIndex, term.replace("_", " "));

        // The URL span opens its address with ACTION_VIEW on tap; the override only removes the
        // underline, and the link color comes from setLinkTextColor.
        spannableStringBuilder.setSpan(new URLSpan(url) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, termStartIndex, termEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Helper method to add clickable texts in strings that run the given listener when clicked
     */
    void addSpannableWithClick(SpannableStringBuilder spannableStringBuilder, String term,
                               View.OnClickListener listener) {
        // Finds the first occurrence of the term in the same way as addSpannableWithUrl, with the
        // same requirement that the term be present.
        int termStartIndex = spannableStringBuilder.toString().indexOf(term);
        int termEndIndex = termStartIndex + term.length();
        // replace the place holder with link with the actual name
        spannableStringBuilder.replace(termStartIndex, termEndIndex, term.replace("_", " "));

        // The span forwards each tap to the given listener with the tapped TextView and also draws
        // the link without an underline.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            View view;

            @Override public void onClick(@NonNull View widget) {
                view = widget;
                listener.onClick(view);
            }

            @Override public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, termStartIndex, termEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
