/*
 * Presents a bottom sheet with two sign-in choices and forwards the chosen one to
 * LoginOptionPresenter. The presenter is built in onCreate, given the fragment in onViewCreated
 * and released in onDestroy. setupDialog inflates the sheet layout, wires both option clicks,
 * fixes the sheet at 172 dp and hooks the sheet behavior so that swiping the sheet away closes the
 * fragment. Each option click dismisses the sheet before it calls the presenter.
 */
package com.dranotix.presencesdk.entrance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.util.DeviceDimensionHelper;
import com.dranotix.presencesdk.util.TmxToast;

public final class LoginOptionView extends BottomSheetDialogFragment {
    LoginOptionPresenter mPresenter;
    FrameLayout mFlTicketmasterAccount;
    FrameLayout mFlTeamAccount;

    @Nullable
    BottomSheetBehavior mBehavior;

    private final BottomSheetBehavior.BottomSheetCallback BottomSheetListener =
            new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // A sheet dragged all the way to the hidden state dismisses the whole dialog
                    // fragment, not just the sheet view.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            };

    private final View.OnClickListener TmAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the sheet before handing the Ticketmaster sign-in to the presenter; the
            // team-account listener below follows the same order.
            dismiss();
            mPresenter.signIntoTicketmaster();
        }
    };

    private final View.OnClickListener TeamAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            mPresenter.signIntoTeamAccount();
        }
    };

    /**
     * A null bundle leaves the fragment without arguments rather than setting an empty one.
     */
    public static LoginOptionView newInstance(Bundle args) {
        LoginOptionView loginOptionView = new LoginOptionView();
        if (args != null) {
            loginOptionView.setArguments(args);
        }
        return loginOptionView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is bound to the TMLoginApi instance for this context and lives until
        // onDestroy clears it.
        mPresenter = new LoginOptionPresenter(TMLoginApi.getInstance(getContext()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPresenter.onTakeView(this);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(),
                R.layout.presence_sdk_fragment_sheet_login_options, null);
        mFlTicketmasterAccount = contentView.findViewById(R.id.presence_sdk_fl_tm_account);
        mFlTeamAccount = contentView.findViewById(R.id.presence_sdk_fl_team_account);

        mFlTicketmasterAccount.setOnClickListener(TmAccountListener);
        mFlTeamAccount.setOnClickListener(TeamAccountListener);

        // The custom layout becomes the dialog content, so the design_bottom_sheet container
        // looked up next is the view that wraps it.
        dialog.setContentView(contentView);

        View bsDesignView = dialog.findViewById(R.id.design_bottom_sheet);
        // Fixes the sheet container at 172 dp converted to pixels; the same value is used as the
        // peek height below, so the collapsed sheet shows its full height.
        bsDesignView.getLayoutParams().height = (int) DeviceDimensionHelper.convertDpToPixel(172,
                getContext());

        // The content's direct parent is the sheet container inside a CoordinatorLayout, so its
        // layout params are cast to CoordinatorLayout params to read the attached behavior.
        ViewParent parent = contentView.getParent();
        View parentView = (View) parent;
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBehavior = ((BottomSheetBehavior) behavior);
            mBehavior.setBottomSheetCallback(BottomSheetListener);
            mBehavior.setPeekHeight(
                    (int)DeviceDimensionHelper.convertDpToPixel(172, getContext()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the view before releasing the presenter, so the presenter keeps no reference to
        // the destroyed fragment.
        mPresenter.onTakeView(null);
        mPresenter = null;
    }

    void showToast(final String text) {
        // Shows a short toast using the fragment's current context.
        TmxToast.showShort(getContext(), text);
    }
}
