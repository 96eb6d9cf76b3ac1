/*
 * Runs ticket transfer as a bottom-sheet dialog in three steps: seat selection, recipient entry
 * and confirmation. Each step is a child fragment swapped into one container. The dialog owns the
 * buttons, progress overlay and back-key handling. A presenter created in onCreateView holds the
 * selected tickets, contact details and note, and receives the transfer click; the package-private
 * getters and setters here simply forward to it. The current step is kept in page, which each show
 * method sets and the back-key listener reads.
 */
package com.dranotix.presencesdk.transfer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.base.TmxBaseBottomSheetFragment;
import com.dranotix.presencesdk.common.TmxSpecificSeatSelectionView;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsView;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;
import com.dranotix.presencesdk.util.TmxToast;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

public final class TmxTransferDialogView extends TmxBaseBottomSheetFragment {
    /**
     * Static, so it is shared by every instance; it is true from onViewCreated until onDismiss.
     */
    public static boolean isTransferDialogShown = false;

    /**
     * The back key walks these steps in reverse order, from send-tickets to send-to to seat
     * selection.
     */
    enum TransferPage {
        PAGE_SEAT_SELECTION,
        PAGE_SEND_TO,
        PAGE_SEND_TICKETS
    }

    /**
     * Passed to the base class's setHeight in onCreateView, which interprets the unit.
     */
    private static final float HIGH_DIALOG = 480;
    private TextView sendTicketsMessage;
    private TextView forwardButton;
    private TextView backButton;
    private FrameLayout progressBar;
    private View overlay;
    private Button initiateTransferButton;
    private View mView;
    /**
     * Assigned through setTransferListener and cleared in onDestroyView.
     */
    TmxInitiateTransferListener listener;
    private TransferPage page;
    /**
     * Holds the step fragment most recently passed to showFragment.
     */
    Fragment childFragment;
    private TmxTransferDialogPresenter mPresenter;

