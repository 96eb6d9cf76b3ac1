/*
 * Bottom-sheet fragment offering three actions on an existing resale listing: editing the price
 * per ticket, payment accounts, and deleting the listing. Arguments given to newInstance go to a
 * TmxEditResalePresenter created in onCreate. onCreateView inflates the rows, wires the click
 * listeners and hands this view to the presenter, and onViewCreated then gives the presenter the
 * cancel listener. setListener therefore has to be called before the view is created, or deleting
 * a listing does nothing. When the dialog shows, the sheet is sized to a fixed height, and its
 * behavior callback dismisses the fragment once the sheet is hidden.
 */
package com.dranotix.presencesdk.resale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.DeviceDimensionHelper;

public class TmxEditResaleView extends BottomSheetDialogFragment implements DialogInterface.OnShowListener {
    private View mView;
    private TmxEditResalePresenter mPresenter;
    @Nullable
    private TmxCancelResaleListener mListener;
    private FrameLayout mFlPricePerTicket;
    private FrameLayout mFlPaymentAccounts;
    private FrameLayout mFlDeleteListing;
    private View mVOverlay;
    /**
     * Set only in onShow, when the sheet's parent carries a BottomSheetBehavior.
     */
    private BottomSheetBehavior mBottomSheetBehavior;

    /**
     * Shows the blocking overlay, then opens the price dialog with a copy of this fragment's
     * arguments plus is_resale_edit=true. Copying keeps the flag out of this fragment's own
     * arguments. The dialog targets this fragment with request code 1001.
     */
    private final View.OnClickListener PricePerTicketListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            enableOverlayScreen();
            Bundle bundle = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
            bundle.putBoolean("is_resale_edit", true);
            TmxResaleDialogView dialog = TmxResaleDialogView.newInstance(bundle);
            dialog.setTargetFragment(TmxEditResaleView.this, 1001);
            dialog.show(getFragmentManager(), dialog.getTag());
        }
    };

    private final View.OnClickListener PaymentAccountsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Goes through the presenter, which does nothing unless a listener was set before
     * onViewCreated.
     */
    private final View.OnClickListener DeleteListingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.showCancelPostingDialog();
        }
    };

    private final BottomSheetBehavior.BottomSheetCallback BottomSheetListener = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Hiding the sheet, for example by swiping it fully down, also closes the fragment.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };


    public TmxEditResaleView() {

    }

    /**
     * Create a new instance of TmxEditResaleView, providing "bundle" as an argument.
     */
    @NonNull
    public static TmxEditResaleView newInstance(Bundle bundle) {
        TmxEditResaleView f = new TmxEditResaleView();
        // With a null bundle no arguments are set, and the presenter reads a null posting id and
        // null tokens.
        if (bundle != null) {
            f.setArguments(bundle);
        }
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new TmxEditResalePresenter(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.presence_sdk_fragment_edit_resale_options_dialog, container, false);
        mFlPricePerTicket = mView.findViewById(R.id.presence_sdk_fl_price_per_ticket);
        mFlPaymentAccounts = mView.findViewById(R.id.presence_sdk_fl_payment_accounts);
        mFlDeleteListing = mView.findViewById(R.id.presence_sdk_fl_delete_listing);

        mFlPricePerTicket.setOnClickListener(PricePerTicketListener);
        mFlPaymentAccounts.setOnClickListener(PaymentAccountsListener);
        mFlDeleteListing.setOnClickListener(DeleteListingListener);
        mVOverlay = mView.findViewById(R.id.presence_sdk_resell_edit_overlay_main);

        mPresenter.onTakeView(this);
        return mView;
    }

    private void enableOverlayScreen() {
        mVOverlay.setVisibility(View.VISIBLE);
        mVOverlay.setClickable(true);
    }

    /**
     * Hides the overlay shown by the price-per-ticket click and then dismisses this sheet as well.
     */
    public void disableOverlayScreen() {
        mVOverlay.setClickable(false);
        mVOverlay.setVisibility(View.GONE);
        dismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is copied once here; a later setListener call on this fragment does not
        // reach the presenter.
        mPresenter.setListener(mListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sizing is done in onShow because the sheet container and its behavior are in place only
        // once the dialog is shown.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The same 164 dp value is used for the sheet height and the peek height, so the collapsed
        // sheet shows the whole content.
        final int STATUS_OPTIONS_DIALOG_HEIGHT_DP = 164;
        BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
        View bottomSheet = sheetDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            ViewGroup.LayoutParams bottomSheetParams = bottomSheet.getLayoutParams();
            bottomSheetParams.height = (int) DeviceDimensionHelper.convertDpToPixel(STATUS_OPTIONS_DIALOG_HEIGHT_DP, getContext());
        }
        // mView sits inside the CoordinatorLayout child that holds the bottom sheet; the cast
        // assumes its parent uses CoordinatorLayout.LayoutParams.
        View parent = (View) mView.getParent();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;
            mBottomSheetBehavior.setBottomSheetCallback(BottomSheetListener);
            mBottomSheetBehavior.setPeekHeight((int)DeviceDimensionHelper.convertDpToPixel(STATUS_OPTIONS_DIALOG_HEIGHT_DP, getContext()));
        }
    }

    public void setListener(TmxCancelResaleListener listener) {
        mListener = listener;
    }
}
