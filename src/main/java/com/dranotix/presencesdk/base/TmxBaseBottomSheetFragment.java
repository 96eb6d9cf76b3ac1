package com.dranotix.presencesdk.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dranotix.presencesdk.util.DeviceDimensionHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the SDK's bottom-sheet dialogs (transfer, resale). The sheet opens expanded at the
 * height given to {@link #setHeight(float)}. Dragging it down can be switched off per page, and a
 * locked dialog (request in progress) can neither be dragged nor cancelled.
 */
public abstract class TmxBaseBottomSheetFragment extends BottomSheetDialogFragment {

    private float mHeightDp;
    private boolean mDraggable = true;
    private boolean mLocked;

    private final BottomSheetBehavior.BottomSheetCallback mSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING && (!mDraggable || mLocked)) {
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetBehavior<View> behavior = getBehavior();
        if (behavior != null) {
            behavior.setBottomSheetCallback(mSheetCallback);
            applyHeight();
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Height of the sheet in dp; 0 keeps the content's own height.
     */
    public void setHeight(float heightDp) {
        mHeightDp = heightDp;
        applyHeight();
    }

    protected void setDialogLocked(boolean locked) {
        mLocked = locked;
        setCancelable(!locked);
    }

    protected void enableDragging() {
        mDraggable = true;
    }

    protected void disableDragging() {
        mDraggable = false;
    }

    private void applyHeight() {
        BottomSheetBehavior<View> behavior = getBehavior();
        if (behavior == null || mHeightDp <= 0 || getContext() == null) {
            return;
        }
        View sheet = (View) getView().getParent();
        int heightPx = (int) DeviceDimensionHelper.convertDpToPixel(mHeightDp, getContext());
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        params.height = heightPx;
        sheet.setLayoutParams(params);
        behavior.setPeekHeight(heightPx);
    }

    /**
     * The behavior of the sheet holding this fragment's view, or null before the view is placed.
     */
    @Nullable
    private BottomSheetBehavior<View> getBehavior() {
        View view = getView();
        if (view == null || !(view.getParent() instanceof View)) {
            return null;
        }
        View sheet = (View) view.getParent();
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)
                || !(((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof BottomSheetBehavior)) {
            return null;
        }
        return BottomSheetBehavior.from(sheet);
    }
}
