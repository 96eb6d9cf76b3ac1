/*
 * Renders payment methods as selectable rows for resale clawback, with issuer image, card number
 * and expiry, billing address, and a radio icon for the method whose id matches selectedId. Each
 * row is enabled or disabled from its card's enabled flag, which both blocks selection through
 * isEnabled and fades the text with an alpha mask. Tapping a row's info area records its position
 * and passes the method to the hosting Context; reorderLastModifiedToBeginning later swaps that
 * row to the top and selects it. Static helpers format a card's last four digits and expiry, and
 * test expiry against the current month or an event's month.
 */
package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenor.app.model.PaymentMethod;
import com.dranotix.android.shared.adapter.TmAbstractListAdapter;
import com.dranotix.android.shared.resource.BackgroundResource;
import com.dranotix.android.shared.resource.CreditCardResource;
import com.dranotix.mobile.android.library.checkout.R;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class TmResaleClawbackListAdapter extends TmAbstractListAdapter<PaymentMethod> {
    /**
     * Holds the row's child views, attached as the row's tag so recycled rows skip findViewById.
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
     * ANDed with an ARGB colour, this keeps the RGB bits and only the high alpha bit; a fully
     * opaque colour with alpha FF becomes alpha 80, about half opacity.
     */
    private static final int ccTextAlphaDisableMask = 0x80FFFFFF; // mask to make (e.g. text colors) semi-transparent

    public interface TmResaleClawbackOptionsListener {
        void onEditCreditCard(PaymentMethod method);
    }

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private TmResaleClawbackOptionsListener mTmResaleClawbackOptionsListener;

    private int ccTextColorEnabled;
    private int ccTextColorDisabled;
    private int ccTextColorExpired;
    /**
     * Built in the constructor: the full colour for the enabled state and the masked colour for
     * any other state.
     */
    ColorStateList ccTextColorEnabledStateList;

    /**
     * Starts as INVISIBLE, so isEditTurnedOn is false until setEdit(true).
     */
    private int visiblity = View.INVISIBLE;

    private String selectedId = "";

    boolean hideSelected = false;

    /**
     * -1 means no row is waiting to be moved by reorderLastModifiedToBeginning.
     */
    private int lastModifiedIndex = -1;

    public TmResaleClawbackListAdapter(Context context) {
        super(context, null);

        mContext = context;
        // The cast throws ClassCastException if the context does not implement
        // TmResaleClawbackOptionsListener.
        mTmResaleClawbackOptionsListener = (TmResaleClawbackOptionsListener) context;
        mLayoutInflater = LayoutInflater.from(mContext);
        final Resources resources = mContext.getResources();
        ccTextColorEnabled = resources.getColor(R.color.tm_creditcard_text);
        ccTextColorDisabled = resources.getColor(R.color.tm_creditcard_disabled_text);
        ccTextColorExpired = resources.getColor(R.color.tm_creditcard_expired_text);

        // State sets are checked in order, so the enabled colour wins whenever state_enabled is
        // present, and the entry holding 0 acts as the catch-all.
        final int[][] ccTextColorEnabledStates = {
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{0}, // any other state
        };
        final int[] ccTextColorEnabledColors = {
                ccTextColorEnabled,
                ccTextColorEnabled & ccTextAlphaDisableMask,
        };
        ccTextColorEnabledStateList = new ColorStateList(ccTextColorEnabledStates, ccTextColorEnabledColors);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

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
        // No null checks here: each method must carry a payment card and an address, unlike rows
        // in the checkout payment list.
        String issuer = paymentMethod.getPaymentCard().getIssuer();
        Timber.d("getView() issuer=" + issuer);

        int ccIssuerImgResourceId = CreditCardResource.getCreditCardImage(issuer);
        holder.imageview.setImageResource(ccIssuerImgResourceId);
        holder.tvCardNumberExp.setText(getFormattedPaymentMethod(mContext, paymentMethod));
        holder.tvCardAddressStreet.setText(paymentMethod.getAddress().getStreetLine1());
        holder.tvCardAddressCityState.setText(paymentMethod.getAddress().getCity() + " " + paymentMethod.getAddress().getRegion() + " " + paymentMethod.getAddress().getPostCode());

        if (paymentMethod.getId().equals(selectedId) && !hideSelected) {
            ((ImageView) holder.selectLayout.findViewById(R.id.list_flag_icon)).setImageResource(R.drawable.tm_view_radiobtn_on);
        } else {
            ((ImageView) holder.selectLayout.findViewById(R.id.list_flag_icon)).setImageResource(R.drawable.tm_view_radiobtn_off);
        }

        // The card's enabled flag drives both the row's enabled state and the text alpha. A mask
        // of all ones leaves the colour unchanged; the disable mask fades it.
        convertView.setEnabled(paymentMethod.getPaymentCard().isEnabled());
        final int ccTextAlphaMask = paymentMethod.getPaymentCard().isEnabled() ? 0xFFFFFFFF : ccTextAlphaDisableMask; // mask to make text semi-transparent
        holder.tvCardAddressStreet.setTextColor(ccTextColorEnabled & ccTextAlphaMask);
        holder.tvCardAddressCityState.setTextColor(ccTextColorEnabled & ccTextAlphaMask);
        // An expired card uses the expired colour on the number line, still faded if the card is
        // disabled.
        if (isPaymentExpired(paymentMethod)) {
            holder.tvCardNumberExp.setTextColor(ccTextColorExpired & ccTextAlphaMask);
        } else {
            holder.tvCardNumberExp.setTextColor(ccTextColorEnabled & ccTextAlphaMask);
        }

        // Re-attached on each bind so the listener refers to this row's position and method, not
        // those of an earlier row that used this view.
        holder.infoIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("PaymentOptionList onClick->EditCC. Position = {}" + position);
                lastModifiedIndex = position;
                if (mTmResaleClawbackOptionsListener != null) {
                    mTmResaleClawbackOptionsListener.onEditCreditCard(paymentMethod);
                }


            }
        });
        // Every row gets the same odd-row background.
        convertView.setBackgroundResource(BackgroundResource.BG_ODD);

        return convertView;
    }

    /**
     * Moves the last modified CC from the current position in the list to the first position.
     * This should be called right before its added to the ui.
     * <p/>
     */
    public void reorderLastModifiedToBeginning() {
        // Only an index inside the list is acted on. The swap puts the recorded row at 0 and moves
        // the old first row into its place; the index is then cleared and the new first row
        // selected.
        if ((lastModifiedIndex >= 0) && (lastModifiedIndex < size())) {
            Collections.swap(data, lastModifiedIndex, 0);
            lastModifiedIndex = -1;
            setSelectedPayment(getItem(0).getId());
        }
    }

    /**
     * Needs to be called just before adding a payment method to the payment list or else lastModifiedIndex will be set to 0 which is wrong.
     * <p/>
     */
    public void resetLastModifiedIndexBeforeAddCC() {
        // Storing the current size gives the index an appended card will take: with two cards it
        // stores 2, which becomes valid once the third card is added.
        lastModifiedIndex = size();
    }

    /**
     * Returns an empty string for a null method. Otherwise it fills the tm_credit_card_details
     * string with the last four digits, the month, and the year modulo 100, so a year ending in 31
     * is passed as 31.
     */
    public static String getFormattedPaymentMethod(Context context, PaymentMethod paymentMethod) {
        String number = "";

        if (paymentMethod != null) {
            String last4 = paymentMethod.getPaymentCard().getLast4Digits();
            int expireMonth = paymentMethod.getPaymentCard().getExpirationMonth();
            int expireYear = paymentMethod.getPaymentCard().getExpirationYear() % 100;

            number = context.getString(R.string.tm_credit_card_details, last4, expireMonth, expireYear);
        }

        return number;
    }

    /**
     * Compares the card's month and year with the current local month and year; Time.month counts
     * from 0, hence the +1. A card stays valid through its expiration month: in month 3 of year Y,
     * a card expiring in month 3 of Y is not expired, while one expiring in month 2 of Y is. A
     * null method counts as expired.
     */
    public static boolean isPaymentExpired(PaymentMethod paymentMethod) {
        // treat 'null' as 'expired'
        if (paymentMethod == null) {
            return true;
        }

        final int expireMonth = paymentMethod.getPaymentCard().getExpirationMonth();
        final int expireYear = paymentMethod.getPaymentCard().getExpirationYear();

        Time now = new Time();
        now.setToNow();
        final int currentYear = now.year;
        final int currentMonth = 1 + now.month;
        if (expireYear < currentYear) {
            return true;
        } else if (expireYear == currentYear) {
            return (expireMonth < currentMonth);
        } else {
            return false;
        }
    }

    /**
     * Uses the same month-and-year comparison as isPaymentExpired, but against the month and year
     * of eventDateAndTimeMs in the default time zone, so a card expiring in the event's month is
     * still treated as valid.
     */
    public static boolean isPaymentExpiredBeforeEvent(PaymentMethod paymentMethod, long eventDateAndTimeMs) {
        // treat 'null' as 'expired'
        if (paymentMethod == null) {
            return true;
        }

        final int expireMonth = paymentMethod.getPaymentCard().getExpirationMonth();
        final int expireYear = paymentMethod.getPaymentCard().getExpirationYear();

        Time now = new Time();
        now.set(eventDateAndTimeMs);
        final int currentYear = now.year;
        final int currentMonth = 1 + now.month;
        if (expireYear < currentYear) {
            return true;
        } else if (expireYear == currentYear) {
            return (expireMonth < currentMonth);
        } else {
            return false;
        }
    }

    @Override
    public void setData(final List<PaymentMethod> paymentMethods) {
        // A null list becomes an empty list so the adapter reports zero rows. A non-null list is
        // kept by reference, and reorders swap its elements directly.
        this.data = ((paymentMethods == null) ? Collections.<PaymentMethod>emptyList() : paymentMethods);
        notifyDataSetChanged();
    }

    public void setData(final List<PaymentMethod> paymentMethods, final String selected) {
        this.selectedId = selected;
        this.data = ((paymentMethods == null) ? Collections.<PaymentMethod>emptyList() : paymentMethods);
        notifyDataSetChanged();
    }

    public void setSelectedPayment(final String selected) {
        this.selectedId = selected;
        notifyDataSetChanged();
    }

    public void hideSelectedPayment(boolean hide) {
        // Takes effect only at the next refresh, because no notifyDataSetChanged is issued here.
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

    public PaymentMethod getSelectedPayment() {
        // loop through each item (i.e. payment method) and select the selected one
        PaymentMethod selectedPayment = null;
        // Scans every row and keeps the last one whose id equals selectedId, returning null if
        // none match, including when selectedId is null.
        for (PaymentMethod aPayment : data) {
            if (aPayment.getId().equals(selectedId)) {
                selectedPayment = aPayment;
            }
        }
        return selectedPayment;
    }

    /**
     * Whether an item is enabled or not depends on whether the credit card is enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        final PaymentMethod paymentMethod = getItem(position);
        final boolean isCcEnabled = paymentMethod.getPaymentCard().isEnabled();
        return isCcEnabled;
    }

    /**
     * Reports that items may be disabled, so the list checks isEnabled for each row.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

}
