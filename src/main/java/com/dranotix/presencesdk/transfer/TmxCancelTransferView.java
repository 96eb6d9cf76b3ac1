/*
 * Shows a confirmation dialog for cancelling a ticket transfer and hands the user's choice to a
 * TmxCancelTransferPresenter. The arguments give the transfer id, order id and host-ticket flag,
 * and onCreate builds the presenter from them and passes it whatever listener was set beforehand.
 * Okay dismisses the dialog and asks the presenter to cancel, Cancel clears presenter state and
 * dismisses, and tearing down the view tells the presenter to stop and clear its state.
 */
package com.dranotix.presencesdk.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

public final class TmxCancelTransferView extends DialogFragment {

    private String mTransferId;
    private String mOrderId;
    private boolean mIsHostTicket;
    private TmxCancelTransferPresenter mPresenter;
    /**
     * Handed to the presenter only once, in onCreate, so setListener must be called before the
     * fragment is created for the presenter to receive it.
     */
    private TmxCancelTransferListener mListener;

    public static TmxCancelTransferView newInstance(Bundle args) {
        TmxCancelTransferView fragment = new TmxCancelTransferView();
        // With null args no arguments are set, so onCreate passes null to the presenter and the
        // ids stay null and the host flag false.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mPresenter = new TmxCancelTransferPresenter(this, args);
        mPresenter.setListener(mListener);
        if (args != null) {
            mTransferId = args.getString("transfer_id");
            mOrderId = args.getString("order_id");
            mIsHostTicket = args.getBoolean("is_host_ticket", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.presence_sdk_fragment_cancel_dialog, container, false);
        AppCompatTextView textView = rootView.findViewById(R.id.presence_sdk_transfer_cancel_alert_prompt_message);
        AppCompatButton mCancelBtn = rootView.findViewById(R.id.presence_sdk_btn_cancel);
        AppCompatButton mOkBtn = rootView.findViewById(R.id.presence_sdk_btn_okay);

        mCancelBtn.setOnClickListener(CancelListener);
        mOkBtn.setOnClickListener(OkayListener);

        List<View> cancelTransferViews = new ArrayList<>();
        cancelTransferViews.add(textView);
        cancelTransferViews.add(mCancelBtn);
        cancelTransferViews.add(mOkBtn);
        // Applies the SDK typeface to the prompt text and both buttons in one call.
        TypeFaceUtil.setTypeFace(cancelTransferViews);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is stopped before its state is cleared; it is created in onCreate, which
        // runs before any view exists, so it is not null here.
        mPresenter.onDestroy();
        mPresenter.clearState();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; Android needs window features requested before content is
        // attached, and DialogFragment attaches the content after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private final View.OnClickListener CancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.clearState();
            dismiss();
        }
    };

    private final View.OnClickListener OkayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            // Uses the ids read in onCreate, so the cancel request targets the transfer the dialog
            // was opened for.
            mPresenter.cancelTransfer(mTransferId, mOrderId, mIsHostTicket);
        }
    };

    public void setListener(TmxCancelTransferListener listener) {
        mListener = listener;
    }

    /**
     * Sends the cancellation to PresenceEventAnalytics as an Intent whose extras carry the
     * transfer id and order id under cancel_transfer_id and cancel_transfer_order_id.
     */
    void sendTransferCancelAnalyticEvent() {
        final String ACTION = "com.dranotix.presencesdk.eventanalytic.action.TRANSFERCANCELLED";
        Intent intent = new Intent(ACTION);

        Bundle bundle = new Bundle();
        bundle.putString("cancel_transfer_id", mTransferId);
        bundle.putString("cancel_transfer_order_id", mOrderId);
        intent.putExtras(bundle);
        PresenceEventAnalytics.sendAnalyticEvent(getContext(), intent);

    }
}
