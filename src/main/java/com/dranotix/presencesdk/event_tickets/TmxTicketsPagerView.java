/*
 * Shows an event's tickets as pages in a ViewPager with a dot indicator, a slide-up bar of send,
 * sell and Experience buttons, and a custom action bar with back and "more" buttons. A
 * TmxTicketsPagerPresenter is created in onCreateView and drives the screen: it hands back the
 * pager adapter, button states and updated ticket lists through the public and package-private
 * setters here. User actions and dialog results go to the hosting activity through the
 * RequestTickets callback, and most transfer results end in onTicketsChanged with the current
 * page. Ticket lists are passed to other screens and dialogs as names of serialized files, not as
 * the lists themselves. A Handler that holds this fragment only weakly delays a one-time tooltip
 * over the send button, and a stored preference records that it was shown.
 */
package com.dranotix.presencesdk.event_tickets;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.experience.android.ExperienceSDK;
import com.experience.android.model.UserInfo;
import com.experience.android.model.api.EventInfoResponse;
import com.experience.android.model.api.ProductInfoResponse;
import com.experience.android.model.api.ProductInfosResponse;
import com.experience.android.requests.WebViewRequest;
import com.rd.PageIndicatorView;
import com.dranotix.presencesdk.ExperienceConfiguration;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.datastore.TmxListDataStorage;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.resale.TmxCancelResaleListener;
import com.dranotix.presencesdk.resale.TmxInitiateResaleListener;
import com.dranotix.presencesdk.resale.TmxResaleDialogView;
import com.dranotix.presencesdk.resale.TmxSeriesSaleDialog;
import com.dranotix.presencesdk.transfer.TmxCancelTransferListener;
import com.dranotix.presencesdk.transfer.TmxCancelTransferResponseBody;
import com.dranotix.presencesdk.transfer.TmxInitiateTransferListener;
import com.dranotix.presencesdk.transfer.TmxInitiateTransferPostBody;
import com.dranotix.presencesdk.transfer.TmxInitiateTransferResponseBody;
import com.dranotix.presencesdk.transfer.TmxTransferDialogView;
import com.dranotix.presencesdk.transfer.TransferRecipientType;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.DeviceDimensionHelper;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This fragment will be the root view responsible for:
 * Pager view
 * Event tickets (barcode) over pager view
 * Dots view (Circle page indicator)
 * Buttons of actions and navigation
 */
