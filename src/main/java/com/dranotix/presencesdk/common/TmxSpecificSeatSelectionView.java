/*
 * Fragment where the user picks specific seats, shown inside either a resale or a transfer dialog
 * fragment. A TmxSeatSelectionPresenter is built from the arguments on first creation, or from the
 * saved state after recreation. It is attached in onViewCreated and detached in onDestroyView, and
 * it saves its state with the fragment. Seat taps travel from the nested adapters through
 * onSeatGroupSelected to the presenter. The package-private methods then install the group list,
 * set the title, push selections into the adapter and parent, and show warning dialogs. In resale
 * mode the parent's Next button is enabled only while tickets are selected, and pressing it checks
 * seat contiguity before the tickets are handed over.
 */
package com.dranotix.presencesdk.common;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.resale.TmxResaleDialogView;
import com.dranotix.presencesdk.transfer.TmxTransferDialogView;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TmxSpecificSeatSelectionView extends Fragment implements TmxSpecificSeatGroupAdapter.GroupSelectedListener {
    /**
     * Argument key for the serialized TicketOperation.
     */
    static final String TICKET_OPERATION = "ticket_operation";

    private RecyclerView groupSeatSelectionRv;

    private TextView titleTv;

    private TmxSeatSelectionPresenter mPresenter;

    private TmxResaleDialogView resaleParentFragment;
    private TmxTransferDialogView transferParentFragment;

    public enum TicketOperation {
        TRANSFER,
        RESELL
    }

    /**
     * Installed on the resale parent as its Next handler, and cleared in onDestroyView.
     */
    private View.OnClickListener onResaleNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                // A non-contiguous selection, or a missing resale parent, shows the
                // contiguous-seats error and does not advance.
                if (!mPresenter.areAllSeatsContiguous() || resaleParentFragment == null) {
                    showDialogContiguousSeatsError();
                    return;
                }
                resaleParentFragment.setSelectedTickets(mPresenter.getSelectedTickets());
                resaleParentFragment.showNextPage();
            }
        }
    };

    /**
     * The ticket data is stored as a string under "event_tickets", and the operation is stored as
     * a Serializable under TICKET_OPERATION.
     */
    public static TmxSpecificSeatSelectionView newInstance(String eventTickets, TicketOperation operation) {
        TmxSpecificSeatSelectionView fragment = new TmxSpecificSeatSelectionView();

        Bundle bundle = new Bundle();
        bundle.putString("event_tickets", eventTickets);
        bundle.putSerializable(TICKET_OPERATION, operation);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a first creation reads the arguments; after recreation the presenter is rebuilt
        // from what saveInstanceState wrote.
        if (savedInstanceState == null) {
            mPresenter = new TmxSeatSelectionPresenter(getArguments());
        } else {
            mPresenter = new TmxSeatSelectionPresenter(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.presence_sdk_fragment_specific_seat_selection, container, false);
        groupSeatSelectionRv = view.findViewById(R.id.presence_sdk_group_seat_selection_rv);
        titleTv = view.findViewById(R.id.presence_sdk_seat_selection_title);

        // The parent's type decides the mode. A resale parent gets the set-price label, a fixed
        // height, a disabled Next button and this fragment's Next handler. A transfer parent is
        // only stored for later updates.
        if (getParentFragment() != null && getParentFragment() instanceof TmxResaleDialogView) {
            resaleParentFragment = (TmxResaleDialogView) getParentFragment();
            resaleParentFragment.setForwardText(getString(R.string.presence_sdk_set_price));
            resaleParentFragment.setHeight(480.0F);
            resaleParentFragment.setNextBtnEnabled(false);
            resaleParentFragment.setOnNextClickListener(onResaleNextClickListener);
        } else if (getParentFragment() != null && getParentFragment() instanceof TmxTransferDialogView) {
            transferParentFragment = (TmxTransferDialogView) getParentFragment();
        }

        List<View> faceViews = new ArrayList<>();
        faceViews.add(titleTv);
        TypeFaceUtil.setTypeFace(faceViews);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached after the views are looked up, so callbacks such as setupView
        // and setTitle find them ready.
        mPresenter.onTakeView(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.saveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the Next handler from the parent so later clicks cannot reach this fragment's
        // destroyed views.
        if (resaleParentFragment != null) {
            resaleParentFragment.setOnNextClickListener(null);
        }
        resaleParentFragment = null;
        if (mPresenter!=null){
            // Detaches the view while keeping the presenter, which survives to the next
            // onViewCreated.
            mPresenter.onTakeView(null);
        }
    }

    @Override
    public void onSeatGroupSelected(String groupName, EventTicket eventTicket) {
        // User taps always pass true; the different-groups dialog's Yes button repeats the call
        // with false.
        mPresenter.onSeatGroupSelected(groupName, eventTicket, true);
    }

    void setupView(Map<String, List<EventTicket>> ticketsMap) {
        // Without an attached activity nothing is set up, so the list keeps no adapter.
        if (getActivity() == null) {
            return;
        }

        groupSeatSelectionRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        groupSeatSelectionRv.setAdapter(new TmxSpecificSeatGroupAdapter(getActivity(), ticketsMap, this));

        // Vertical dividers between groups use the custom drawable when it resolves, otherwise the
        // default divider.
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        final Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.presence_sdk_seat_selection_divider);
        if (drawable != null) {
            itemDecoration.setDrawable(drawable);
        }
        groupSeatSelectionRv.addItemDecoration(itemDecoration);
    }

    void setTitle(int resId) {
        titleTv.setText(resId);
    }

    /**
     * The cast relies on setupView having already installed the group adapter.
     */
    void setGroupTicketSelected(String groupName, List<EventTicket> tickets) {
        ((TmxSpecificSeatGroupAdapter) groupSeatSelectionRv.getAdapter()).setGroupTicketSelected(groupName, tickets);

        // Next is enabled only for a non-empty list; a null or empty list disables it.
        if (tickets != null && tickets.size() > 0 && resaleParentFragment != null) {
            resaleParentFragment.setNextBtnEnabled(true);

        } else if (resaleParentFragment != null) {
            resaleParentFragment.setNextBtnEnabled(false);
        }

        // The transfer parent receives every selection, including a null or empty one.
        if (transferParentFragment != null) {
            transferParentFragment.setSelectedTickets(tickets);
        }
    }

    void showDialogContiguousSeatsError() {
        if (getActivity() == null) {
            return;
        }

        // The dialog cannot be cancelled, so only OK closes it.
        final AlertDialog alertDialog = new AlertDialog.Builder(
                getActivity(), R.style.PresenceSdkBrandingColorDialogStyle)
                .setMessage((R.string.presence_sdk_contigious_seats_warning))
                .setCancelable(false)
                .setPositiveButton(R.string.presence_sdk_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();

        // The message and button views exist only after show(), so fonts are applied afterwards.
        AppCompatTextView message = alertDialog.findViewById(android.R.id.message);
        Button okayButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        List<View> faceViews = new ArrayList<>();
        faceViews.add(message);
        faceViews.add(okayButton);

        TypeFaceUtil.setTypeFace(faceViews);
    }

    void showDialogDifferentGroupsWarning(final String groupName, final EventTicket eventTicket) {
        if (getActivity() == null) {
            return;
        }

        // Asks before moving the selection to another group; only Yes reaches the presenter.
        final AlertDialog alertDialog = new AlertDialog.Builder(
                getActivity(), R.style.PresenceSdkBrandingColorDialogStyle)
                .setTitle(R.string.presence_sdk_seats_different_group_title)
                .setMessage(R.string.presence_sdk_seats_different_group_message)
                .setCancelable(false)
                .setPositiveButton(R.string.presence_sdk_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Repeats the selection with the flag set to false for the same group and
                        // ticket.
                        mPresenter.onSeatGroupSelected(groupName, eventTicket, false);
                    }
                })
                .setNegativeButton(R.string.presence_sdk_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // No just closes the dialog and leaves the current selection as it is.
                        dialogInterface.dismiss();
                    }
                })
                .show();

        AppCompatTextView message = alertDialog.findViewById(android.R.id.message);
        Button yesButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button noButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        List<View> faceViews = new ArrayList<>();
        faceViews.add(message);
        faceViews.add(yesButton);
        faceViews.add(noButton);

        TypeFaceUtil.setTypeFace(faceViews);
    }
}