    /**
     * With null arguments no bundle is set, so the presenter later receives null from
     * getArguments.
     */
    public static TmxTransferDialogView newInstance(Bundle arguments) {
        TmxTransferDialogView tmxTransferDialogView = new TmxTransferDialogView();
        if (arguments != null) {
            tmxTransferDialogView.setArguments(arguments);
        }
        return tmxTransferDialogView;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept in mView so scrollToBottomWithKeyboardOn can later reach its parent's
        // layout params.
        View view = View.inflate(getContext(), R.layout.presence_sdk_fragment_base_bottom_sheet, null);
        mView = view;
        // A new presenter is built for each view, but it only gets this view in onViewCreated,
        // after inflation finishes.
        mPresenter=new TmxTransferDialogPresenter(getActivity(),getArguments());
        progressBar = view.findViewById(R.id.presence_sdk_fl_progress);

        overlay = view.findViewById(R.id.presence_sdk_resell_overlay_main);

        initiateTransferButton = view.findViewById(R.id.presence_sdk_btn_initiate_transfer);
        setHeight(HIGH_DIALOG);

        initiateTransferButton.setOnClickListener(transferListener);
        initiateTransferButton.setTextColor(PresenceSdkThemeUtil.getTheme(getContext()).getColor());
        int activeColor = PresenceSdkBrandingColor.getBrandingColor(getContext());
        int disabled = ContextCompat.getColor(getContext(), R.color.presence_sdk_button_disabled);
        // Gives the button the branding colour when enabled and the disabled colour otherwise.
        CommonUtils.setButtonStateColors(getContext(), initiateTransferButton,
                activeColor,
                disabled);


        backButton = view.findViewById(R.id.presence_sdk_tv_back);
        backButton.setOnClickListener(goToSeatSelectionListener);

        forwardButton = view.findViewById(R.id.presence_sdk_tv_forward);
        // The forward button starts by leading to the send-to step; showSeatSelectionFragment
        // assigns the same listener again.
        forwardButton.setText(R.string.presence_sdk_transfer_send_to);
        forwardButton.setOnClickListener(goToSendToScreenListener);

        sendTicketsMessage = view.findViewById(R.id.presence_sdk_tv_message_send);

        // Only ACTION_DOWN is handled, so one press moves back only one step. On seat selection it
        // returns false, leaving the default dialog handling in place. On later steps it moves
        // back one step and consumes the key. If no show method has run yet, page is null and the
        // key is not consumed.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (page == TransferPage.PAGE_SEAT_SELECTION) {
                        return false;
                    } else if (page == TransferPage.PAGE_SEND_TO) {
                        // Passing null works because the navigation listeners ignore their view
                        // argument.
                        goToSeatSelectionListener.onClick(null);
                        return true;
                    } else if (page == TransferPage.PAGE_SEND_TICKETS) {
                        goToSendToScreenListener.onClick(null);
                        return true;
                    }
                }
                return false;
            }
        });
        // Applies the shared typeface to the dialog's own buttons and message text.
        List<View> views = new ArrayList();
        views.add(initiateTransferButton);
        views.add(backButton);
        views.add(forwardButton);
        views.add(sendTicketsMessage);
        TypeFaceUtil.setTypeFace(views);
        return view;
    }



    private final View.OnClickListener transferListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           mPresenter.onTransferClicked();
        }
    };

    private final View.OnClickListener goToSeatSelectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showSeatSelectionFragment(mPresenter.getEventTickets());
        }
    };

    private final View.OnClickListener goToSendToScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showSendToFragment();
        }
    };

    private final View.OnClickListener goToSendTicketsScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showSendTicketsFragment();
        }
    };


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the presenter gets its view, so the flag is already true while the presenter
        // may call back.
        isTransferDialogShown = true;
        mPresenter.setView(this);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // clearState also runs in onDestroyView, so the presenter's state is cleared on either
        // path.
        mPresenter.clearState();
        isTransferDialogShown = false;
    }

    public void setTransferListener(TmxInitiateTransferListener listener) {
        this.listener = listener;
    }

    /**
     * First step, so there is no back button. Forward stays disabled until setSelectedTickets
     * reports at least one ticket. The tickets are handed over through a stored file rather than
     * passed directly.
     */
    void showSeatSelectionFragment(List<TmxEventTicketsResponseBody.EventTicket> tickets) {
        enableDragging();
        page = TransferPage.PAGE_SEAT_SELECTION;

        backButton.setVisibility(View.GONE);

        forwardButton.setVisibility(View.VISIBLE);
        forwardButton.setEnabled(false);
        forwardButton.setOnClickListener(goToSendToScreenListener);


        // The file name written here must match the one passed to the seat selection view on the
        // next line, which reads the list back.
        CommonUtils.storeTicketList(getContext(), tickets, "presence_sdk_tickets_for_barcode_view.ser");

        showFragment(TmxSpecificSeatSelectionView.newInstance(
                "presence_sdk_tickets_for_barcode_view.ser", TmxSpecificSeatSelectionView.TicketOperation.TRANSFER));
    }


    /**
     * Hides the ticket count and the send button. The forward button is also hidden, so this class
     * shows no way forward on this step.
     */
    void showSendToFragment() {
        enableDragging();
        page = TransferPage.PAGE_SEND_TO;
        sendTicketsMessage.setVisibility(View.GONE);
        initiateTransferButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(goToSeatSelectionListener);

        forwardButton.setVisibility(View.GONE);

        showFragment(new TmxSendToView());
    }

    /**
     * This is the only step that disables dragging. The other two show methods re-enable it, so
     * going back restores dragging.
     */
    void showSendTicketsFragment() {
        disableDragging();
        page = TransferPage.PAGE_SEND_TICKETS;
        initiateTransferButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(goToSendToScreenListener);
        forwardButton.setVisibility(View.GONE);

        showFragment(new TmxSendTicketsView());
    }

    /**
     * With 3 tickets the button shows the plural text for 3, the message shows 3, and forward is
     * enabled. With 0 tickets the message is hidden and forward is disabled. The presenter
     * receives the list last.
     */
    public void setSelectedTickets(List<TmxEventTicketsResponseBody.EventTicket> tickets) {
        final int size = tickets.size();
        initiateTransferButton.setText(getResources()
                .getQuantityString(R.plurals.presence_sdk_button_text_send_tickets_plural,
                        size,
                        size));
        sendTicketsMessage.setText(getString(R.string.presence_sdk_transfer_quantity_selected,
                size));
        sendTicketsMessage.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        forwardButton.setEnabled(size > 0);
        mPresenter.setSelectedTickets(tickets);
    }

    public List<TmxEventTicketsResponseBody.EventTicket> getSelectedTickets() {
        return mPresenter.getSelectedTickets();
    }

    void setContactName(String firstName, String lastName) {
        mPresenter.setContactName(firstName, lastName);
    }

    void setContactEmailOrPhone(String value) {
        mPresenter.setContactEmailOrPhone(value);
    }

    void setNote(String note) {
        mPresenter.setNote(note);
    }

    String getContactFirstName() {
        return mPresenter.getContactFirstName();
    }

    String getContactLastName() {
        return mPresenter.getContactLastName();
    }

    String getContactEmailOrPhone() {
        return mPresenter.getContactEmailOrPhone();
    }

    void resetContactDetails() {
        mPresenter.resetContactDetails();
    }

    /**
     * The visible overlay is made clickable so it absorbs touches on the content beneath while the
     * dialog is locked.
     */
    void showProgress(boolean show) {
        setDialogLocked(show);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        overlay.setVisibility(show ? View.VISIBLE : View.GONE);
        overlay.setClickable(show);
    }

    /**
     * The null check matters because onCreateView, where the presenter is built, may not have run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
        if (mPresenter != null) {
            mPresenter.clearState();
        }
    }

    /**
     * Only the label changes. A later setSelectedTickets call replaces it with the ticket-count
     * text.
     */
    void showErrorMessageToRetry() {
        initiateTransferButton.setText(R.string.presence_sdk_transfer_initiate_retry);
    }

    private void showFragment(Fragment fragment) {
        childFragment = fragment;
        // Replace removes the previous step's fragment. The commit is queued, not run at once.
        getChildFragmentManager().beginTransaction().
                replace(R.id.presence_sdk_fragments_container, fragment).
                commit();
    }

    /**
     * Shows a long toast telling the user that the device is offline.
     */
    public void showOfflineError() {
        TmxToast.showLong(getContext(), R.string.presence_sdk_tmx_error_view_offline_error);
    }

    /**
     * Does nothing if the fragment has no activity, dialog or window. Margins are first reset to
     * 0. When scrolling is requested, the sheet's parent is shifted up by the keyboard height: a
     * 600 px keyboard gives topMargin -600 and bottomMargin 600. Soft input is then set to adjust
     * nothing so the window does not also pan. The casts require a TmxEventTicketsView host and a
     * CoordinatorLayout parent.
     */
    public void scrollToBottomWithKeyboardOn(boolean scrollRequested) {
        if (getActivity() == null || getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        if (scrollRequested) {
            int margin = ((TmxEventTicketsView) getActivity()).calcSoftKeyboardSize();

            layoutParams.topMargin = -margin;
            layoutParams.bottomMargin = margin;
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        parent.setLayoutParams(layoutParams);
    }

}
