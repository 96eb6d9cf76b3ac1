/*
 * Binds saved payment methods to rows of a checkout list. Each row shows the issuer image, the
 * formatted card number and expiry, and the billing address. Text colours depend on whether the
 * cart manager allows the method for tickets and whether the method has expired. Selection is
 * tracked by payment id in selectedId and drawn as a radio icon. Tapping a row's info area records
 * the row index in lastModifiedIndex and hands the method to the hosting Context, which acts as
 * listener. reorderLastModifiedToBeginning later moves that recorded row to the top, or to second
 * place under a leading Google Wallet entry, and pushes the new selection into this adapter and
 * into the cart manager.
 */
package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenor.app.model.Address;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.adapter.TmAbstractListAdapter;
import com.dranotix.android.shared.resource.CreditCardResource;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class TmPaymentOptionListAdapter extends TmAbstractListAdapter<PaymentMethod> {
    /**
     * Caches the row's child views so a recycled convertView is rebound without repeating
     * findViewById; the holder is stored as the view's tag.
     */
    private static class ViewHolder {
        ImageView imageview;
        TextView tvCardNumberExp;
        View infoIconView;
        TextView tvCardAddressStreet;
        TextView tvCardAddressCityState;
        LinearLayout selectLayout;
    }

    /**
     * Implemented by the Context passed to the constructor, and called with the row's payment
     * method when its info area is tapped.
     */
    public interface TmPaymentOptionsListener {
        void onEditCreditCard(PaymentMethod method);
    }

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private TmPaymentOptionsListener mTmPaymentOptionsListener;

    /**
     * Resolved once in the constructor: the normal text colour, the colour for methods the cart
     * does not allow, and the colour for the number line of expired methods.
     */
    private int ccTextColorEnabled;
    private int ccTextColorDisabled;
    private int ccTextColorExpired;

    /**
     * Starts as GONE, so isEditTurnedOn reports false until setEdit(true); setEdit(false) stores
     * INVISIBLE rather than GONE.
     */
    private int visiblity = View.GONE;

    /**
     * Id of the payment drawn with the filled radio icon, compared with each row's id; an empty or
     * unmatched id leaves every row unselected.
     */
    private String selectedId = "";

    /**
     * When true, no row shows the selected icon, even if its id matches selectedId.
     */
    boolean hideSelected = false;

    /**
     * Index of the row whose info area was last tapped, or the index a newly added card will land
     * at; -1 means nothing is pending for reorderLastModifiedToBeginning.
     */
    private int lastModifiedIndex = -1;

    /**
     * When true, rows hide the radio icon and each bound row is written to the cart manager as its
     * selected payment.
     */
    private boolean managePaymentsFromAccount = false;

    public TmPaymentOptionListAdapter(Context context) {
        super(context, null);

        mContext = context;
        // The cast throws ClassCastException unless the context implements
        // TmPaymentOptionsListener.
        mTmPaymentOptionsListener = (TmPaymentOptionsListener) context;
        mLayoutInflater = LayoutInflater.from(mContext);
        final Resources resources = mContext.getResources();
        ccTextColorEnabled = resources.getColor(R.color.tm_creditcard_text);
        ccTextColorDisabled = resources.getColor(R.color.tm_creditcard_disabled_text);
        ccTextColorExpired = resources.getColor(R.color.tm_creditcard_expired_text);

    }

    public void setManagePaymentsFromAccount(boolean manageFromAccount) {
        managePaymentsFromAccount = manageFromAccount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Children are inflated and looked up only for a fresh row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.tm_view_list_item_payment, null);
            holder = new ViewHolder();
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.list_flag_layout);
            holder.imageview = (ImageView) convertView.findViewById(R.id.credit_card_image);
            holder.tvCardNumberExp = (TextView) convertView.findViewById(R.id.credit_card_expiration);
            holder.tvCardAddressStreet = (TextView) convertView.findViewById(R.id.credit_card_address_top_line);
            holder.tvCardAddressCityState = (TextView) convertView.findViewById(R.id.credit_card_address_bottom_line);
            holder.infoIconView = convertView.findViewById(R.id.credit_card_info_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PaymentMethod paymentMethod = getItem(position);
        String issuer = paymentMethod.getPaymentCard() != null ? paymentMethod.getPaymentCard().getIssuer() : null;
        Timber.d("getView() issuer=" + issuer);

        int ccIssuerImgResourceId = CreditCardResource.getCreditCardImage(issuer);
        holder.imageview.setImageResource(ccIssuerImgResourceId);
        // All four views are forced visible because a recycled row may still carry GONE from an
        // earlier row that had no address.
        holder.imageview.setVisibility(View.VISIBLE);
        holder.tvCardAddressStreet.setVisibility(View.VISIBLE);
        holder.tvCardAddressCityState.setVisibility(View.VISIBLE);
        holder.tvCardNumberExp.setVisibility(View.VISIBLE);

        PaymentCard paymentCard = paymentMethod.getPaymentCard();
        if(paymentCard != null){
            holder.tvCardNumberExp.setText(ToolkitHelper.getFormattedPaymentCard(mContext, paymentCard));
        }


        Address address = paymentMethod.getAddress();
        if(address != null){
            holder.tvCardAddressStreet.setText(address.getStreetLine1());
            holder.tvCardAddressCityState.setText(address.getCity() + " " + address.getRegion() + " " + address.getPostCode());
        } else {
            holder.tvCardAddressStreet.setVisibility(View.GONE);
            holder.tvCardAddressCityState.setVisibility(View.GONE);
        }


        // The cart manager decides whether this method may pay for the current tickets; disallowed
        // methods get the disabled colour on every line.
        boolean isValidPaymentMethod = CheckoutFactory.getCartManager().isPaymentTypeAllowedForTickets(paymentMethod);
        Timber.d("isValidPaymentMethod=" + isValidPaymentMethod + ", paymentMethod=" + paymentMethod);

        holder.tvCardAddressStreet.setTextColor(isValidPaymentMethod ? ccTextColorEnabled : ccTextColorDisabled);
        holder.tvCardAddressCityState.setTextColor(isValidPaymentMethod ? ccTextColorEnabled : ccTextColorDisabled);

        // Expiry takes precedence on the number line only: an expired card shows the expired
        // colour whether or not it is allowed, while the address lines still follow
        // isValidPaymentMethod.
        if (CheckoutFactory.getCartManager().isPaymentExpired(paymentMethod)) {
            holder.tvCardNumberExp.setTextColor(ccTextColorExpired);
        } else {
            holder.tvCardNumberExp.setTextColor(isValidPaymentMethod ? ccTextColorEnabled : ccTextColorDisabled);
        }


        // In account-management mode the radio icon is hidden and the cart manager's selected
        // payment is set on every bind, so the cart ends up holding the last row bound. Otherwise
        // the filled icon marks the row whose id equals selectedId, unless hideSelected is set.
        if (managePaymentsFromAccount) {
            ((ImageView) holder.selectLayout.findViewById(R.id.list_flag_icon)).setVisibility(View.GONE);
            CheckoutFactory.getCartManager().setSelectedPayment(paymentMethod);
        } else if (paymentMethod.getId().equals(selectedId) && !hideSelected) {
            ((ImageView) holder.selectLayout.findViewById(R.id.list_flag_icon)).setImageResource(R.drawable.tm_view_radiobtn_on);
        } else {
            ((ImageView) holder.selectLayout.findViewById(R.id.list_flag_icon)).setImageResource(R.drawable.tm_view_radiobtn_off);
        }

        // A new listener is attached on every bind so it captures this row's position and method,
        // not those of the row the view was recycled from; the position is kept for
        // reorderLastModifiedToBeginning.
        holder.infoIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("PaymentOptionList onClick->EditCC. Position = {}" + position);
                lastModifiedIndex = position;
                if (mTmPaymentOptionsListener != null) {
                    mTmPaymentOptionsListener.onEditCreditCard(paymentMethod);
                }

            }
        });


        return convertView;
    }

    /**
     * Moves the last modified CC from the current position in the list to the first position.
     * This should be called right before its added to the ui.
     * <p/>
     */
    public void reorderLastModifiedToBeginning() {
        //the latest payment method when added or edited
        if ((size() > 0) && (lastModifiedIndex <= size())) {
            // Reached after an info tap or after resetLastModifiedIndexBeforeAddCC. For example,
            // with three cards the reset stores 3; once a fourth card is appended, index 3 is in
            // range and that card is swapped forward. The index is cleared afterwards, so a second
            // call does not swap again.
            if (lastModifiedIndex >= 0 && lastModifiedIndex < size()) {

                // A Google Wallet entry at index 0 keeps its place, so the modified card is
                // swapped into index 1 instead. That item then becomes selected both in the
                // adapter and in the cart manager.
                if (getItem(0).getType() != null && getItem(0).getType().equals(PaymentType.GOOGLE_WALLET)) {
                    Collections.swap(data, lastModifiedIndex, 1);
                    setSelectedPayment(getItem(1).getId());
                    CheckoutFactory.getCartManager().setSelectedPayment(CheckoutFactory.getCartManager().getMemberPaymentMethod(getItem(1).getId()));
                } else {
                    Collections.swap(data, lastModifiedIndex, 0);
                    setSelectedPayment(getItem(0).getId());
                    CheckoutFactory.getCartManager().setSelectedPayment(CheckoutFactory.getCartManager().getMemberPaymentMethod(getItem(0).getId()));
                }
                lastModifiedIndex = -1;

            } else if (TmUtil.isEmpty(getSelectedPayment())) {
                //there are payment methods but none selected
                //most likely GW scenario
                if (getItem(0).getType() != null && getItem(0).getType().equals(PaymentType.GOOGLE_WALLET) && CheckoutFactory.getCartManager().getMemberPaymentMethods() != null && getCount() > 1) {
                    // There is no pending index but nothing is selected. When Google Wallet heads
                    // a list of more than one item and the cart has member payment methods, the
                    // second item is selected by default.
                    setSelectedPayment(getItem(1).getId());
                    CheckoutFactory.getCartManager().setSelectedPayment(CheckoutFactory.getCartManager().getMemberPaymentMethod(getItem(1).getId()));
                }
            }
        }
    }


    /**
     * Moves every AMEX card to the front. Indices are collected in ascending order first. Moving
     * item i to index 0 shifts only the items before i, so the later, larger indices stay valid.
     * For example, [A, X, B] with A and B as AMEX yields indices 0 and 2, then [A, X, B], then [B,
     * A, X], so the AMEX cards end up in reverse of their original order.
     */
    public void reorderAmexToBeginning() {
        if (size() <= 0) {
            return;
        }
        //we number the Amex that are in the list so we process them in numerical order later
        //since amex are all going to get placed at index 0
        List<Integer> amexNumbers = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (isPaymentMethodAmex(getItem(i))) {
                amexNumbers.add(i);
            }
        }
        for (int i : amexNumbers) {
            add(0, getData().remove(i));
        }
    }

    /**
     * A method counts as AMEX only when its type is CREDIT_CARD and either the card brand or the
     * issuer equals AMEX, ignoring case; a null type or null card gives false.
     */
    private boolean isPaymentMethodAmex(PaymentMethod paymentMethod) {
        if ((paymentMethod.getType() == null) || (paymentMethod.getPaymentCard() == null)) {
            return false;
        }
        if (paymentMethod.getType().equals(PaymentType.CREDIT_CARD)
                && (paymentMethod.getPaymentCard().getBrand().equalsIgnoreCase("AMEX") ||
                paymentMethod.getPaymentCard().getIssuer().equalsIgnoreCase("AMEX"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs to be called just before adding a payment method to the payment list or else lastModifiedIndex will be set to 0 which is wrong.
     * <p/>
     */
    public void resetLastModifiedIndexBeforeAddCC() {
        // The current size is the index an appended card will occupy. It must be stored while
        // size() still excludes the new card, so the later reorder finds that card.
        lastModifiedIndex = size();
    }


    @Override
    public void setData(final List<PaymentMethod> paymentMethods) {
        // A null list is replaced by an empty one so the adapter reports zero rows. A non-null
        // list is kept by reference, so reorders swap elements in the caller's list.
        this.data = ((paymentMethods == null) ? Collections.<PaymentMethod>emptyList() : paymentMethods);
        notifyDataSetChanged();
    }

    public void setData(final List<PaymentMethod> paymentMethods, final String selected) {
        // Sets the selection together with the data so both take effect in a single refresh.
        this.selectedId = selected;
        this.data = ((paymentMethods == null) ? Collections.<PaymentMethod>emptyList() : paymentMethods);
        notifyDataSetChanged();
    }

    public void setSelectedPayment(final String selected) {
        this.selectedId = selected;
        notifyDataSetChanged();
    }

    public String getSelectedPayment() {
        return selectedId;
    }

    public void hideSelectedPayment(boolean hide) {
        // Only stores the flag; rows change at the next refresh, such as one triggered by
        // setSelectedPayment or setData.
        hideSelected = hide;
    }

    public boolean isEditTurnedOn() {
        return (visiblity == View.VISIBLE);
    }

    public void setEdit(boolean on) {
        if (on) {
            visiblity = View.VISIBLE;
        } else {
            visiblity = View.INVISIBLE;
        }
        notifyDataSetChanged();
    }

}
