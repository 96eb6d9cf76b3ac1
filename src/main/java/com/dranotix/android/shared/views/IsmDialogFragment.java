package com.dranotix.android.shared.views;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's small dialogs (shown over the seat-map checkout and the validation screens).
 * The factory methods of the subclasses record the hosting screen in dialogFragmentListener.
 */
public abstract class IsmDialogFragment extends DialogFragment {

    /**
     * Marks a screen that hosts an IsmDialogFragment.
     */
    public interface DialogFragmentListener {
    }

    /** The screen that opened the most recent dialog. */
    protected static DialogFragmentListener dialogFragmentListener;
}
