/*
 * Shows one event ticket as a card inside a pager, acting as the passive view that a presenter
 * drives through the contract methods. onCreate builds a model from the fragment arguments and
 * gives it, with this fragment, to the presenter. onCreateView binds the widgets and hands over a
 * variant view, and onViewCreated starts the presenter with the current connectivity. Local
 * loading broadcasts and system connectivity broadcasts are forwarded to the presenter until the
 * view is destroyed. Resale, cancel and info actions open dialogs that report to the parent
 * fragment, or start other activities.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.common.TmxNotificationInfoView;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.HostBranding;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.resale.TmxCancelResaleListener;
import com.dranotix.presencesdk.resale.TmxCancelResaleView;
import com.dranotix.presencesdk.resale.TmxInitiateResaleListener;
import com.dranotix.presencesdk.resale.TmxResaleDialogView;
import com.dranotix.presencesdk.transfer.TmxCancelTransferListener;
import com.dranotix.presencesdk.transfer.TmxCancelTransferView;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;
import com.dranotix.presencesdk.util.TmxToast;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The presenter decides what to show and calls back into the display methods here; countdown
 * expiry from CountdownTimerView also comes in through this class.
 */
public class TmxSingleTicketView extends Fragment implements TmxSingleTicketContract.View, CountdownTimerView.CountDownExpiredListener {

    private static final String TAG = TmxSingleTicketView.class.getSimpleName();

    private AppCompatImageButton m_ibThirdPartyTicketInfo;
    private AppCompatImageView m_ivTicketStateImage;
    private AppCompatImageView m_ivTicketmasterVerifiedLogo;
    private AppCompatImageView m_ivEventImage;
    private LinearLayout m_rlSeatInfo;
    private AppCompatTextView m_tvTicketType;
    private AppCompatTextView m_tvEventName;
    private AppCompatTextView m_tvEventDescription;
    private AppCompatTextView m_tvSectionTitle;
    private AppCompatTextView m_tvSection;
    private AppCompatTextView m_tvRowTitle;
    private AppCompatTextView m_tvRow;
    private AppCompatTextView m_tvSeatTitle;
    private AppCompatTextView m_tvSeat;
    private FrameLayout m_flTicketStateOverlay;
    private FrameLayout m_flBottomView;
    private ViewGroup rl_imageLayout;
    /**
     * Built in onCreateView around the ticket-state frame and passed to the presenter;
     * displayBarcodedTicket reads its entry type for analytics.
     */
    private TmxSingleTicketVariantView viewVariant;

    /**
     * Created in onCreate, before any view exists, so every view and receiver callback after that
     * can use it.
     */
    TmxSingleTicketContract.Presenter mPresenter;

    /**
     * Text views whose typeface TypeFaceUtil applies; onCreateView clears and refills it, and
     * later methods append dialog, snackbar and PDF views and reapply the typeface to the whole
     * list.
     */
    List<View> widgetsWithText = new ArrayList<>();

    /**
     * Set by setAvailableTicket; while true, each onResume asks the presenter to reload the ticket
     * with the current connectivity.
     */
    private boolean isAvailableTicket = false;
    /**
     * True sends displayTicketInfo to the third-party info screen, false to the seat-range screen;
     * displayInfoIcon writes it, and checkIfSeatRangeFits can turn it off.
     */
    private boolean showThirdPartyInfo = true; //used to toggle between the seat info and the info icon

    /**
     * Implemented by the hosting activity; showUrl forwards save-to-phone taps through it.
     */
    public interface AndroidPayCallback {
        void onSaveToPhoneTapped(EventTicket tappedTicket, String channel);
    }

    /**
     * Stays null when the activity does not implement the interface; showUrl then does nothing.
     */
    private AndroidPayCallback s2ApCallback;

    /**
     * onCreate reads the ticket, page position and loading flag from the arguments, so the bundle
     * passed here must carry those keys.
     */
    public static TmxSingleTicketView newInstance(Bundle bundle) {
        TmxSingleTicketView fragment = new TmxSingleTicketView();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The ticket arrives serialized under this key; a missing page_position reads as 0 and a
        // missing is_loading as false, per Bundle defaults.
        EventTicket mEventTicket = (EventTicket) args.getSerializable("ticket_info_object_key");
        int page_position = args.getInt("page_position");
        boolean isLoading = args.getBoolean("is_loading");

        // The model receives the app's private files directory and a Volley request queue
        // alongside the ticket data.
        File filesDir = getContext().getFilesDir();
        RequestQueue queue = TmxNetworkUtil.initializeRequestQueue(getContext());
        TmxSingleTicketModel mModel = new TmxSingleTicketModel(filesDir, queue, page_position, isLoading, mEventTicket);

        // The presenter is wired here, but it only starts in onViewCreated, after onCreateView has
        // given it the variant view.
        mPresenter = new TmxSingleTicketPresenter(this, mModel);
    }

