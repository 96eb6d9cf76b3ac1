/*
 * Shows the refund credit cards from a posting policy in a list, lets the user pick the card used
 * for clawback, and hands add and update actions to the host activity. The card list comes from
 * the "posting_policy" argument when the view is built and can later be replaced through
 * showCards. Progress is shown in a blocking dialog. Row taps arrive through the adapter's
 * CardListener: a card tap goes straight to the host, while a clawback change goes to the
 * presenter only when the device is online. The presenter is created with the view and destroyed
 * with it.
 */
package com.dranotix.presencesdk.resale;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.TmxToast;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

public class TmxAddRefundAccountView extends Fragment implements ToolbarChanger, TmxAddRefundCreditCardAdapter.CardListener {
    /**
     * Implemented by the host activity; onAttach casts the context to this type.
     */
    interface PaymentAccounts {
        void onClickAddCreditCard();
        void onClickUpdateCreditCard(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard card);
    }
    @NonNull
    public static TmxAddRefundAccountView newInstance(@Nullable Bundle args) {
        TmxAddRefundAccountView frag = new TmxAddRefundAccountView();
        if (args != null) {
            frag.setArguments(args);
        }
        return frag;
    }

    private PaymentAccounts mCallback;
    private TmxAddRefundAccountPresenter mPresenter;
    private RecyclerView cardsRecyclerView;
    private TmxAddRefundCreditCardAdapter adapter;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement PaymentAccounts, the cast fails, the error is logged
            // and mCallback stays null.
            mCallback = (PaymentAccounts) context;
        } catch(ClassCastException ex) {
            Log.e(TAG,"Parent must implement the PaymentAccountsInterface", ex);
        }
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.presence_sdk_fragment_refund_account, container,false);
        AppCompatButton btn = (AppCompatButton) view.findViewById(R.id.presence_sdk_btn_refund_add_credit_card);
        btn.setOnClickListener(AddCardListener);
        cardsRecyclerView = view.findViewById(R.id.presence_sdk_rv_refund_cards_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        cardsRecyclerView.setLayoutManager(manager);
        cardsRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), manager.getOrientation()));
        Bundle bundle = getArguments();
        // Without a posting policy no adapter is set here, and the list stays empty until
        // showCards supplies one.
        if (bundle != null && bundle.containsKey("posting_policy")) {
            TmxResalePostingPolicyHostResponseBody.HostPostingPolicy postingPolicy =
                    bundle.getParcelable("posting_policy");
            if (postingPolicy != null) {
                List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard> mCreditCards = postingPolicy.mCreditCards;
                adapter = new TmxAddRefundCreditCardAdapter(mCreditCards,this);
                cardsRecyclerView.setAdapter(adapter);
            }
        }
        // Cleared first because onCreateView can run again for the same fragment, and the old
        // view's widgets must not be restyled or kept.
        widgetsToSetFont.clear();
        widgetsToSetFont.add(btn);
        widgetsToSetFont.add(view.findViewById(R.id.presence_sdk_refund_account_explanation));
        widgetsToSetFont.add(view.findViewById(R.id.presence_sdk_refund_account_title));
        TypeFaceUtil.setTypeFace(widgetsToSetFont);
        // A new presenter is made for each created view and paired with onDestroy in
        // onDestroyView.
        mPresenter = new TmxAddRefundAccountPresenter(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TmxSetupPaymentAccountView hostActivity = (TmxSetupPaymentAccountView) getActivity();
        hostActivity.setActionBarTitle(getString(R.string.presence_sdk_add_a_refund_account));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestroy();
        // Dismisses any open progress dialog so it does not outlive the view.
        showProgress(false);
    }
    @Override
    public String getTitle() {
        return getString(R.string.presence_sdk_add_a_refund_account);    }

    @Override
    public int getIcon() {
        return R.drawable.presence_sdk_ic_cancel_white;
    }

    @Override
    public void onCardClicked(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard card) {
        mCallback.onClickUpdateCreditCard(card);
    }

    @Override
    public void onClawbackChanged(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard card) {
        // When offline the user gets a toast and the clawback change is dropped; the adapter's
        // checked row stays as it was, because it only moves when a new list arrives.
        if (!TmxNetworkUtil.isDeviceConnected(getContext())) {
            TmxToast.showLong(getContext(), R.string.presence_sdk_tmx_error_view_offline_error);
            return;
        }
        mPresenter.changeClawback(card);
    }

    private static final String TAG = "TmxAddRefundAccountView";
    List<View> widgetsToSetFont = new ArrayList<>();
    private final View.OnClickListener AddCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCallback.onClickAddCreditCard();
        }
    };
    /**
     * Package-private; show(true) does nothing while a dialog is already visible, so repeated
     * calls don't stack dialogs.
     */
    void showProgress(boolean show) {
        if (show) {
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            // Title and message are null because the content is replaced below; the cancelable
            // flag passed here is overridden just after, so back and outside taps cannot close it.
            progressDialog = ProgressDialog.show(getContext(), null, null, false, true);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.presence_sdk_progress_bar);
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The first call creates the adapter; later calls reuse it, swap its list (which also
     * recomputes the checked clawback row) and redraw every row.
     */
    void showCards(List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard> list) {
        if (adapter == null) {
            adapter = new TmxAddRefundCreditCardAdapter(list, this);
            cardsRecyclerView.setAdapter(adapter);
        } else {
            cardsRecyclerView.setAdapter(adapter);
            adapter.setCreditCardList(list);
            adapter.notifyDataSetChanged();
        }
    }
}
