/*
 * Fragment that shows the accept-transfer screen and passes user actions to its presenter. The
 * presenter is created in onCreate from the fragment arguments. It receives this view in
 * onViewCreated, once the text views are bound, and is detached, cleared and dropped in onDestroy.
 * The hosting activity must implement Callbacks, which onAttach enforces, and success or failure
 * from the presenter goes straight to it.
 */
package com.dranotix.presencesdk.transfer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.R;

public final class TmxAcceptTransferView extends Fragment {

    private Callbacks mCallbacks;
    private AppCompatTextView mTvEventName;
    private AppCompatTextView mTvEventDate;
    private TmxAcceptTransferPresenter mPresenter;

    /**
     * Arguments are optional; without them the presenter gets a null bundle and uses an empty one.
     */
    public static TmxAcceptTransferView newInstance(@Nullable Bundle arguments) {
        TmxAcceptTransferView fragment = new TmxAcceptTransferView();
        if (arguments != null) fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists: it reads the arguments now but touches
        // views only after onTakeView.
        mPresenter = new TmxAcceptTransferPresenter(this.getContext(), this.getArguments());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time and is rethrown with a message naming the required
            // interface, instead of failing at the first callback.
            mCallbacks = (Callbacks) context;
        } catch (ClassCastException ce) {
            throw new ClassCastException("Must implement TmxAcceptTransferView.Callbacks in order to claim a ticket.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.presence_sdk_fragment_accept_transfer, container, false);
        Toolbar tbTransfer = rootView.findViewById(R.id.presence_sdk_tb_transfer);
        tbTransfer.setNavigationOnClickListener(NavigationListener);

        AppCompatTextView tvGate = rootView.findViewById(R.id.presence_sdk_tv_accept_gate);
        AppCompatTextView tvSection = rootView.findViewById(R.id.presence_sdk_tv_sec_value);
        AppCompatTextView tvRow = rootView.findViewById(R.id.presence_sdk_tv_row_value);
        AppCompatTextView tvSeat = rootView.findViewById(R.id.presence_sdk_tv_seat_value);

        mTvEventName = rootView.findViewById(R.id.presence_sdk_tv_accept_transfer_title);
        mTvEventDate = rootView.findViewById(R.id.presence_sdk_tv_accept_transfer_date);
        AppCompatButton btnClaimTransfer = rootView.findViewById(R.id.presence_sdk_btn_claim_transfer);

        btnClaimTransfer.setOnClickListener(ClaimTicketsListener);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after onCreateView has bound mTvEventName and mTvEventDate, because onTakeView
        // at once calls setEventTitle and setEventDate.
        mPresenter.onTakeView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is detached before the model is cleared, so the presenter keeps no reference to
        // this destroyed fragment.
        mPresenter.onTakeView(null);
        mPresenter.clearState();
        mPresenter = null;
    }

    void transferAccepted(String transferId) {
        mCallbacks.onTransferSuccessful(transferId);
    }

    void transferFailed() {
        mCallbacks.onTransferFailed();
    }

    void setEventTitle(String title) {
        // Valid only between onCreateView and the destruction of the view, since mTvEventName is
        // bound there.
        mTvEventName.setText(title);
    }

    void setImage(@Nullable String imageUrl) {
    }

    void setEventDate(String eventDate) {
        mTvEventDate.setText(eventDate);
    }

    void setTicketQuantity(int transferQuantity) {
    }

    /**
     * Toolbar navigation asks for confirmation through the presenter's dialog instead of leaving
     * at once.
     */
    private final View.OnClickListener NavigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dialog cancelDialog = mPresenter.getCancelDialog();
            cancelDialog.show();
        }
    };

    /**
     * The claim button hands off to the presenter, which drives the model request.
     */
    private final View.OnClickListener ClaimTicketsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.claimTransfer();
        }
    };

    /**
     * Implemented by the hosting activity; the transfer id is passed on unchanged.
     */
    public interface Callbacks {
        void onTransferSuccessful(String transferId);
        void onTransferFailed();
    }
}