public final class TmxTicketsPagerView extends Fragment
        implements TmxCancelTransferListener,
        TmxCancelResaleListener,
        TmxInitiateTransferListener,
        TmxInitiateResaleListener {
    private final static String TAG = TmxTicketsPagerView.class.getSimpleName();
    public static final String PAGE_POSITION = "page_position";
    /**
     * Delay in milliseconds, as passed to sendMessageDelayed, between enabling the send button and
     * showing the tooltip.
     */
    private final static int SHOW_POPUP_THRESHOLD = 300;
    /**
     * Message code that PopupHandler turns into a displayPopup call; setSendButtonState also uses
     * it to remove pending messages.
     */
    private final static int SHOW_SEND_POPUP = 1;

    /// Callback to communicate request to parent activity
    private RequestTickets mCallback;
    /// Presenter of this fragment
    private TmxTicketsPagerPresenter mPresenter;

    private ImageView mExperienceButton;
    private LinearLayout mExperienceButtonWrapper;
    private LinearLayout mExperienceFeaturesBar;
    private AppCompatButton mBtnUpgradeTickets;
    private AppCompatButton mBtnSitwithfriendsTickets;
    private AppCompatButton mBtnNotgoingTickets;

    /// View of Pager
    private ViewPager m_vpTickets;
    /// Circle page indicator by design
    private PageIndicatorView mPiTickets;
    /// Button to trigger sending tickets
    private FrameLayout mBtnSendTickets;
    /// Button to trigger selling tickets
    private FrameLayout mBtnSellTickets;
    /// Button to trigger Experience SDK explore space
    private FrameLayout mBtnExperience;
    /// Textview for button name: Send tickets
    private AppCompatTextView mTvSendTickets;
    /// Textview for button name: Sell tickets
    private AppCompatTextView mTvSellTickets;
    /// Textview for button name: Experience
    private AppCompatTextView mTvPresenceSDK;
    /// Tooltip popup window shown the first time sending tickets is available
    private PopupWindow mPopupWindow;
    /// To avoid too many times display popup window
    private boolean mIsSendPopupShown = false;
    /**
     * Shown while a resale posting is being deleted; onResaleDeleteFailed and
     * onResaleDeleteSuccess dismiss it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Created with the fragment, set to null in onDestroyView and rebuilt in onCreateView. When
     * the view is recreated from the back stack, the new view gets a fresh handler. The weak
     * reference keeps queued messages from holding the fragment in memory.
     */
    private Handler mHandler = new PopupHandler(new WeakReference<TmxTicketsPagerView>(this));



    /**
     * A null bundle leaves the arguments unset, so the presenter later receives null from
     * getArguments().
     */
    public static TmxTicketsPagerView newInstance(Bundle bundle) {
        TmxTicketsPagerView fragment = new TmxTicketsPagerView();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement RequestTickets. If it does not, the error is only logged and
        // mCallback stays null.
        try {
            mCallback = (RequestTickets) context;
        } catch (ClassCastException e) {
            Log.e("Interface", "Failed to implement the interface RequestTickets in parent activity" , e);
        }
    }

    @Override
    public void onDestroyView() {
        // Tear-down order: the presenter is released, then pending tooltip messages are removed so
        // displayPopup cannot run after the view is gone. Next the handler is dropped, since
        // onCreateView builds a new one, and finally any open tooltip is dismissed.
        super.onDestroyView();
        if(mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if(mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it; the fragment manager adds it to the
        // container.
        View view = inflater.inflate(R.layout.presence_sdk_fragment_event_tickets,container,false);
        // initUI fills this list with text views and buttons, then applies the custom typeface to
        // all of them at once.
        List<View> listOfViewNeedToInspect = new ArrayList<>();
        // The handler is null only after an earlier onDestroyView, for example when the fragment
        // returns from the back stack.
        if (mHandler == null) {
            mHandler = new PopupHandler(new WeakReference<TmxTicketsPagerView>(this));
        }
        // The views are bound before the presenter exists, so any setter the presenter calls from
        // onTakeView finds its fields set.
        initUI(view,listOfViewNeedToInspect);
        mPresenter = new TmxTicketsPagerPresenter(this,getArguments());
        mPresenter.onTakeView();
        return view;
    }

    /**
     * Null event info only logs, which leaves the Experience feature buttons in their layout
     * state. Otherwise a live view is required, because setupExperienceButtons changes the bound
     * buttons through the activity.
     */
    public void updateExperienceData(EventInfoResponse eventInfo) {
        if(eventInfo == null) {
            Log.i(TAG,"No Experience data - Experience features disabled!");
        } else {
            if(getView() == null) {
                return;
            }
            setupExperienceButtons(eventInfo);
        }
    }

    /**
     * Traced cases: with Experience enabled and a real ticket, the action-bar "more" icon is
     * hidden, sell is gone and Experience is shown. With Experience enabled and no real ticket,
     * "more" and sell are shown and Experience is gone. With Experience disabled, "more" is
     * hidden, sell is visible and Experience is gone whatever the ticket is.
     */
    public void updateBtnVisibility(boolean hasRealTicket){
        showExperienceBtn(!hasRealTicket && PresenceSDK.getPresenceSDK(getContext()).isExperienceEnabled());
        mBtnSellTickets.setVisibility( (hasRealTicket && PresenceSDK.getPresenceSDK(getContext()).isExperienceEnabled())? View.GONE : View.VISIBLE);
        mBtnExperience.setVisibility((hasRealTicket && PresenceSDK.getPresenceSDK(getContext()).isExperienceEnabled())? View.VISIBLE : View.GONE);
    }

    public void showExperienceBtn(final boolean isShow) {
        // The change is posted to the UI thread so callers on other threads can use it.
        // mExperienceButton stays null when initExperienceViewButton found no action bar, hence
        // the check.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mExperienceButton != null) {
                    mExperienceButton.setVisibility(isShow?View.VISIBLE:View.GONE);
                }
            }
        });
    }

    /**
     * Set up the UI components and add text views and buttons to the list
     * for applying the custom fonts uniformly
     * @param root
     * @param inspectionList
     */
    private void initUI(@NonNull View root,@NonNull List<View> inspectionList) {
        m_vpTickets = (ViewPager) root.findViewById(R.id.presence_sdk_vp_event_tickets);
        // With padding clipping off, neighbouring pages can draw inside the pager's padding. The
        // 8dp gap between pages is converted to pixels for the screen density.
        m_vpTickets.setClipToPadding(false);
        float pageWidth = DeviceDimensionHelper.convertDpToPixel(8, getContext());
        m_vpTickets.setPageMargin((int)pageWidth);
        mPiTickets = (PageIndicatorView) root.findViewById(R.id.presence_sdk_cpi_tickets);
        // Dynamic count lets the indicator follow changes in the adapter's page count after data
        // swaps.
        mPiTickets.setDynamicCount(true);

        m_vpTickets.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Gives screen readers a 1-based description. For example, position 1 of an
                // adapter with 5 pages reads "page 2 of 5".
                int pageCount = m_vpTickets.getAdapter().getCount();
                mPiTickets.setContentDescription("page " + (position + 1) + " of " + pageCount);
            }
        });

        mBtnSendTickets = (FrameLayout) root.findViewById(R.id.presence_sdk_btn_send_tickets);
        // The click listeners are final fields set when the fragment is constructed, so they
        // already exist here.
        mBtnSendTickets.setOnClickListener(SendTicketListener);
        mBtnSellTickets = (FrameLayout) root.findViewById(R.id.presence_sdk_btn_sell_tickets);
        mBtnSellTickets.setOnClickListener(SellTicketListener);
        mBtnExperience = (FrameLayout) root.findViewById(R.id.presence_sdk_btn_experience);
        mBtnExperience.setOnClickListener(ExperienceListener);
        mTvSendTickets = (AppCompatTextView) root.findViewById(R.id.presence_sdk_tv_send_tickets);
        mTvSellTickets = (AppCompatTextView) root.findViewById(R.id.presence_sdk_tv_sell_tickets);
        mTvPresenceSDK = (AppCompatTextView)root.findViewById(R.id.presence_sdk_tv_experience_sdk);
        mExperienceFeaturesBar = (LinearLayout) root.findViewById(R.id.action_button_bar_experience);
        mBtnUpgradeTickets = (AppCompatButton) root.findViewById(R.id.presence_sdk_experience_action_upgrade_tickets);
        mBtnUpgradeTickets.setOnClickListener(upgradeTicketsListener);
        mBtnSitwithfriendsTickets = (AppCompatButton) root.findViewById(R.id.presence_sdk_experience_action_sitwithfriends_tickets);
        mBtnSitwithfriendsTickets.setOnClickListener(sitwithfriendsTicketsListener);
        mBtnNotgoingTickets = (AppCompatButton) root.findViewById(R.id.presence_sdk_experience_action_notgoing_tickets);
        mBtnNotgoingTickets.setOnClickListener(notgoingTicketsListener);

        // The bar is made visible and given a slide-up animation that starts when it is drawn.
        // When the animation ends, the bar is set visible again and the animation is cleared so it
        // won't replay.
        final LinearLayout mLlButtonBar = (LinearLayout) root.findViewById(R.id.presence_sdk_action_button_bar);
        mLlButtonBar.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.presence_sdk_slide_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLlButtonBar.setVisibility(View.VISIBLE);
                mLlButtonBar.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLlButtonBar.setAnimation(animation);

        // The stored value means "tooltip still needs showing" and defaults to true, so the flag
        // starts false on first use. displayPopup stores false, so the tooltip appears at most
        // once per stored preferences.
        mIsSendPopupShown = !CommonUtils.getPreferenceValue(getActivity(),
                "psdk_shared_transfer_popup_need_to_show",
                true);
        // The action bar is set up before the typeface step so its title is added to the same
        // inspection list.
        initExperienceViewButton(root,inspectionList);
        changeButtonsToBranding();
        inspectionList.add(mTvSellTickets);
        inspectionList.add(mTvSendTickets);
        inspectionList.add(mTvPresenceSDK);
        inspectionList.add(mBtnNotgoingTickets);
        inspectionList.add(mBtnSitwithfriendsTickets);
        inspectionList.add(mBtnUpgradeTickets);

        // Applies the custom font to every collected view, including the action-bar title if one
        // was added.
        TypeFaceUtil.setTypeFace(inspectionList);
    }

    /**
     * This method initialize the UI settings for Experience button and all stuff relevant.
     * If Experience button will not visible or used. this part will not need to care
     * @param root
     * @param inspectionList
     */
    private void initExperienceViewButton(@NonNull View root,@NonNull List<View> inspectionList) {
        // The cast requires an AppCompatActivity host. With no support action bar, the method
        // returns early and leaves the "more" icon, the button wrapper and the cancel button's
        // listener unset.
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar == null) {
            Log.e(TAG,"NO action bar to set ExperienceSDK functions button");
            return;
        }

        mExperienceButtonWrapper = (LinearLayout) root.findViewById(R.id.presence_sdk_experience_button_wrapper);
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears the other display flags, so the
        // custom layout replaces the default title and home views.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.presence_sdk_tickets_action_bar);
        View customView = actionBar.getCustomView();

        TextView title = (TextView)customView.findViewById(R.id.presence_sdk_actionbar_title);
        // The theme colour is used for the title and also tints the "more" and back icons, so they
        // match.
        int textColor = PresenceSdkThemeUtil.getTheme(getContext()).getColor();
        title.setTextColor(textColor);
        inspectionList.add(title);

        mExperienceButton = (ImageView) customView.findViewById(R.id.presence_sdk_action_bar_more);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.presence_sdk_experience_more);
        DrawableCompat.setTint(drawable, textColor);
        mExperienceButton.setImageDrawable(drawable);
        // Tapping "more" slides up the Experience features bar; its cancel button below hides it
        // again.
        mExperienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExperienceButtonBar();
            }
        });

        ImageView mBackButton = (ImageView)customView.findViewById(R.id.presence_sdk_action_bar_back);
        Drawable backDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.presence_sdk_ic_arrow_back);
        DrawableCompat.setTint(backDrawable, textColor);
        mBackButton.setImageDrawable(backDrawable);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() == null) {
                    Log.d(TAG,"Failed to get activity object.");
                    return;
                }
                FragmentManager manager = getActivity().getSupportFragmentManager();
                // With more than one back-stack entry, the top entry is popped. With one entry or
                // none, the whole activity is finished instead.
                if(manager!=null && manager.getBackStackEntryCount() > 1) {
                    manager.popBackStack();
                } else {
                    if(getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });


        AppCompatButton btnCancelButton = (AppCompatButton) root.findViewById(R.id.presence_sdk_experience_action_cancel);
        btnCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideExperienceButtonBar();
            }
        });
    }

    /**
     * This method to change buttons background to customized color. (branding color)
     * Also, to change text color of some views to the theme color
     */
    private void changeButtonsToBranding() {
        // The branding colour tints the send and sell button backgrounds; the theme colour is used
        // for their labels and the Experience icon.
        int color = PresenceSdkBrandingColor.getBrandingColor(getActivity());
        int textColor = PresenceSdkThemeUtil.getTheme(getActivity()).getColor();
        // Only API level 21 uses a background tint list. Every other level replaces the background
        // with a selector drawable tinted by CommonUtils.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = ColorStateList.valueOf(color);
            ViewCompat.setBackgroundTintList(mBtnSendTickets,colorStateList);
            ViewCompat.setBackgroundTintList(mBtnSellTickets,colorStateList);
        } else {
            mBtnSendTickets.setBackground(CommonUtils.getTintedDrawable(getActivity(),
                    R.drawable.presence_sdk_action_buttons_events_selector, color));
            mBtnSellTickets.setBackground(CommonUtils.getTintedDrawable(getActivity(),
                    R.drawable.presence_sdk_action_buttons_events_selector, color));
        }

        mTvSendTickets.setTextColor(textColor);
        mTvSellTickets.setTextColor(textColor);
        mTvPresenceSDK.setTextColor(textColor);
        // The Experience label's left-hand icon is tinted with the same theme colour as its text.
        Drawable drawable = CommonUtils.getTintedDrawable(getActivity(),
                R.drawable.presence_sdk_experience_btn_icon,
                textColor);
        mTvPresenceSDK.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public void onTransferCancelStarted(String transferId) {
        // Passes the cancel request's transfer id straight to the host; mCallback is used here
        // without a null check.
        mCallback.onCancelTransferStarted(transferId);
    }

    @Override
    public void onTransferCancelResponse(TmxCancelTransferResponseBody cancelTransferResponseBody) {
        // The server has cancelled the transfer; reload so the tickets show it.
        if (mCallback != null) {
            // The current page is passed so the host can come back to it, and true asks it to
            // refresh the tickets.
            mCallback.onTicketsChanged(m_vpTickets.getCurrentItem(), true);
        }
    }

    @Override
    public void onTransferCancelError(int status, String responseBody) {
        // A failed cancel is only logged here. The host is asked to refresh at the current page,
        // the same as after a successful cancel.
        Log.d("Cancel Error", "status code: " + status + " error: " + responseBody);
        mCallback.onTicketsChanged(m_vpTickets.getCurrentItem(), true);
    }

    @Override
    public void onTransferInitiateError(int status, String responseBody) {
        // A failed transfer start likewise logs and asks the host to refresh at the current page.
        Log.d("TransferFailed", "statusCode " + status + " response: " + responseBody);
        mCallback.onTicketsChanged(m_vpTickets.getCurrentItem(), true);
    }

    /**
     * Nothing happens when a transfer starts; this screen acts only on its response or error.
     */
    @Override
    public void onTransferInitiateStarted(final TmxInitiateTransferPostBody transferPostBody) {

    }

    @Override
    public void onTransferInitiateResponse(ArrayList<EventTicket> eventTickets, final TmxInitiateTransferResponseBody initiateTransferResponseBody) {
        // With a null body, nothing happens: no refresh and no analytics. For email recipients the
        // server sends the transfer, so this only logs. For other recipients with a phone or
        // address, an SMS is composed. Refresh and analytics then run in both branches, and also
        // when the recipient is missing.
        if (initiateTransferResponseBody != null) {
            if (initiateTransferResponseBody.transferType == TransferRecipientType.RECIPIENT_TYPE_EMAIL) {
                Log.d(TAG, "Transfer been sent via email by backend to " + (initiateTransferResponseBody.recipient == null ? "" : initiateTransferResponseBody.recipient.emailOrPhone));
            } else if (initiateTransferResponseBody.recipient != null && initiateTransferResponseBody.recipient.emailOrPhone != null) {
                // Let the user send the transfer link by SMS
                String smsPackageName = Telephony.Sms.getDefaultSmsPackage(getContext());

                // The smsto URI carries the recipient from the response, so the SMS app opens with
                // it already filled in.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + initiateTransferResponseBody.recipient.emailOrPhone));
                if (smsPackageName != null) {
                    i.setPackage(smsPackageName);
                }
                // A null note is replaced so the message never contains the text "null". The note
                // is changed on the response object itself.
                if(initiateTransferResponseBody.note == null) {
                    initiateTransferResponseBody.note = "";
                }
                // Event name, transfer URL and note are joined with single spaces; an empty note
                // leaves a trailing space after the URL.
                String messageBody = mPresenter.getEventName() + " " + initiateTransferResponseBody.getTransferUrl() + " " + initiateTransferResponseBody.note;
                // The text goes in both the sms_body extra and EXTRA_TEXT, so apps that read
                // either one get the same message.
                i.putExtra("sms_body", messageBody);
                i.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);
                try {
                    // If no app can handle the intent, the error is only logged; the transfer has
                    // already succeeded, so the refresh and analytics still run.
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    Log.e(TAG, "Transfer succeeded but Failed to launch SMS application");
                }
            }

            mCallback.onTicketsChanged(m_vpTickets.getCurrentItem(), true);
            // The analytics event covers the tickets sent with this transfer; the activity is
            // passed as the context for the analytics API.
            sendTransferInitiateAnalyticEvent(eventTickets, getActivity());
        }
    }

    @Override
    public void onTransferInitiateCompleted(List<TmxEventTicketsResponseBody.EventTicket> ticketsTransferred) {
        // A null list is ignored; otherwise the transferred tickets are passed to the host.
        if (ticketsTransferred != null) {
            mCallback.onInitiateTransferStarted(ticketsTransferred);
        }
    }

    /**
     * A failed resale start has no visible effect on this screen.
     */
    @Override
    public void onResaleInitiateError() {

    }

    @Override
    public void onResaleInitiateResponse(List<EventTicket> eventTickets, String postingId) {
        // Passes the new posting id and its tickets to the host; mCallback is not checked for null
        // here.
        mCallback.onInitiatePostingStarted(eventTickets, postingId);
    }

    @Override
    public void onResaleDeleteFailed() {
        // Closes the progress dialog opened in onResaleDeleteStarted, if one exists.
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onResaleDeleteStarted() {
        // No title or message, not indeterminate and not cancelable, so the back key cannot close
        // it. The transparent window background and custom layout replace the default dialog look.
        mProgressDialog = ProgressDialog.show(getContext(), null, null, false, false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        if(mProgressDialog.getWindow()!=null) {
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setContentView(R.layout.presence_sdk_progress_bar);
        }
    }

    @Override
    public void onResaleDeleteSuccess(String postingId) {
        // The progress dialog is closed before the host is told which posting was cancelled.
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if(mCallback!=null) {
            mCallback.onCancelPostingStarted(postingId);
        }
    }

    /**
     * Force to update all data in the adapter to refresh all barcode views.
     * In this method we calculate to take care the position of current view in pager.
     * If the current view is View Of ticket explicitly, it will asure that view
     * stay in center after updating the adapter
     * @param updatedTickets updated tickets
     * @param updatedResellableTickets updated resellable tickets
     * @param updatedTransferrableTickets updated transferrable tickets
     * @param currentItemViewTicket explicit ticket view which pager view is currently on it.
     */
    public void swapAdapterData(List<EventTicket> updatedTickets,
                                List<EventTicket> updatedResellableTickets,
                                List<EventTicket> updatedTransferrableTickets,
                                @Nullable EventTicket currentItemViewTicket) {
        // With no presenter (after onDestroyView, or before onCreateView), updates are ignored.
        if (mPresenter == null) {
            return;
        }
        // The pager position is read before the adapter changes, so the ticket shown there can be
        // found again.
        int currentPosition = m_vpTickets.getCurrentItem();

        // If the caller named no ticket, the one at the current position in the old list is used.
        // The size check avoids an index error when the old list is shorter than the position.
        if(currentItemViewTicket == null && mPresenter.getAllTickets() != null && mPresenter.getAllTickets().size() > currentPosition) {
            currentItemViewTicket = mPresenter.getAllTickets().get(currentPosition);
        }
        // The resellable and transferrable lists are set before updateAdapter, so the rebuilt
        // adapter and button states see the new lists.
        mPresenter.setResellableTickets(updatedResellableTickets);
        mPresenter.setTransferrableTickets(updatedTransferrableTickets);
        mPresenter.updateAdapter(updatedTickets);


        // With no ticket to follow, for example when the old list was empty, the pager stays where
        // the adapter update left it.
        if(currentItemViewTicket ==null) {
            return;
        }

        // contains relies on EventTicket's equals. If that fails, the same seat is searched for in
        // the new list even though its other fields may have changed.
        if(!updatedTickets.contains(currentItemViewTicket)) {
            boolean ticketFound = false;
            //we need to check if item is same ticket but information changed
            for (EventTicket ticket : updatedTickets) {
                // Host tickets match only by seat id, compared ignoring case, and only when both
                // ids are non-empty.
                if (currentItemViewTicket.mIsHostTicket) {
                    if (!TextUtils.isEmpty(currentItemViewTicket.getSeatId()) && !TextUtils.isEmpty(ticket.getSeatId())) {
                        if (currentItemViewTicket.getSeatId().equalsIgnoreCase(ticket.getSeatId())) {
                            //they both hosted tickets, compare the seat id's are same
                            ticketFound = true;
                            setCurrentPageItem(updatedTickets.indexOf(ticket));
                            break;
                        }
                    }
                } else {
                    // Other tickets match on a "section-row-seat" string when all three labels are
                    // non-empty on both tickets. For example, "101-A-5" matches "101-a-5" because
                    // case is ignored.
                    if (!TextUtils.isEmpty(currentItemViewTicket.mSectionLabel) && !TextUtils.isEmpty(currentItemViewTicket.mRowLabel) && !TextUtils.isEmpty(currentItemViewTicket.mSeatLabel)) {
                        if (!TextUtils.isEmpty(ticket.mSectionLabel) && !TextUtils.isEmpty(ticket.mRowLabel) && !TextUtils.isEmpty(ticket.mSeatLabel)) {
                            String currentTicketSeat = String.format("%s-%s-%s", currentItemViewTicket.mSectionLabel, currentItemViewTicket.mRowLabel, currentItemViewTicket.mSeatLabel);
                            String updateSeat = String.format("%s-%s-%s", ticket.mSectionLabel, ticket.mRowLabel, ticket.mSeatLabel);
                            if (currentTicketSeat.equalsIgnoreCase(updateSeat)) {
                                setCurrentPageItem(updatedTickets.indexOf(ticket));
                                ticketFound = true;
                                break;
                            }
                        }
                    }
                }
            }

            // If no seat matched, the pager keeps whatever page the adapter update left it on, and
            // the indicator is set to that page.
            if(!ticketFound) {
                mPiTickets.setSelection(m_vpTickets.getCurrentItem());
            }
            return;
        }else {
            // An equal ticket was found, so the pager jumps to its new index and the indicator
            // follows it.
            setCurrentPageItem(updatedTickets.indexOf(currentItemViewTicket));
        }
    }

    public void setTicketsLoading(boolean ticketsLoading) {
        // Passes the loading state to the presenter; the presenter must exist, so this is valid
        // only while the view is alive.
        mPresenter.setTicketsLoading(ticketsLoading);
    }

    public void navigateTo(int pageNumber) {
        // Jumps to the page without a smooth scroll. Unlike setCurrentPageItem, it does not set
        // the indicator selection itself.
        m_vpTickets.setCurrentItem(pageNumber,false);
    }

    public void setCurrentPageItem(int pageNumber) {
        // Both the pager and the indicator are moved, without animation, so they agree even when
        // no page-change event reaches the indicator.
        m_vpTickets.setCurrentItem(pageNumber,false);
        mPiTickets.setSelection(pageNumber);
    }

    void populateEventList(PagerAdapter pagerAdapter) {
        m_vpTickets.setAdapter(pagerAdapter);
        // Binds the indicator to the pager so it follows swipes. With exactly one page it becomes
        // INVISIBLE, which keeps its layout space; any other count shows it.
        mPiTickets.setViewPager(m_vpTickets);
        mPiTickets.setVisibility((pagerAdapter.getCount() == 1) ? View.INVISIBLE : View.VISIBLE);
    }

    void setSellButtonState(boolean btnEnableState) {
        mBtnSellTickets.setEnabled(btnEnableState);
    }

    void setExperienceButtonState(boolean btnEnableState) {
        mBtnExperience.setEnabled(btnEnableState);
    }

    void setSendButtonState(boolean btnEnableState) {
        // The send button is enabled or disabled first. The tooltip check below runs only when the
        // pager already has an adapter.
        mBtnSendTickets.setEnabled(btnEnableState);
        if(m_vpTickets != null && m_vpTickets.getAdapter()!=null) {
            //If there is more than one ticket, then we pop up a tool tip that tells users what send will do.
            //We only want to show this one time
            if (btnEnableState && m_vpTickets.getAdapter().getCount() > 1 && !mIsSendPopupShown) {
                mHandler.removeMessages(SHOW_SEND_POPUP);
                Message message = Message.obtain(mHandler, SHOW_SEND_POPUP);
                mHandler.sendMessageDelayed(message, SHOW_POPUP_THRESHOLD);
            } else {
                // When the conditions no longer hold, a tooltip that is still pending is cancelled
                // before it appears.
                mHandler.removeMessages(SHOW_SEND_POPUP);
            }
        }
    }


    void barcodeSelected(int position) {
        //start the barcode view activity
        List<EventTicket> tickets = mPresenter.getAllTickets();
        TmxListDataStorage<EventTicket> listDataStorage = new TmxListDataStorage<>(getContext(), EventTicket.class);
        // The ticket list goes to the barcode screen as the name of a serialized file. If writing
        // the file fails, nothing is launched.
        boolean successStoringSerializeTickets = listDataStorage.storeLatestDataToLocalFile(tickets, "presence_sdk_tickets_for_barcode_view.ser");
        if (!successStoringSerializeTickets) {
            Log.e(TAG, "Failure to write ticket list to serialized file to deliver them to barcode view");
            return;
        }

        Intent intent = new Intent(getContext(), TmxTicketAccessPagerView.class);
        intent.putExtra("ticket_position", position);
        intent.putExtra("event_tickets", "presence_sdk_tickets_for_barcode_view.ser");
        // Started through the activity with request code 2001, so the result goes to the
        // activity's onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, 2001);
    }

    /**
     * This method shows a tooltip popup above the "send tickets" button.
     * It advertises what send tickets functionality shall look like
     */
    void displayPopup() {
        // The flag and the stored preference are set before the popup is built, so the tooltip is
        // never scheduled again, even if showing it fails.
        mIsSendPopupShown = true;
        CommonUtils.savePreference(getActivity(),
                "psdk_shared_transfer_popup_need_to_show",
                false);

        View popupView = View.inflate(getContext(), R.layout.presence_sdk_popup_window, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setTouchable(true);
        // The popup is focusable and ignores touches outside it; the close button inside it
        // dismisses it.
        mPopupWindow.setFocusable(true);

        mPopupWindow.setAnimationStyle(R.style.PresenceSdkToolTipAnimation);

        final AppCompatImageButton btnClose = (AppCompatImageButton) popupView.findViewById(R.id.presence_sdk_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        int dx = 0;
        int dy = 0;

        int[] location = new int[2];
        mBtnSendTickets.getLocationOnScreen(location);
        final Rect anchorRect = new Rect(location[0], location[1], location[0] + mBtnSendTickets.getWidth(), location[1] + mBtnSendTickets.getHeight());
        // x is the send button's position within its parent, plus its left padding, plus 6dp, so
        // the tooltip's left edge sits just inside the button.
        dx = (int) mBtnSendTickets.getX() + mBtnSendTickets.getPaddingLeft() +
                (int) DeviceDimensionHelper.convertDpToPixel(6, getContext());

        // Vertical padding of the button plus 4dp; with the button height, this is how far above
        // the button's top the tooltip is placed.
        int height_buttonsend = mBtnSendTickets.getPaddingBottom() +
                mBtnSendTickets.getPaddingTop() +
                (int) DeviceDimensionHelper.convertDpToPixel(4, getContext());

        // Traced with 3x density: top 1800px, height 150, paddings 20 and 20, and 4dp is 12px.
        // That gives dy = 1800 - (150 + 52) = 1598.
        dy = anchorRect.top - (anchorRect.height() + height_buttonsend);

        mPopupWindow.setContentView(popupView);
        // NO_GRAVITY makes dx and dy offsets from the window's top-left corner.
        mPopupWindow.showAtLocation(mBtnSendTickets, Gravity.NO_GRAVITY, dx, dy);
    }

    private void showSeriesSaleDialog(Runnable positiveCallback) {
        // The dialog runs positiveCallback through its listener, so the caller's action happens
        // only from inside the dialog.
        TmxSeriesSaleDialog dialog = TmxSeriesSaleDialog.newInstance(new Bundle());
        dialog.setListener(positiveCallback);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    /**
     * This method returns a view which is corresponding to the fragment which is
     * currently displaying by view pager
     * @return current item view shown in pager view
     */
    public View getCurrentItemViewByTag() {
        // Looks up the page whose tag equals the current position boxed as an Integer. It returns
        // null unless the adapter tags its pages that way.
        return m_vpTickets.findViewWithTag(m_vpTickets.getCurrentItem());
    }

    /**
     * To listen to event info response in get event info transaction
     * @param reason error reason
     */
    public void showError(String reason) {
        // Event-info errors are only logged; the Experience buttons keep their current state.
        Log.e(TAG, "Experience event info ERROR comes: " +reason);
    }

    public void launchExperienceActivity(@NonNull UserInfo userInfo,@NonNull WebViewRequest webViewRequest) {
        // Each missing piece, checked in order (no activity or context, no Experience
        // configuration, no ExperienceSDK), is logged and stops the launch.
        if(getActivity() == null || getContext() == null) {
            Log.e(TAG, "Cannot launch ExperienceSDK Activity, view is null or not attached");
            return;
        }
        ExperienceConfiguration expConfig = PresenceSDK.getPresenceSDK(getContext()).getExperienceConfiguration();
        if (expConfig == null) {
            Log.e(TAG, "Experience configuration is null while presence.isExperienceEnabled() is true.");
            return;
        }

        ExperienceSDK experienceSDK = expConfig.getExperience();
        if (experienceSDK == null) {
            Log.e(TAG, "Experience SDK is null.");
            return;
        }
        experienceSDK.launchExperienceActivity(getActivity(), userInfo, webViewRequest);
    }

    public void showResaleInitiate() {
        Bundle bundle = new Bundle();
        // The resellable tickets are written to a file, and the resale dialog gets only the file
        // name. This fragment receives the dialog's resale results; if writing fails, only a log
        // line results.
        boolean successStoringTickets = CommonUtils.storeTicketList(getContext(), mPresenter.getResellableTickets(), "presence_sdk_tickets_store_for_resell_flow.ser");
        if(successStoringTickets) {
            bundle.putString("event_tickets", "presence_sdk_tickets_store_for_resell_flow.ser");
            TmxResaleDialogView view = TmxResaleDialogView.newInstance(bundle);
            view.setResaleListener(this);
            view.show(getChildFragmentManager(), view.getTag());
        } else {
            Log.e(TAG, "Failure to write ticket list to serialized file to deliver them to barcode view");
        }
    }

    /**
     * this method retrieve data to enable/disable the features buttons
     * @param eventInfo
     */
    private void setupExperienceButtons(EventInfoResponse eventInfo) {
        // A null check is kept here too, but getProductInfosResponse is assumed to return
        // non-null.
        if(eventInfo == null) {
            return;
        }
        ProductInfosResponse productInfos = eventInfo.getProductInfosResponse();
        ProductInfoResponse upgrades = productInfos.getUpgrades();
        ProductInfoResponse sitWithFriends = productInfos.getSitWithFriends();
        ProductInfoResponse notGoing = productInfos.getNotGoing();

        final Date now = new Date();
        // Upgrades are available whenever the product exists, whatever its dates.
        final boolean canUpgrade = upgrades!=null;
        // Sit-with-friends and not-going need both dates and a current time strictly between them.
        // For example, with open 10:00 and close 12:00, 11:00 enables the button; exactly 10:00
        // does not, because after is false.
        final boolean canSitWithFriends =
                (sitWithFriends != null) &&
                (sitWithFriends.getOpenDate() != null) &&
                (sitWithFriends.getCloseDate() != null) &&
                (now.after(sitWithFriends.getOpenDate())) &&
                (now.before(sitWithFriends.getCloseDate()));
        final boolean canNotGoing =
                (notGoing != null) &&
                (notGoing.getOpenDate() != null) &&
                (notGoing.getCloseDate() != null) &&
                (now.after(notGoing.getOpenDate())) &&
                (now.before(notGoing.getCloseDate()));

        Log.d(TAG, "now:"+ now.toString());
        Log.d(TAG, "UpgradeTickets:"+ ((upgrades == null || upgrades.getOpenDate() == null)?"NULL":upgrades.getOpenDate().toString())+" - "+ ((upgrades == null || upgrades.getCloseDate() == null)?"NULL":upgrades.getCloseDate().toString())+ " available:"+canUpgrade);
        Log.d(TAG, "SitWithFriends:"+ ((sitWithFriends == null || sitWithFriends.getOpenDate() == null)?"NULL":sitWithFriends.getOpenDate().toString())+" - "+ ((sitWithFriends == null || sitWithFriends.getCloseDate() == null)?"NULL":sitWithFriends.getCloseDate().toString())+ " available:"+canSitWithFriends);
        Log.d(TAG, "NotGoingTickets:"+ ((notGoing == null || notGoing.getOpenDate() == null)?"NULL":notGoing.getOpenDate().toString())+" - "+ ((notGoing == null || notGoing.getCloseDate() == null)?"NULL":notGoing.getCloseDate().toString())+ " available:"+canNotGoing);

        // The enabled states are applied on the UI thread, so this method can be called from a
        // response callback on another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnUpgradeTickets.setEnabled(canUpgrade);
                mBtnSitwithfriendsTickets.setEnabled(canSitWithFriends);
                mBtnNotgoingTickets.setEnabled(canNotGoing);
            }
        });
    }

    void showExperienceButtonBar() {
        // The features bar is shown at once, while the wrapper slides up and is set visible when
        // the animation ends. This is reached only from the action-bar "more" icon, which exists
        // only when the wrapper was bound.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.presence_sdk_slide_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mExperienceButtonWrapper.setVisibility(View.VISIBLE);
                mExperienceButtonWrapper.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mExperienceButtonWrapper.setAnimation(animation);

        mExperienceFeaturesBar.setVisibility(View.VISIBLE);
    }

    void hideExperienceButtonBar() {
        // Only the features bar is hidden; the wrapper keeps its visibility for the next slide-up.
        mExperienceFeaturesBar.setVisibility(View.GONE);
    }

    void sendTransferInitiateAnalyticEvent(List<EventTicket> wholeTransferedTicket, Context context) {
        // The event's id, name, description and face value are taken from the first ticket and
        // stand for the whole list. The count covers every ticket. A null or empty list sends only
        // a count of 0.
        Intent transferInitiateAnalyticEvent = new Intent("com.dranotix.presencesdk.eventanalytic.action.TRANSFERINITIATED");
        Bundle extrabundle = new Bundle();
        if (wholeTransferedTicket != null && !wholeTransferedTicket.isEmpty()) {
            extrabundle.putString("event_id", wholeTransferedTicket.get(0).mEventId);
            extrabundle.putString("event_name", wholeTransferedTicket.get(0).mEventName);
            extrabundle.putString("event_date", wholeTransferedTicket.get(0).mEventDescription);
            extrabundle.putFloat("initiate_transfer_ticket_facevalue", wholeTransferedTicket.get(0).getTicketPrice());
            extrabundle.putSerializable("initiate_transfer_ticket_serializable", wholeTransferedTicket.get(0));
        }
        int ticketCount = wholeTransferedTicket == null ? 0 : wholeTransferedTicket.size();
        extrabundle.putInt("initiate_transfer_ticket_count", ticketCount);

        transferInitiateAnalyticEvent.putExtras(extrabundle);
        // The broadcast uses the fragment's own context, while the analytics API below uses the
        // context that was passed in. A null context, or one without an application context, skips
        // only the analytics API.
        PresenceEventAnalytics.sendAnalyticEvent(getContext(), transferInitiateAnalyticEvent);

        if (context != null && context.getApplicationContext() != null) {
            PresenceSDK.getPresenceSDK(context.getApplicationContext()).getAnalyticsApi().trackTransferInit(ticketCount);
        }
    }

    /**
     * This interface is the contact of this fragment to it parent.
     */
    public interface RequestTickets {
        /**
         * When some ticket has been initiated posting
         * @param eventTickets
         * @param postingId
         */
        void onInitiatePostingStarted(List<EventTicket> eventTickets, String postingId);

        /**
         * When some posting ticket has been requested for cancelling
         * @param postingId
         */
        void onCancelPostingStarted(String postingId);

        /**
         * When some tickets have been initiated for transferring
         * @param tickets
         */
        void onInitiateTransferStarted(List<TmxEventTicketsResponseBody.EventTicket> tickets);

        /**
         * When some transferring ticket requested for cancel
         * @param transferId
         */
        void onCancelTransferStarted(String transferId);

        /**
         * pageNumber is the pager position to return to after reloading; refreshTickets asks the
         * host to fetch the tickets again.
         */
        void onTicketsChanged(int pageNumber, boolean refreshTickets);
    }

    /**
     * Trigger opening popup widow about what send ticket shall bring and look like
     */
    static class PopupHandler extends Handler {
        /**
         * Holds the fragment weakly; once the fragment is collected, messages are dropped.
         */
        WeakReference<TmxTicketsPagerView> mFragmentReference = null;

        PopupHandler(WeakReference<TmxTicketsPagerView> view) {
            this.mFragmentReference = view;
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected fragment, or one whose send button was never bound, makes the message a
            // no-op.
            final TmxTicketsPagerView fragment = mFragmentReference.get();

            if (fragment == null ) {
                return;
            }

            if (fragment.mBtnSendTickets == null) {
                return;
            }

            switch (msg.what) {
                case SHOW_SEND_POPUP : {
                    // Posting through the send button runs displayPopup after work already queued
                    // on the UI thread, so the button's screen position and size can be read.
                    fragment.mBtnSendTickets.post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.displayPopup();
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Opens the transfer dialog with the transferrable tickets
     */
    private final View.OnClickListener SendTicketListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click does nothing when there are no transferrable tickets.
            if(mPresenter.getTransferrableTickets() != null && mPresenter.getTransferrableTickets().size()>0) {
                Runnable positiveCallback = new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        // The transferrable tickets are written to a file, and the transfer dialog
                        // gets only its name. This fragment becomes the dialog's transfer
                        // listener, and a failed write only logs.
                        boolean success = CommonUtils.storeTicketList(getContext(), mPresenter.getTransferrableTickets(), "presence_sdk_tickets_store_for_send_flow.ser");
                        if (success) {
                            bundle.putString("event_tickets", "presence_sdk_tickets_store_for_send_flow.ser");
                            TmxTransferDialogView view = TmxTransferDialogView.newInstance(bundle);
                            view.setTransferListener(TmxTicketsPagerView.this);
                            view.show(getChildFragmentManager(), view.getTag());
                        } else {
                            Log.e(TAG, "Failed to pass transferrable tickets to transfer flow.");
                        }
                    }
                };
                // For a series child, the series-sale dialog must be confirmed first; otherwise
                // the transfer dialog opens at once.
                if(mPresenter.mIsSeriesChild) {
                    showSeriesSaleDialog(positiveCallback);
                } else {
                    positiveCallback.run();
                }
            }
        }
    };

    /**
     * Click listener for selling ticket button
     */
    private final View.OnClickListener SellTicketListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The presenter decides what selling does, for example whether it calls back into
            // showResaleInitiate.
            mPresenter.sellTicketsClicked();
        }
    };

    /**
     * To trigger/launch Experience SDK activity
     */
    private final View.OnClickListener ExperienceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The presenter handles the Experience launch and can call back into
            // launchExperienceActivity.
            mPresenter.experienceBtnClick();
        }
    };

    private final View.OnClickListener upgradeTicketsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is enabled only when upgrade info exists; the presenter carries out the
            // action.
            mPresenter.doUpgradeTickets();
        }
    };

    private final View.OnClickListener sitwithfriendsTicketsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Enabled only inside the sit-with-friends date window; the presenter carries out the
            // action.
            mPresenter.doSitwithfriendsTickets();
        }
    };

    private final View.OnClickListener notgoingTicketsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Enabled only inside the not-going date window; the presenter carries out the action.
            mPresenter.doNotgoingTickets();
        }
    };
}
