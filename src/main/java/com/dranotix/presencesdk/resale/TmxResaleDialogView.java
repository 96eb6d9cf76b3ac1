package com.dranotix.presencesdk.resale;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.base.TmxBaseBottomSheetFragment;
import com.dranotix.presencesdk.entrance.VerificationCodeActivity;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.TmxToast;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that hosts the resale flow pages. It forwards button presses and page results to
 * the presenter and shows progress, errors and account linking.
 */
public class TmxResaleDialogView extends TmxBaseBottomSheetFragment {

    /**
     * Static and shared by all instances; it is set when the view is created and cleared on
     * dismiss.
     */
    public static boolean isReasaleDialogShown = false;
    private static final String TAG = "TmxResaleDialogView";
    private static final int LINK_ACCOUNT_REQUEST_CODE = 1;

    private TextView mTvBack;
    private TextView mTvForward;
    private TextView mTvMessage;
    private ProgressBar mPbForward;
    private View mVOverlay;
    TmxResaleDialogPresenter mPresenter;
    private TmxInitiateResaleListener mListener;
    public static final float LOW_DIALOG = 240.00f;
    public static final float MEDIUM_DIALOG = 360.00f;
    public static final float HIGH_DIALOG = 480.00f;



    public static TmxResaleDialogView newInstance(Bundle arguments) {

        TmxResaleDialogView fragment = new TmxResaleDialogView();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }


    /**
     * Set the listener that will notify when ticket sale or resale listing is completed.
     * @param callBack TmxInitiateResaleListener, interface to notify completion of resell flow.
     */
    public void setResaleListener(TmxInitiateResaleListener callBack) {
        this.mListener = callBack;
    }

    TmxInitiateResaleListener getResaleListener() {
        return mListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment and reads the arguments in its constructor.
        // Its page index therefore outlives view recreation.
        mPresenter = new TmxResaleDialogPresenter(this, getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = View.inflate(getContext(), R.layout.presence_sdk_fragment_base_bottom_sheet, null);
        mTvBack = rootView.findViewById(R.id.presence_sdk_tv_back);
        mTvForward = rootView.findViewById(R.id.presence_sdk_tv_forward);
        mTvMessage = rootView.findViewById(R.id.presence_sdk_tv_message_sell);
        mTvMessage.setVisibility(View.VISIBLE);
        mPbForward = rootView.findViewById(R.id.presence_sdk_pb_forward);
        mVOverlay = rootView.findViewById(R.id.presence_sdk_resell_overlay_main);
        mTvBack.setOnClickListener(onBackClickListener);
        // The presenter shows the first page here, so the views it touches must already be bound
        // above.
        mPresenter.onCreateView(this);

        isReasaleDialogShown = true;

        List<View> textViewList = new ArrayList<>();
        textViewList.add(mTvForward);
        textViewList.add(mTvBack);
        textViewList.add(mTvMessage);
        TypeFaceUtil.setTypeFace(textViewList);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isReasaleDialogShown = false;
    }


    /**
     * Set next and final button text in resell flow.
     * @param message String, text for button.
     */
    public void setForwardText(String message) {
        mTvForward.setText(message);
    }

    /**
     * Enable/Disable the next and final button in resell flow.
     * @param isEnabled boolean, whether the button is enabled.
     */
    public void setNextBtnEnabled(boolean isEnabled) {

        mTvForward.setEnabled(isEnabled);

    }

    /**
     * Set visibility of previous button in resell flow.
     * @param previousBtnVisibility boolean, visibility of previous/back button.
     */
    public void setPreviousBtnVisibility(boolean previousBtnVisibility) {
        mTvBack.setVisibility(previousBtnVisibility ? View.VISIBLE : View.GONE);
    }

    void showProgress(boolean isShown) {
        // Locks the dialog while a request is running.
        setDialogLocked(isShown);

        mPbForward.setVisibility(isShown ? View.VISIBLE : View.GONE);

        // The overlay catches touches on the page while progress is shown.
        mVOverlay.setVisibility(isShown ? View.VISIBLE : View.GONE);
        mVOverlay.setClickable(isShown);
    }

    void showError() {
        mTvMessage.setText(R.string.presence_sdk_operation_failure_message);
        mTvMessage.setVisibility(View.VISIBLE);
        mTvForward.setText(R.string.presence_sdk_operation_retry);
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPresenter.onPreviousBtnClicked();
        }
    };

    /**
     * Moves forward to the next page of the resell flow.
     */
    public void showNextPage() {

        // When offline, advancing is blocked, and that includes the final submit.
        if (!TmxNetworkUtil.isDeviceConnected(getContext())) {
            TmxToast.showLong(getContext(), R.string.presence_sdk_tmx_error_view_offline_error);
            return;
        }
        mPresenter.onNextBtnClicked();

    }

    /**
     * Called for while creation a resale item, sets the EventTicket(s) resale sale to be created.
     * @param ticketList List<EventTicket>, list of ticket(s) to sell.
     */
    public void setSelectedTickets(List<TmxEventTicketsResponseBody.EventTicket> ticketList) {
        mPresenter.setSelectedTickets(ticketList);
    }


    /**
     * Set sale and listed prices for a ticket posting.
     * @param salePrice String, resale sale price.
     * @param listedPrice String, listed price of ticket.
     */
    public void setPrices(String salePrice, String listedPrice) {
        mPresenter.setSalePrice(salePrice);
        mPresenter.setListedPrice(listedPrice);
    }

    /**
     * Updates resale listing flow paycheck and receive method result for resell flow.
     * @param paymentOptionsResult PaymentOptionsResult, result object with payment method selected by user.
     */
    public void setPaymentPageResult(TmxResaleDialogPresenter.PaymentOptionsResult paymentOptionsResult) {
        mPresenter.setPaymentOptionsResult(paymentOptionsResult);
    }

    /**
     * Set click listener for final next button.
     * @param listener View.OnClickListener
     */
    public void setOnNextClickListener(View.OnClickListener listener) {
        mTvForward.setOnClickListener(listener);
    }

    void showPage(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // The page's class name is its tag, so only one page of each class exists. When it is
        // shown again, the existing fragment is reused and the new arguments are merged into its
        // bundle.
        if (fragmentManager.findFragmentByTag(fragment.getClass().getName()) != null) {
            Fragment newFragment = fragmentManager.findFragmentByTag(fragment.getClass().getName());
            newFragment.getArguments().putAll(fragment.getArguments());
            fragment = newFragment;
        }

        // Allows state loss because this can run from asynchronous policy callbacks after the
        // state has been saved. Each page is also pushed onto the back stack.
        fragmentManager
                .beginTransaction()
                .replace(R.id.presence_sdk_fragments_container, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())

                .commitAllowingStateLoss();
        // Also hides any error message from an earlier step.
        mTvMessage.setVisibility(View.GONE);
    }

    void linkAccount() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), VerificationCodeActivity.class);
            intent.putExtra("is_posting_flow", true);

            startActivityForResult(intent, LINK_ACCOUNT_REQUEST_CODE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter drops its reference to this view and unregisters its listeners before the
        // resale listener is cleared.
        mPresenter.onDestroyView();
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After successful linking the step is retried; any other result closes the dialog.
        if (requestCode == LINK_ACCOUNT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && mPresenter != null) {
                mPresenter.onNextBtnClicked();
            } else {
                dismissAllowingStateLoss();
            }
        }
    }
}
