/*
 * A fragment that shows one event ticket. It builds a presenter from the ticket in its arguments,
 * starts that presenter on a private background thread, and then draws whatever the presenter
 * sends back. Those calls can arrive on the worker thread, so most display methods post their view
 * work to a main-looper handler instead of touching views directly. The worker thread starts in
 * onCreate and quits in onDestroy, and pending messages on both handlers are dropped in
 * onDestroyView. Text views are cached when the layout is inflated, while barcode and delivery
 * layouts are inflated on demand into a shared wrapper frame.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.dranotix.presence.SecureEntryView;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

public final class TmxTicketBarcodeView extends Fragment implements TmxTicketBarcodeContract.View {
    final static String TAG = TmxTicketBarcodeView.class.getSimpleName();
    /**
     * Stays null until onCreate has started the thread, so nothing may post to it before then.
     */
    private Handler workerHandler;
    /**
     * Bound to the main looper, which always exists, so it can be built at construction time.
     */
    private Handler uiHandler;
    private HandlerThread handlerThread;
    private TmxTicketBarcodeContract.Presenter mPresenter;

    //Views
    private AppCompatTextView mTvVipText;
    private AppCompatTextView mTvEntry;
    private AppCompatTextView mTvSection;
    private AppCompatTextView mTvRow;
    private AppCompatTextView mTvSeat;
    private ProgressBar mProgressBar;

    public TmxTicketBarcodeView() {
        // Only created here, not started; onCreate starts it so its looper exists before
        // workerHandler is built.
        handlerThread = new HandlerThread("BarcodeViewThread");
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * When args is null the fragment has no arguments, and setupPresenter then creates no
     * presenter.
     */
    public static TmxTicketBarcodeView newInstance(@Nullable Bundle args) {
        TmxTicketBarcodeView fragment = new TmxTicketBarcodeView();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // start must come before getLooper, which waits until the thread has prepared its looper.
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        workerHandler = new Handler(looper);
        // Runs after the handlers exist and reads the arguments set by newInstance.
        setupPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.presence_sdk_fragment_ticket_with_delivery_option,
                container, false);
        mTvVipText = view.findViewById(R.id.presence_sdk_tv_vip_text);
        mTvEntry = view.findViewById(R.id.presence_sdk_tv_ticket_barcode_gate);
        mTvSection = view.findViewById(R.id.presence_sdk_tv_value_section_barcode);
        mTvRow = view.findViewById(R.id.presence_sdk_tv_value_row_barcode);
        mTvSeat = view.findViewById(R.id.presence_sdk_tv_value_seat_barcode);
        mProgressBar = view.findViewById(R.id.presence_sdk_progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both the connectivity check and presenter start run on the worker thread, off the main
        // thread; the presenter gets a boolean telling it whether the device is online.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.start(TmxNetworkUtil.isDeviceConnected(getContext()));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both handlers drops pending worker messages and keeps queued UI updates
        // from running against views that are being torn down. The worker thread is quit in
        // onDestroy, so a recreated view can still post to it.
        uiHandler.removeCallbacksAndMessages(null);
        workerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerThread.quit();
    }

    private void setupPresenter() {
        TmxEventTicketsResponseBody.EventTicket eventTicket;
        Bundle extras = getArguments();
        if (extras != null) {
            // The ticket comes back as a Serializable under this exact key and is cast without a
            // type check.
            eventTicket = (TmxEventTicketsResponseBody.EventTicket) extras.getSerializable
                    ("ticket_info_object_key");
            // The SDK-wide barcode V2 setting is read once here and fixed into the model for this
            // fragment's life.
            boolean mEnableBarcodeV2 = PresenceSDK.getPresenceSDK(getContext()).isBarcodeV2Enabled();
            TmxTicketBarcodeModel barcodeModel = new TmxTicketBarcodeModel(eventTicket, mEnableBarcodeV2);
            // The presenter gets this fragment as its view, so its display calls come back to the
            // methods below.
            mPresenter = new TmxTicketBarcodePresenter(this, barcodeModel);
        }
    }

    /**
     * Passes the updated ticket on to {@link #mPresenter}.
     *
     * @param eventTicket the updated ticket
     */
    @Override
    public void updateTickets(final TmxEventTicketsResponseBody.EventTicket eventTicket) {
        // Runs on the caller's thread with no posting, unlike the display methods.
        mPresenter.updateTickets(eventTicket);
    }

    @Override
    public void displaySaveToPhoneButton(final boolean display) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The button is not cached, so it is looked up on each call; a null view means the
                // layout is gone and the update is dropped.
                if (getView() == null)
                    return;
                Button btnSaveToAndroidPay = getView().findViewById(R.id.presence_sdk_btn_save_to_android_pay);
                btnSaveToAndroidPay.setVisibility(display ? View.VISIBLE : View.GONE);

                // The listener is attached only when the button is shown; hiding it sets GONE and
                // leaves any earlier listener in place.
                if (display) {
                    btnSaveToAndroidPay.setOnClickListener(saveToAndroidPayListener);
                }
            }
        });

    }

    @Override
    public void disableScreenCapture() {
        // Debuggable builds return early, so the secure flag is not set and screen capture stays
        // allowed there.
        if (CommonUtils.isDebuggable(getContext())) {
            return;
        }
        Window window = null;
        if (getActivity() != null)
            window = getActivity().getWindow();
        // FLAG_SECURE is set on the whole activity window, not only this fragment, and nothing
        // here clears it later.
        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void displayTicketHeading(final String msg) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty heading hides the VIP text view instead of showing it blank.
                if (!TextUtils.isEmpty(msg)) {
                    mTvVipText.setText(msg);
                    mTvVipText.setVisibility(View.VISIBLE);
                } else {
                    mTvVipText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void displayGeneralTicketInfo(final String entry, final String section, final String row,
                                         final String seat) {

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The text views come from fields, so the only check is that the fragment is still
                // attached.
                if (getContext() == null)
                    return;
                // A null or empty entry keeps the gate text from the layout, but section, row and
                // seat are always overwritten, and a null value shows as empty text.
                if (entry != null && !entry.isEmpty()) {
                    mTvEntry.setText(entry);
                }
                mTvSection.setText(section);
                mTvRow.setText(row);
                mTvSeat.setText(seat);
            }
        });
    }

    @Override
    public void displaySecuredEntryView(final String barcodeData) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null || getView() == null)
                    return;
                // This wrapper frame is shared with displayDeliverableTicket; the new view is
                // appended to whatever it already holds.
                FrameLayout mBarcodeParent = getView().findViewById(R.id.presence_sdk_fl_barcode_wrapper);
                // Inflated without attaching so the frame's layout params apply, then added
                // explicitly below.
                View secureBarcodeView = LayoutInflater.from(getContext()).inflate(R.layout.presence_sdk_view_secure_entry,
                        mBarcodeParent, false);
                SecureEntryView secureEntryView =
                        secureBarcodeView.findViewById(R.id.presence_sdk_secure_entry_view);
                secureEntryView.setContentDescription(getString(R.string.presence_sdk_screenshot_subtitle_text));
                mBarcodeParent.addView(secureBarcodeView);
                secureEntryView.setToken(barcodeData);
            }
        });
    }

    @Override
    public void displayDeliverableTicket(final String deliveryServiceType, boolean isDeliverable) {
        // A null type returns before posting, so no delivery view is added at all.
        if (deliveryServiceType == null)
            return;

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null && getView() != null) {
                    FrameLayout mBarcodeParent = getView().findViewById(R.id.presence_sdk_fl_barcode_wrapper);
                    View nonMobileBarcodeView = LayoutInflater.from(getContext()).inflate(R.layout.presence_sdk_view_barcode_delivery_option,
                            mBarcodeParent,
                            false);
                    AppCompatTextView mNonMobileDeliveryName = nonMobileBarcodeView.findViewById
                            (R.id.presence_sdk_tv_non_mobile_delivery_name);
                    AppCompatTextView mNonMobileDeliveryDescription = nonMobileBarcodeView.findViewById
                            (R.id.presence_sdk_tv_non_mobile_delivery_description);
                    AppCompatImageView mNonMobileDeliveryImage = nonMobileBarcodeView.findViewById
                            (R.id.presence_sdk_iv_non_mobile_delivery);

                    // Matching ignores case, so "mail" and "Mail" both take the MAIL branch; any
                    // other type still adds the view, keeping the layout's default text and image.
                    if ("CREDITCARD".equalsIgnoreCase(
                            deliveryServiceType)) {
                        mNonMobileDeliveryName.setText(R.string.presence_sdk_delivery_type_name_credit_card);
                        mNonMobileDeliveryDescription.setText(R.string.presence_sdk_delivery_type_description_credit_card);
                        mNonMobileDeliveryImage.setImageResource(R.drawable.presence_sdk_credit_card_delivery_page);
                        // The tag records the drawable resource id shown, so the chosen image can
                        // be read back from the view later.
                        mNonMobileDeliveryImage.setTag(R.drawable.presence_sdk_credit_card_delivery_page);
                    } else if ("BOXOFFICE".equalsIgnoreCase(
                            deliveryServiceType)) {
                        mNonMobileDeliveryName.setText(R.string.presence_sdk_delivery_type_name_pickup_info);
                        mNonMobileDeliveryDescription.setText(R.string.presence_sdk_delivery_type_description_pickup_info);
                        mNonMobileDeliveryImage.setImageResource(R.drawable.presence_sdk_pickup_info_delivery_page);
                        mNonMobileDeliveryImage.setTag(R.drawable.presence_sdk_pickup_info_delivery_page);
                    } else if ("PRINTER".equalsIgnoreCase(
                            deliveryServiceType)) {
                        mNonMobileDeliveryName.setText(R.string.presence_sdk_delivery_type_name_print_at_home);
                        mNonMobileDeliveryDescription.setText(R.string.presence_sdk_delivery_type_description_print_at_home);
                        mNonMobileDeliveryImage.setImageResource(R.drawable.presence_sdk_print_at_home_delivery_page);
                        mNonMobileDeliveryImage.setTag(R.drawable.presence_sdk_print_at_home_delivery_page);
                    } else if ("MAIL".equalsIgnoreCase(
                            deliveryServiceType)) {
                        mNonMobileDeliveryName.setText(R.string.presence_sdk_delivery_type_name_mail);
                        mNonMobileDeliveryDescription.setText(R.string.presence_sdk_delivery_type_description_mail);
                        mNonMobileDeliveryImage.setImageResource(R.drawable.presence_sdk_sent_by_mail_icon);
                        mNonMobileDeliveryImage.setTag(R.drawable.presence_sdk_sent_by_mail_icon);
                    }
                    mBarcodeParent.addView(nonMobileBarcodeView);
                } else {
                    // Reached when the fragment was detached or its view destroyed before this
                    // posted runnable ran.
                    Log.e(TAG, "Null context.");
                }
            }
        });
    }

    /*
     * SaveToAndroidPay Button OnClickListener
     * */
    private View.OnClickListener saveToAndroidPayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Connectivity is checked at click time; when offline the presenter is not called and
            // the dialog is shown instead.
            if (!TmxNetworkUtil.isDeviceConnected(getActivity())) {
                showNoInternetDialog();
            } else {
                mPresenter.saveToAndroidPayClicked();
            }
        }
    };

    @Override
    public void showProgress(final boolean show) {
        // Checked at call time, so a call made before onCreateView has cached the progress bar is
        // dropped, not deferred.
        if (mProgressBar == null)
            return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Opens the given url and reports the wallet save to analytics.
     *
     * @param url                 the url to open
     * @param wsstRequestIdSource passed on to the wallet analytics tracking
     */
    @Override
    public void displayAndroidPay(String url, String wsstRequestIdSource) {
        // When detached, the method neither opens the url nor records the analytics event.
        if (getContext() == null)
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        // The wallet event is tracked only after the view intent has been started, using the
        // application context.
        PresenceSDK.getPresenceSDK(getContext().getApplicationContext()).getAnalyticsApi().trackWallet(wsstRequestIdSource);
    }

    @Override
    public void showNoInternetDialog() {
        // Without an activity no dialog is shown; the single neutral button only dismisses it.
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity(), R.style.PresenceSdkBrandingColorDialogStyle)
                    .setMessage(R.string.presence_sdk_tmx_error_view_offline_error_single_line)
                    .setNeutralButton(R.string.presence_sdk_okay, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
}
