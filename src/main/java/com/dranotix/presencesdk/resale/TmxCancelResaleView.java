/*
 * Confirmation dialog for cancelling a resale. Confirming dismisses the dialog and starts the
 * deletion through the presenter, which reports to the listener set through setListener. Declining
 * clears the model's state and dismisses. The presenter is created in onCreate, so the listener
 * must be set before the dialog is created.
 */
package com.dranotix.presencesdk.resale;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.dranotix.presencesdk.R;

public final class TmxCancelResaleView extends DialogFragment {

    @NonNull
    public static TmxCancelResaleView newInstance(@Nullable Bundle args) {
        TmxCancelResaleView frag = new TmxCancelResaleView();
        if (args != null) {
            frag.setArguments(args);
        }
        return frag;
    }

    private TmxCancelResalePresenter mPresenter;
    private TmxCancelResaleListener mListener;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new TmxCancelResalePresenter(getContext(), getArguments());
        // mListener is copied to the model only here; a later setListener call does not reach it,
        // and after the framework recreates this fragment the field is null again.
        mPresenter.setListener(mListener);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.presence_sdk_fragment_cancel_resale_dialog, container, false);
        AppCompatButton cancel = (AppCompatButton) view.findViewById(R.id.presence_sdk_btn_cancel_resale);
        AppCompatButton okay = (AppCompatButton) view.findViewById(R.id.presence_sdk_btn_okay_resale);
        cancel.setOnClickListener(CancelListener);
        okay.setOnClickListener(OkayListener);
        return view;
    }

    @NonNull @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the window's title bar so only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private final View.OnClickListener CancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the listener, context and presenter in the model before closing.
            mPresenter.clearState();
            dismiss();
        }
    };

    private final View.OnClickListener OkayListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request is queued after dismissal, and its result still reaches the listener
            // held by the model.
            dismiss();
            mPresenter.deleteResale();
        }
    };

    public void setListener(TmxCancelResaleListener mListener) {
        this.mListener = mListener;
    }
}
