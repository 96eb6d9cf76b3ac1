/*
 * Shows the terms of use as HTML in a non-cancelable dialog and reports the user's answer to an
 * optional TermsOfUseListener. Attaching the view to TermsOfUsePresenter in onCreateView starts
 * the load. The presenter then toggles the loading state and supplies the text, and the agree
 * button asks it to post acceptance. Any button tap dismisses the dialog, and onDestroyView
 * detaches the presenter and drops the listener.
 */
package com.dranotix.presencesdk.entrance;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dranotix.presencesdk.R;

public class TermsOfUseDialogFragment extends DialogFragment {
    private Button agreeBtn;
    private Button disagreeBtn;
    private WebView termsTextWV;
    private ProgressBar termsProgressBar;

    private TermsOfUsePresenter mPresenter;

    @Nullable
    TermsOfUseListener listener;

    /**
     * Static, so it is shared by every instance: it is set on agree and stays true until
     * clearJustAcceptedFlag resets it.
     */
    public static boolean justAccepted;

    private static final String MIME_TYPE = "text/html";
    private static final String ENCODING = "UTF-8";

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Agree sets the flag, asks the presenter to post acceptance of the loaded version and
            // notifies the listener at once, without waiting for the server reply.
            if (v.getId() == R.id.presence_sdk_agreeBtn) {
                justAccepted = true;
                mPresenter.acceptTerms();

                if (listener != null) {
                    listener.onTermsAccepted();
                }
            }
            else if (v.getId() == R.id.presence_sdk_disagreeBtn) {
                if (listener != null) {
                    listener.onTermsRejected();
                }
            }

            // Runs after either button, so the dialog closes whichever choice was made.
            dismiss();
        }
    };

    public TermsOfUseDialogFragment() {
    }

    public static void clearJustAcceptedFlag() {
        justAccepted = false;
    }
    public static TermsOfUseDialogFragment newInstance() {
        TermsOfUseDialogFragment termsFrag = new TermsOfUseDialogFragment();
        return termsFrag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new TermsOfUsePresenter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.presence_sdk_fragment_terms_and_conditions, container, false);

        termsTextWV = rootView.findViewById(R.id.presence_sdk_termsTextWV);
        termsProgressBar = rootView.findViewById(R.id.presence_sdk_termsProgressBar);
        agreeBtn = rootView.findViewById(R.id.presence_sdk_agreeBtn);
        disagreeBtn = rootView.findViewById(R.id.presence_sdk_disagreeBtn);

        agreeBtn.setOnClickListener(clickListener);
        disagreeBtn.setOnClickListener(clickListener);


        // Attaching the view makes the presenter start loading the terms, which needs the views
        // found above to already exist.
        mPresenter.onTakeView(this);

        // Together with the outside-touch setting in onStart, this leaves the two buttons as the
        // only way to close the dialog.
        setCancelable(false);

        return rootView;
    }

    public void setLoading(boolean isLoading) {
        // While loading, both buttons are disabled, so agree can't be pressed before the presenter
        // holds the version it must send.
        termsProgressBar.setVisibility(isLoading? View.VISIBLE : View.GONE);
        termsTextWV.setVisibility(isLoading? View.GONE : View.VISIBLE);
        agreeBtn.setEnabled(!isLoading);
        disagreeBtn.setEnabled(!isLoading);
    }

    public void showTermsText(String termsText) {
        // Renders the HTML string as UTF-8 with an empty base URL and an empty history URL.
        termsTextWV.loadDataWithBaseURL("", termsText, MIME_TYPE, ENCODING, "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onTakeView(null);
        // Once the listener is cleared, presenter callbacks that arrive after the view is gone
        // reach no listener.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // When the fragment is not shown as a dialog, getDialog returns null and there is nothing
        // to configure.
        if (dialog == null)
            return;

        dialog.setCanceledOnTouchOutside(false);
    }

    public void setListener(@Nullable TermsOfUseListener listener) {
        this.listener = listener;
    }

    public interface TermsOfUseListener {
        public void onTermsAccepted();
        public void onTermsRejected();
    }
}