    public TmxSingleTicketVariantView getViewVariant() {
        return viewVariant;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast throws ClassCastException when the activity lacks the interface; that is
            // only logged, and the callback stays null.
            s2ApCallback = (AndroidPayCallback) context;
        } catch (ClassCastException e) {
            Log.d(TAG, "Parent has not implemented AndroidPayCallback");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves it to the fragment manager to add the view to the
        // container.
        View singleTicketView = inflater.inflate(R.layout.presence_sdk_fragment_ticket, container, false);
        singleTicketView.setTag(mPresenter.getPosition());
        m_ivEventImage = singleTicketView.findViewById(R.id.presence_sdk_iv_event_image);

        m_tvTicketType = singleTicketView.findViewById(R.id.presence_sdk_tv_gate);

        m_tvSectionTitle = singleTicketView.findViewById(R.id.presence_sdk_title_left_bar);
        m_tvSection = singleTicketView.findViewById(R.id.presence_sdk_desc_right_bar_section);

        m_tvRowTitle = singleTicketView.findViewById(R.id.presence_sdk_title_center_bar);
        m_tvRow = singleTicketView.findViewById(R.id.presence_sdk_desc_center_bar_row);

        m_tvSeatTitle = singleTicketView.findViewById(R.id.presence_sdk_title_right_bar);
        m_tvSeat = singleTicketView.findViewById(R.id.presence_sdk_desc_left_bar_seat);

        m_ibThirdPartyTicketInfo = singleTicketView.findViewById(R.id.presence_sdk_ib_info_icon);
        m_ivTicketmasterVerifiedLogo = singleTicketView.findViewById(R.id.presence_sdk_iv_ticketmaster_verified_logo);

        m_tvEventName = singleTicketView.findViewById(R.id.presence_sdk_view_title_bar);
        m_tvEventDescription = singleTicketView.findViewById(R.id.presence_sdk_view_description_bar);

        m_flTicketStateOverlay = singleTicketView.findViewById(R.id.presence_sdk_fl_ticket_state_overlay);
        FrameLayout flTicketState = singleTicketView.findViewById(R.id.presence_sdk_fl_ticket_state);
        m_ivTicketStateImage = singleTicketView.findViewById(R.id.presence_sdk_iv_ticket_state);

        m_flBottomView = singleTicketView.findViewById(R.id.presence_sdk_view_bottom_small);
        m_rlSeatInfo = singleTicketView.findViewById(R.id.presence_sdk_rl_seat_info);

        rl_imageLayout = singleTicketView.findViewById(R.id.presence_sdk_include_ticket_image);

        // The variant view must reach the presenter before start() runs in onViewCreated, because
        // start may already update the ticket-state area.
        viewVariant = new TmxSingleTicketVariantView(this, flTicketState);
        mPresenter.takeVariantView(viewVariant);

        // The fragment can outlive its view, so onCreateView may run again; clearing first drops
        // widgets from the earlier view.
        widgetsWithText.clear();
        widgetsWithText.add(m_tvSectionTitle);
        widgetsWithText.add(m_tvSection);
        widgetsWithText.add(m_tvRowTitle);
        widgetsWithText.add(m_tvRow);
        widgetsWithText.add(m_tvSeatTitle);
        widgetsWithText.add(m_tvSeat);
        widgetsWithText.add(m_tvTicketType);
        widgetsWithText.add(m_tvEventName);
        widgetsWithText.add(m_tvEventDescription);

        TypeFaceUtil.setTypeFace(widgetsWithText);

        return singleTicketView;
    }

