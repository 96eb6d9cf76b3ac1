/*
 * Binds credit cards to rows holding a radio button and labels, and reports row taps to a
 * CardListener. The checked row is the first card whose clawback flag is set, worked out each time
 * a list is supplied. It does not move on a tap, only when the caller later passes a new list.
 * Tapping the account name asks for a clawback change unless that row is already checked, and
 * tapping the card digits reports the card itself.
 */
package com.dranotix.presencesdk.resale;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

public class TmxAddRefundCreditCardAdapter extends RecyclerView.Adapter<TmxAddRefundCreditCardAdapter.CardHolder> {
    private List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard> creditCardList;
    private CardListener cardListener;
    /**
     * Index of the checked clawback card, or RecyclerView.NO_POSITION when no card has the flag.
     */
    private int checkedPosition;

    public TmxAddRefundCreditCardAdapter(List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard> list,
                                         CardListener listener) {
        this.cardListener = listener;
        setCreditCardList(list);
    }

    /**
     * The list must be non-null here, since it is iterated. Example: flags false, true, true give
     * checkedPosition 1, while all false leaves NO_POSITION, so no row shows a radio button.
     */
    public void setCreditCardList(List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard> list) {
        this.creditCardList = list;
        checkedPosition = RecyclerView.NO_POSITION;
        for (TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard card : list) {
            if (card.mIsClawback) {
                checkedPosition = list.indexOf(card);
                break;
            }
        }
    }

    @NonNull @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.presence_sdk_refund_card_item, parent, false);
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard card = creditCardList.get(position);
        // The radio button is shown only on the checked row; on the others it is hidden but still
        // takes up space.
        holder.clawback.setChecked(position == checkedPosition);
        holder.clawback.setVisibility(position == checkedPosition ? View.VISIBLE : View.INVISIBLE);
        // Type "CC" and last four "4321" give "CC***4321"; if either is empty, the label is
        // blanked so a recycled row does not keep an old card's text.
        if (!TextUtils.isEmpty(card.mType) && !TextUtils.isEmpty(card.mLastFour)) {
            holder.lastDigits.setText(String.format("%s***%s", card.mType, card.mLastFour));
        } else {
            holder.lastDigits.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return creditCardList == null ? 0 : creditCardList.size();
    }

    interface CardListener {
        void onCardClicked(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard card);
        void onClawbackChanged(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard card);
    }

    class CardHolder extends RecyclerView.ViewHolder {
        AppCompatRadioButton clawback;
        AppCompatTextView lastDigits;
        AppCompatTextView accountName;

        CardHolder(View itemView) {
            super(itemView);
            clawback = itemView.findViewById(R.id.presence_sdk_rb_clawback);
            lastDigits = itemView.findViewById(R.id.presence_sdk_tv_refund_account_last_digits);
            accountName = itemView.findViewById(R.id.presence_sdk_tv_refund_account_name);
            accountName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row that is already checked sends nothing.
                    if (checkedPosition == getAdapterPosition()) {
                        return;
                    }
                    // getAdapterPosition is NO_POSITION while the row is being removed or rebound,
                    // so such taps are ignored.
                    if (cardListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        cardListener.onClawbackChanged(creditCardList.get(getAdapterPosition()));
                    }
                }
            });
            lastDigits.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cardListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        cardListener.onCardClicked(creditCardList.get(getAdapterPosition()));
                    }
                }
            });
            List<View> widgets = new ArrayList<>();
            widgets.add(clawback);
            widgets.add(lastDigits);
            widgets.add(accountName);
            TypeFaceUtil.setTypeFace(widgets);
        }
    }
}
