package com.dranotix.android.shared.views;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's small dialogs (shown over the seat-map checkout and the validation screens).
 * The factory methods of the subclasses record the hosting screen in dialogFragmentListener.
 */
public abstract class IsmDialogFragment extends DialogFragment {

    /**
     * A screen that hosts an IsmDialogFragment. A dialog's window drops the host's sticky
     * navigation-bar flags, so the host applies them again once the dialog is gone.
     */
    public interface DialogFragmentListener {
        void applyNavigationBarStickyFlags();
    }

    /** The screen that opened the most recent dialog, until that dialog is dismissed. */
    protected static DialogFragmentListener dialogFragmentListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogFragmentListener != null) {
            dialogFragmentListener.applyNavigationBarStickyFlags();
            dialogFragmentListener = null;
        }
    }
}