    /**
     * Unregisters both receivers that onViewCreated registered, so their lifetime matches the
     * view's; if the activity is already gone, neither is unregistered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onLoadingChangedListener);
            getActivity().unregisterReceiver(connectionChangeReceiver);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // start gets connectivity as it is now; later changes arrive through
        // connectionChangeReceiver.
        mPresenter.start(TmxNetworkUtil.isDeviceConnected(getContext()));

        if (getActivity() != null) {
            // A local broadcast stays inside this process; any component that sends
            // is_loading_action reaches every page that is registered.
            LocalBroadcastManager.getInstance(getActivity())
                    .registerReceiver(onLoadingChangedListener,
                            new IntentFilter("is_loading_action"));

            // The connectivity receiver is registered on the activity, so onDestroyView must
            // unregister it from the same activity.
            getActivity().registerReceiver(connectionChangeReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check covers a resume that comes before onCreate has set the presenter.
        if (isAvailableTicket && mPresenter != null) {
            mPresenter.loadAvailableTicket(TmxNetworkUtil.isDeviceConnected(getContext()));
        }

        // Connectivity can change while the page is paused, so the cancel and edit buttons are
        // re-enabled or disabled from its current state on each resume.
        setCancelTransferButtonState(TmxNetworkUtil.isDeviceConnected(getContext()));
        setCancelPostingButtonState(TmxNetworkUtil.isDeviceConnected(getContext()));
        setEditPostingButtonState(TmxNetworkUtil.isDeviceConnected(getContext()));
    }

    @Override
    public void onCountDownExpired() {
        //reload the ticket so its countdown or entry state is refreshed
        mPresenter.loadAvailableTicket(TmxNetworkUtil.isDeviceConnected(getContext()));
    }

    /**
     * Relays loading changes to the presenter; a broadcast without the is_loading extra counts as
     * not loading.
     */
    private BroadcastReceiver onLoadingChangedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isLoading = intent.getBooleanExtra("is_loading", false);
            mPresenter.onLoadingChanged(isLoading, TmxNetworkUtil.isDeviceConnected(getContext()));
        }
    };

    private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checking for a null action first keeps equals from being called on null; other
            // actions on this receiver are ignored.
            if (intent.getAction() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mPresenter.onConnectionChanged(TmxNetworkUtil.isDeviceConnected(getContext()));
            }
        }
    };

    /**
     * Applies the theme color to the header text, the section, row and seat titles and values, and
     * tints the verified logo and the info icon.
     */
    private void setBrandingColors() {
        //theme color
        int color = PresenceSdkThemeUtil.getTheme(getContext()).getColor();
        m_tvTicketType.setTextColor(color);
        m_tvSectionTitle.setTextColor(color);
        m_tvRowTitle.setTextColor(color);
        m_tvSeatTitle.setTextColor(color);

        m_tvSection.setTextColor(color);
        m_tvRow.setTextColor(color);
        m_tvSeat.setTextColor(color);

        // MULTIPLY scales each color channel, so white areas of an icon take the theme color
        // exactly while dark areas stay dark.
        m_ivTicketmasterVerifiedLogo.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        m_ibThirdPartyTicketInfo.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Called when a custom {@param color} is passed
     *
     * @param color used as the new color for the Ticket's UI
     */
    private void changeHeaderAndFooterColor(int color) {
        // getResources and ContextCompat need an attached fragment, so a detached call does
        // nothing.
        if (getContext() == null) {
            return;
        }

        // mutate() gives each drawable its own state, so setColor does not change the shared
        // drawable that other tickets load from the same resource.
        GradientDrawable bgShape = (GradientDrawable) getResources().getDrawable(R.drawable.presence_sdk_bg_ticket_top).mutate();
        GradientDrawable bgBottomShape = (GradientDrawable) getResources().getDrawable(R.drawable.presence_sdk_bg_ticket_bottom).mutate();

        // The overlay color is drawn over the given color by its alpha; for example, a 50% black
        // overlay over opaque red gives about half-intensity red. Header and footer get this
        // darker mix, while the seat strip gets the plain color.
        int compositeColor = ColorUtils.compositeColors(
                ContextCompat.getColor(getContext(), R.color.presence_sdk_ticket_overlay),
                color
        );

        bgShape.setColor(compositeColor);
        bgBottomShape.setColor(compositeColor);

        m_tvTicketType.setBackground(bgShape);
        m_rlSeatInfo.setBackgroundColor(color);
        m_flBottomView.setBackground(bgBottomShape);
    }

    /**
     * Shows the host branding header image (and the sponsor image, if any) when the branding has a
     * header image; otherwise shows the event image from imgUrl when it is not null.
     */
    private void displayBrandingImage(@Nullable HostBranding sponsorBranding, String imgUrl, int brandingColor) {
        // The host header path needs branding with a non-empty header image and an image container
        // present; otherwise only the event image is tried.
        if (sponsorBranding != null && !TextUtils.isEmpty(sponsorBranding.headerImage) && rl_imageLayout != null) {

            // The container takes the branding color and its overlay view is hidden, so the header
            // image shows over the plain color.
            rl_imageLayout.setBackgroundColor(brandingColor);
            View overlay = rl_imageLayout.findViewById(R.id.presence_sdk_overlay_view);
            if (overlay != null) {
                overlay.setVisibility(View.GONE);
            }

            if (m_ivEventImage != null) {

                // Height becomes wrap-content, so the header image keeps its own proportions,
                // unlike the event image path, which uses fit().
                ViewGroup.LayoutParams layoutParams = m_ivEventImage.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                m_ivEventImage.setLayoutParams(layoutParams);

                // A failed header load shows the event image placeholder instead.
                Picasso.with(getContext())
                        .load(sponsorBranding.headerImage)
                        .error(R.drawable.presence_sdk_placeholder_event_image)
                        .into(m_ivEventImage);
            }

            // The verified logo is hidden whenever the host header image path is taken.
            m_ivTicketmasterVerifiedLogo.setVisibility(View.GONE);

            // The sponsor image is shown only when the branding names one; otherwise its view
            // keeps whatever visibility the layout gave it.
            if (!TextUtils.isEmpty(sponsorBranding.sponsorImage)) {
                ImageView sponsorImg = rl_imageLayout.findViewById(R.id.presence_sdk_iv_sponsor_image);
                sponsorImg.setVisibility(View.VISIBLE);

                Picasso.with(getContext())
                        .load(sponsorBranding.sponsorImage)
                        .into(sponsorImg);
            }
        } else if (imgUrl != null) {

            if (m_ivEventImage != null) {
                // fit() waits until the view is measured and scales the image to its bounds.
                Picasso.with(getContext())
                        .load(imgUrl)
                        .error(R.drawable.presence_sdk_placeholder_event_image)
                        .fit()
                        .into(m_ivEventImage);
            }
        }
    }

    /**
     * Picks the header and footer color, sets the header text and then shows the image. Default
     * colors apply unless both posting and transfer status read AVAILABLE or NOT AVAILABLE,
     * ignoring case. In that untouched case, a VIP color wins, then the branding color unless a
     * third-party order is not yet COMPLETED. A CONFIRMED non-voided third-party order is then
     * forced back to default.
     */
    @Override
    public void applyBranding(EventTicket eventTicket) {
        String vipTxt;

        // A null ticket or a detached fragment leaves the card unchanged.
        if (eventTicket == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        int brandingColor = PresenceSdkBrandingColor.getBrandingColor(getContext());
        int defaultColor = ContextCompat.getColor(getActivity(), R.color.presence_sdk_ticket_top_default_color);

        // Example: posting "available" with transfer "PENDING" fails the second test, so the else
        // branch forces the default color.
        if (
                ("AVAILABLE".equalsIgnoreCase(eventTicket.mPostingStatus) || "NOT AVAILABLE".equalsIgnoreCase(eventTicket.mPostingStatus))
                &&
                        ("AVAILABLE".equalsIgnoreCase(eventTicket.mTransferStatus) || "NOT AVAILABLE".equalsIgnoreCase(eventTicket.mTransferStatus))
                ) {
            // -1 means the ticket has no VIP color; when one exists, setBrandingColors is skipped,
            // so the text keeps its earlier colors.
            if (eventTicket.getVipColor() != -1) {
                brandingColor = eventTicket.getVipColor();
                changeHeaderAndFooterColor(brandingColor);
            } else {
                if (!eventTicket.mThirdPartyResale) {
                    //if not 3pe
                    changeHeaderAndFooterColor(brandingColor);
                    setBrandingColors();
                } else {
                    //if 3pe ticket has been sent
                    if ("COMPLETED".equalsIgnoreCase(eventTicket.mOrderStatus)) {
                        changeHeaderAndFooterColor(brandingColor);
                        setBrandingColors();
                    } else {
                        changeHeaderAndFooterColor(defaultColor);
                        brandingColor = defaultColor;
                    }
                }
            }
        } else {//if posted or transferred force default
            changeHeaderAndFooterColor(defaultColor);
            brandingColor = defaultColor;
        }

        // A voided third-party order falls through to the VIP text or ticket type header below.
        if (eventTicket.mThirdPartyResale && !eventTicket.isVoidedOrder) {
            // The seat count both picks the plural form and fills its placeholder; for example, 2
            // selects the form for several seats with 2 inserted.
            m_tvTicketType.setText(getResources()
                    .getQuantityString(R.plurals.presence_sdk_third_part_ticket_count,
                            eventTicket.mThirdPartySeatQty, eventTicket.mThirdPartySeatQty));
            // This can override an earlier VIP color; for example, a VIP ticket whose third-party
            // order is CONFIRMED is first painted in the VIP color, then repainted in the default.
            if (eventTicket.mOrderStatus != null && eventTicket.mOrderStatus.equalsIgnoreCase("CONFIRMED")) {
                changeHeaderAndFooterColor(defaultColor);
                brandingColor = defaultColor;
            }
        } else {
            vipTxt = eventTicket.getVipText();
            // VIP text is used only under the same untouched-status rule as the colors; otherwise
            // the ticket type is tried.
            if (!TextUtils.isEmpty(vipTxt)
                    && (
                            ("AVAILABLE".equalsIgnoreCase(eventTicket.mPostingStatus) || "NOT AVAILABLE".equalsIgnoreCase(eventTicket.mPostingStatus))
                            &&
                                    ("AVAILABLE".equalsIgnoreCase(eventTicket.mTransferStatus) || "NOT AVAILABLE".equalsIgnoreCase(eventTicket.mTransferStatus))
                        )
                    ) {
                m_tvTicketType.setText(vipTxt);
            } else if (!TextUtils.isEmpty(eventTicket.mTicketType)) {
                m_tvTicketType.setText(getString(R.string.presence_sdk_ticket_type, eventTicket.mTicketType));
            }
        }

        // The image step gets the final color, so a ticket forced to default also gets the default
        // background behind a host header image.
        displayBrandingImage(eventTicket.mHostBranding, eventTicket.mEventImageLink, brandingColor);
    }

    @Override
    public void displayEventNameAndDescription(String eventName, String eventDescription) {
        m_tvEventName.setText(eventName);
        m_tvEventDescription.setText(eventDescription);
    }

    @Override
    public void displaySectionAndRow(String section, String row) {
        m_tvSection.setText(section);
        m_tvRow.setText(row);
    }

    @Override
    public void displaySeatInfo(String seat) {
        m_tvSeat.setText(seat);
        // The seat text is also stored as the view's tag, where it can be read back apart from the
        // displayed text.
        m_tvSeat.setTag(seat);
    }

    @Override
    public void checkIfSeatRangeFits() {
        // getLayout is null until the text has been laid out, so the check waits for the next
        // global layout pass.
        final ViewTreeObserver vto = m_tvSeat.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                Layout layout = m_tvSeat.getLayout();
                if (layout != null) {
                    // A non-zero ellipsis count on the first line means the seat text was cut off.
                    // displayInfoIcon(false) then leaves the seat text visible and clears
                    // showThirdPartyInfo, so the info action opens the seat-range screen.
                    if (layout.getEllipsisCount(0) > 0) {
                        displayInfoIcon(false);
                    }
                }
                // Removing the listener after the first pass makes each call check only once,
                // instead of on every later layout.
                vto.removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void displayInfoIcon(boolean show) {
        showThirdPartyInfo = show;
        // Showing the icon hides the seat text, and a tap goes to the presenter; hiding the icon
        // restores the seat and clears the listener, so a hidden icon cannot fire.
        if (show) {
            m_tvSeat.setVisibility(View.GONE);
            m_ibThirdPartyTicketInfo.setVisibility(View.VISIBLE);
            m_ibThirdPartyTicketInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.ticketInfoIconTapped();
                }
            });
        } else {
            m_tvSeat.setVisibility(View.VISIBLE);
            m_ibThirdPartyTicketInfo.setVisibility(View.GONE);
            m_ibThirdPartyTicketInfo.setOnClickListener(null);
        }
    }

    @Override
    public void setAvailableTicket() {
        this.isAvailableTicket = true;
    }

    @Override
    public void displayNoInfoTicketHeader() {
        m_tvTicketType.setText(R.string.presence_sdk_no_info);
    }

    @Override
    public void displayOverlayForState(TmxSingleTicketPresenter.ThirdPartyOrderState orderState) {
        //indicate ticket is broken, voided, or sent

        int overlayImgId;
        // Each order state maps to one overlay drawable; any other state gives 0.
        switch (orderState) {
            case SENT:
                overlayImgId = R.drawable.presence_sdk_send_icon_circle;
                break;
            case COMPLETED:
                overlayImgId = R.drawable.presence_sdk_sent_icon_circle;
                break;
            case THIRD_PARTY_NOTIFICATION:
                overlayImgId = R.drawable.presence_sdk_broken_third_party_ticket_state;
                break;
            case THIRD_PARTY_DELAYED:
                overlayImgId = R.drawable.presence_sdk_broken_third_party_delayed;
                break;
            case THIRD_PARTY_CONFIRMED:
                overlayImgId = R.drawable.presence_sdk_icon_confirmed_ticket;
                break;
            case ERROR:
                overlayImgId = R.drawable.presence_sdk_icon_voided_ticket;
                break;
            default:
                overlayImgId = 0;
        }


        // With 0 nothing changes, so an overlay shown for an earlier state stays visible.
        if (overlayImgId != 0) {
            if (m_flTicketStateOverlay != null) {
                m_flTicketStateOverlay.setVisibility(View.VISIBLE);
                m_ivTicketStateImage.setImageResource(overlayImgId);
                m_ivTicketStateImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void displayVerifiedLogo(boolean display) {
        // GONE rather than INVISIBLE, so the hidden logo takes no layout space.
        m_ivTicketmasterVerifiedLogo.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayDownloadError() {
        // Connectivity is checked when the error is reported, to choose between the offline
        // message and the general one.
        if (!TmxNetworkUtil.isDeviceConnected(getContext())) {
            TmxToast.showLong(getContext(), R.string.presence_sdk_download_error_offline);
        } else {
            TmxToast.showLong(getContext(), R.string.presence_sdk_download_error);
        }
    }

    @Override
    public void setCancelPostingButtonState(boolean isEnabled) {
        // Before onCreateView or after onDestroyView there is no view, so onResume or the
        // presenter can call this safely at any time.
        if (getView() == null) {
            return;
        }

        // The button is looked up on each call because it may not be in the current layout; when
        // it is absent, nothing changes.
        AppCompatButton mBtnCancelPosting = getView().findViewById(R.id.presence_sdk_btn_cancel_posting);

        if (mBtnCancelPosting != null) {
            mBtnCancelPosting.setEnabled(isEnabled);
        }
    }

    @Override
    public void setEditPostingButtonState(boolean isEnabled) {
        if (getView() == null) {
            return;
        }

        AppCompatButton mBtnEditPosting = getView().findViewById(R.id.presence_sdk_btn_edit_posting);

        if (mBtnEditPosting != null) {
            mBtnEditPosting.setEnabled(isEnabled);
        }
    }

    @Override
    public void setCancelTransferButtonState(boolean isEnabled) {
        if (getView() == null) {
            return;
        }

        AppCompatButton mBtnCancelTransfer = getView().findViewById(R.id.presence_sdk_btn_cancel_transfer);

        if (mBtnCancelTransfer != null) {
            mBtnCancelTransfer.setEnabled(isEnabled);
        }
    }

    @Override
    public void showDownloadingProgress(boolean isDownloading) {

        // Returns when there is no view; the same rule holds for the other view lookups below.
        if (getView() == null) {
            return;
        }

        ProgressBar mPbDownloadingPdf = getView().findViewById(R.id.presence_sdk_pb_downloading_pdf);
        AppCompatImageView mIvViewPdf = getView().findViewById(R.id.presence_sdk_btn_combined_view_delivery_image);
        AppCompatTextView mTvDownloadingPdf = getView().findViewById(R.id.presence_sdk_tv_downloading_pdf);
        AppCompatTextView mTvPleaseScanBarcode = getView().findViewById(R.id.presence_sdk_btn_combined_view_mobile_delivery_text_scan_barcode);
        LinearLayout mBtnViewPdf = getView().findViewById(R.id.presence_sdk_btn_view_pdf);
        AppCompatTextView mViewPdfTitle = getView()
                .findViewById(R.id.presence_sdk_view_pdf_title);
        AppCompatTextView mViewPdfSubtitle = getView()
                .findViewById(R.id.presence_sdk_view_pdf_subtitle);

        widgetsWithText.add(mViewPdfTitle);
        widgetsWithText.add(mViewPdfSubtitle);
        widgetsWithText.add(mTvDownloadingPdf);
        widgetsWithText.add(mTvPleaseScanBarcode);

        TypeFaceUtil.setTypeFace(widgetsWithText);

        // The spinner, label, view-PDF image and scan hint are required; if any is missing nothing
        // is toggled, while the view-PDF button is optional.
        if (mPbDownloadingPdf == null || mTvDownloadingPdf == null || mIvViewPdf == null || mTvPleaseScanBarcode == null) {
            return;
        }

        // While downloading, the spinner and label show and the view-PDF image, button and scan
        // hint are hidden; when not downloading, the reverse holds.
        mPbDownloadingPdf.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        mTvDownloadingPdf.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        mIvViewPdf.setVisibility(isDownloading ? View.GONE : View.VISIBLE);
        if (mBtnViewPdf != null) {
            mBtnViewPdf.setVisibility(isDownloading ? View.GONE : View.VISIBLE);
        }
        mTvPleaseScanBarcode.setVisibility(isDownloading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showPdfDetailsDialog() {
        TmxPdfDetailsDialog mPdfDetailsDialog = new TmxPdfDetailsDialog();
        // Closing the details dialog asks the presenter to open the PDF viewer, if the presenter
        // still exists.
        mPdfDetailsDialog.setListener(new TmxPdfDetailsDialog.PdfDetailsDialogListener() {
            @Override
            public void onPdfDetailsDialogClosed() {
                if (mPresenter != null) {
                    mPresenter.showPdfViewer();
                }
            }
        });
        // Using the child fragment manager ties the dialog to this fragment's lifecycle.
        mPdfDetailsDialog.show(getChildFragmentManager(), TmxPdfDetailsDialog.class.getName());
    }

    @Override
    public void displayTmxToast() {
        TmxToast.showLong(getContext(), R.string.presence_sdk_error_invalid_url);
    }

    @Override
    public void onAndroidPayPresenceError() {
        if (getView() == null) {
            return;
        }

        // The snackbar's text view is added to the typeface list so it matches the SDK font.
        Snackbar anpSnackbar = Snackbar.make(getView(), R.string.presence_sdk_error_android_pay_failed, Snackbar.LENGTH_LONG);
        widgetsWithText.add(anpSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
        TypeFaceUtil.setTypeFace(widgetsWithText);
        anpSnackbar.show();

        // After the failure the card falls back to the PDF option: the download button turns
        // black, the save button is hidden and the view-PDF image and text are shown.
        RelativeLayout btnDownloadPdf = getView().findViewById(R.id.presence_sdk_btn_download_pdf);
        AppCompatButton btnSaveToAnp = getView().findViewById(R.id.presence_sdk_btn_save_to_android_pay);
        AppCompatImageView btnViewPdfImg = getView().findViewById(R.id.presence_sdk_btn_combined_view_delivery_image);
        AppCompatTextView btnViewPdfTxt = getView().findViewById(R.id.presence_sdk_btn_combined_view_mobile_delivery_text_scan_barcode);

        btnDownloadPdf.setBackgroundColor(ContextCompat.getColor(getContext(),
                R.color.presence_sdk_tm_black));

        btnSaveToAnp.setVisibility(View.GONE);

        btnViewPdfImg.setVisibility(View.VISIBLE);
        btnViewPdfTxt.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoInternetDialog() {
        if (getActivity() != null) {
            // The builder's show() creates the dialog's views, so the lookups below only work
            // after it.
            AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.PresenceSdkBrandingColorDialogStyle)
                    .setMessage(R.string.presence_sdk_tmx_error_view_offline_error_single_line)
                    .setNeutralButton(R.string.presence_sdk_okay,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
            // The message and neutral button are looked up by the platform ids AlertDialog uses.
            widgetsWithText.add(dialog.findViewById(android.R.id.message));
            widgetsWithText.add(dialog.findViewById(android.R.id.button3));//neutral button
            TypeFaceUtil.setTypeFace(widgetsWithText);
        }
    }

    @Override
    public void showUrl(EventTicket tappedTicket, String channel) {
        // With no activity callback, the tap is dropped silently.
        if (s2ApCallback != null) {
            s2ApCallback.onSaveToPhoneTapped(tappedTicket, channel);
        }
    }

    @Override
    public void displayIntentChooser(String fileName) {
        if (getContext() == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The file is expected in the app's private files directory, the same directory given to
        // the model in onCreate.
        File file = new File(getContext().getFilesDir().getAbsolutePath(), fileName);
        Uri contentURI = Uri.parse(String.format("content://%s.%s/%s", getContext().getPackageName(), "TmxProvider", file.toString()));

        intent.setDataAndType(contentURI, "application/pdf");

        // A chooser lets the user pick which installed app opens the PDF.
        startActivity(Intent.createChooser(intent, getString(R.string.presence_sdk_title_choose_application)));
    }

    @Override
    public void displayTicketDetails(EventTicket eventTicket) {
        if (getActivity() == null) {
            return;
        }

        // Any earlier details dialog with the same tag is removed in the same transaction before
        // the new one is shown.
        FragmentTransaction transactionDialog = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag("ticket_details_dialog");
        if (dialog != null) {
            transactionDialog.remove(dialog);
        }
        // The transaction goes on the back stack, so Back pops the dialog.
        transactionDialog.addToBackStack(null);
        TmxTicketDetailsView.newInstance(1, eventTicket).show(transactionDialog, "ticket_details_dialog");

        // A details view is recorded in analytics under the ticket's event id.
        PresenceSDK.getPresenceSDK(getActivity().getApplicationContext())
                .getAnalyticsApi()
                .trackTicketDetails(eventTicket.mEventId);
    }

    @Override
    public void displayEditPosting(EventTicket eventTicket) {
        // The fragment's own argument bundle is reused and changed in place, so the posting id,
        // file name and edit flag stay in this fragment's arguments afterwards.
        Bundle resaleEditArg = getArguments();
        if (resaleEditArg == null) {
            Log.e(TAG, "displayEditPosting - no Arguments");
            return;
        }
        
        resaleEditArg.putString("posting_id", eventTicket.mPostingId);
        List<EventTicket> postedEditTickets = new ArrayList<>();
        postedEditTickets.add(eventTicket);
        // The ticket goes to the dialog as a stored file whose name is passed in the bundle, not
        // as the object itself.
        CommonUtils.storeTicketList(getContext(),
                postedEditTickets,
                "presence_sdk_tickets_store_for_resell_flow.ser");
        resaleEditArg.putString("resale_tickets",
                "presence_sdk_tickets_store_for_resell_flow.ser");
        resaleEditArg.putBoolean("is_resale_edit", true);

        TmxResaleDialogView resaleDialog = TmxResaleDialogView.newInstance(resaleEditArg);
        // The parent fragment must implement TmxInitiateResaleListener, or the cast throws
        // ClassCastException.
        resaleDialog.setResaleListener((TmxInitiateResaleListener) getParentFragment());

        resaleDialog.show(getChildFragmentManager(), resaleDialog.getTag());
    }

    @Override
    public void displayCancelPostedTicket(EventTicket eventTicket) {
        Bundle cancelBundle = new Bundle();

        List<EventTicket> postedCancelledTickets = new ArrayList<>();
        postedCancelledTickets.add(eventTicket);
        // This uses the same file name as the edit flow, so whichever flow writes last decides its
        // contents.
        CommonUtils.storeTicketList(getContext(),
                postedCancelledTickets,
                "presence_sdk_tickets_store_for_resell_flow.ser");

        cancelBundle.putString("cancelled_event_ticket",
                "presence_sdk_tickets_store_for_resell_flow.ser");

        // Access tokens for both backends come from TokenManager, so the cancel dialog can call
        // either one.
        cancelBundle.putString("host_access_token",
                TokenManager.getInstance(getContext()).getAccessToken(TMLoginApi.BackendName.HOST));
        cancelBundle.putString("archtics_access_token",
                TokenManager.getInstance(getContext()).getAccessToken(TMLoginApi.BackendName.ARCHTICS));

        TmxCancelResaleView cancelResaleView = TmxCancelResaleView.newInstance(cancelBundle);
        // The parent fragment must implement TmxCancelResaleListener for this cast.
        cancelResaleView.setListener((TmxCancelResaleListener) getParentFragment());
        cancelResaleView.show(getChildFragmentManager(), cancelResaleView.getTag());
    }

    @Override
    public void displayCancelTransferForTicket(EventTicket eventTicket) {
        Bundle cancelTransferArgs = new Bundle();
        cancelTransferArgs.putString("host_access_token",
                TokenManager.getInstance(getContext()).getAccessToken(TMLoginApi.BackendName.HOST));
        cancelTransferArgs.putString("archtics_access_token",
                TokenManager.getInstance(getContext()).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
        cancelTransferArgs.putString("transfer_id", eventTicket.mTransferId);

        // When the order id is null or empty, the event id is sent under order_id instead.
        if (!TextUtils.isEmpty(eventTicket.mOrderId)) {
            cancelTransferArgs.putString("order_id", eventTicket.mOrderId);
        } else {
            cancelTransferArgs.putString("order_id", eventTicket.mEventId);
        }

        cancelTransferArgs.putBoolean("is_host_ticket", eventTicket.mIsHostTicket);
        // The quantity is the number of tickets already sent in the transfer.
        cancelTransferArgs.putInt("transfer_quantity", eventTicket.mTransferSentCount);

        TmxCancelTransferView cancelTransferView = TmxCancelTransferView.newInstance(cancelTransferArgs);
        // The parent fragment must implement TmxCancelTransferListener for this cast.
        cancelTransferView.setListener((TmxCancelTransferListener) getParentFragment());
        cancelTransferView.show(getChildFragmentManager(), cancelTransferView.getTag());
    }

    @Override
    public void displayTicketInfo(EventTicket eventTicket) {
        Bundle bundle = new Bundle();

        Intent ticketInfoIntent;

        if (showThirdPartyInfo) {
            ticketInfoIntent = new Intent(getContext(), TmxThirdPartyTicketInfoView.class);

            if (eventTicket != null) {
                // Order status picks the info state, ignoring case; any other status adds no state
                // key.
                if ("COMPLETED".equalsIgnoreCase(eventTicket.mOrderStatus)) {
                    bundle.putSerializable("notification_info_state_key", TmxNotificationInfoView.NotificationInfoState.THIRD_PARTY_TICKET_STATE_COMPLETED);
                } else if ("CONFIRMED".equalsIgnoreCase(eventTicket.mOrderStatus)) {
                    bundle.putSerializable("notification_info_state_key", TmxNotificationInfoView.NotificationInfoState.THIRD_PARTY_TICKET_STATE_CONFIRMED);
                } else if ("TICKET_NOTIFICATION".equalsIgnoreCase(eventTicket.mOrderStatus)) {
                    bundle.putSerializable("notification_info_state_key", TmxNotificationInfoView.NotificationInfoState.THIRD_PARTY_TICKET_STATE_TICKET_NOTIFICATION);
                }

                bundle.putBoolean("notification_info_3pe_is_flash_seat", mPresenter.getModel().isFlashSeats());
                bundle.putBoolean("notification_info_3pe_is_ups", mPresenter.getModel().isUPS());

                bundle.putBoolean("notification_info_is_host", eventTicket.mIsHostTicket);
                // For a delivery with tracking, the tracking number is passed, along with the
                // delivery URL or a fixed fallback address when that URL is empty.
                if (mPresenter.getModel().isUPS()) {
                    bundle.putString("notification_info_3pe_ups_tracking_number", mPresenter.getModel().getDeliveryTrackingNumber());
                    String deliveryUrl = mPresenter.getModel().getDeliveryUrl();
                    bundle.putString("notification_info_3pe_ups_tracking_url", TextUtils.isEmpty(deliveryUrl) ? "http://wwwapps.ups.com/" : deliveryUrl);
                }
            }

            // The error type key is set on every third-party info launch, even when the ticket is
            // null.
            bundle.putString("error_type_key", "tickets_list_error");
        } else {
            ticketInfoIntent = new Intent(getContext(), SeatRangeActivity.class);

            // A null ticket starts the seat-range screen with no section, row or seats.
            if (eventTicket != null) {
                bundle.putString("presence_sdk_extra_section_label", eventTicket.mSectionLabel);
                bundle.putString("presence_sdk_extra_row_label", eventTicket.mRowLabel);

                // A zero-length array lets toArray allocate one of exactly the list's size.
                bundle.putStringArray("presence_sdk_extra_seats_array",
                        eventTicket.mBundledSeatLabelList.toArray(new String[0]));
            }
        }

        // The info activity gets the bundle's entries as intent extras.
        ticketInfoIntent.putExtras(bundle);
        startActivity(ticketInfoIntent);
    }

    @Override
    public void displayBarcodedTicket(int ticketPosition, EventTicket eventTicket) {
        if (getParentFragment() != null) {
            // The parent is assumed to be the tickets pager; it is told which position's barcode
            // was chosen.
            TmxTicketsPagerView ticketsPagerView = (TmxTicketsPagerView) getParentFragment();
            ticketsPagerView.barcodeSelected(ticketPosition);
        }
        // The entry type comes from the variant view, so nothing is tracked before onCreateView
        // has built it.
        if (viewVariant != null) {
            PresenceSDK.getPresenceSDK(getContext())
                    .getAnalyticsApi()
                    .trackEntryMethod(eventTicket.mEventId, viewVariant.entryType);
        }

    }

    @Override
    public void displayFlashSeatsTickets(EventTicket mTappedTicket) {
        if (getContext() == null) {
            return;
        }

        // The external app is launched if it is installed; otherwise its store page is opened.
        if (CommonUtils.isAppInstalled(getContext(), "com.flashseats.v2")) {
            CommonUtils.launchApplication(getContext(), "com.flashseats.v2");
        } else {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.flashseats.v2")));
            } catch (ActivityNotFoundException anfe) {
                Log.e(TAG, "Launching PlayMarket in browser... Error " + anfe.getMessage());
                //no action necessary
            }
        }
    }

    @Override
    public void displayUPSTrackPackage(EventTicket mTappedTicket) {
        if (getContext() == null) {
            return;
        }

        String trackingUrl;

        // The ticket's third-party delivery URL is used only when the ticket, its delivery and
        // that URL are all present.
        if (mTappedTicket != null && mTappedTicket.mDelivery != null && !TextUtils.isEmpty(mTappedTicket.mDelivery.mThirdPartyUrl)) {
            trackingUrl = mTappedTicket.mDelivery.mThirdPartyUrl;
        } else {
            trackingUrl = "http://wwwapps.ups.com/";
        }

        // A missing browser is only logged; the user sees no message.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(trackingUrl)));
        } catch (ActivityNotFoundException anfe) {
            Log.e(TAG, "Launching UPS Delivery trackingUrl in browser... Error " + anfe.getMessage());
        }
    }

    @Override
    public void displayParkwhizTickets(EventTicket mTappedTicket) {
        if (getContext() == null) {
            return;
        }

        try {
            // The ticket's section label is parsed as the URI to open.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mTappedTicket.mSectionLabel)));
        } catch (ActivityNotFoundException anfe1) {
            Log.e(TAG, "Launching PlayMarket in browser... Error " + anfe1.getMessage());
            //no action necessary
        }
    }
}
