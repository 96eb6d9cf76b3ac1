/*
 * Shows resale delivery options as list rows, each with a USD grand total or a free label, a
 * title, a description, a marker on the selected option, and either e-ticket method sections or a
 * carrier logo. The three-argument setData keeps only options for the buyer's delivery region and
 * takes the selected id from the order's current delivery. setSelectedDelivery changes that id
 * later. Both store the id in selectedId, which getView compares with each row's id, and both call
 * notifyDataSetChanged so the rows are redrawn. Rows are recycled through a ViewHolder kept in the
 * view tag, so getView resets every per-row state it sets.
 */
package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenor.app.DeliveryServiceImageMap;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.DeliveryServiceType;
import com.obrenor.app.model.ETicketDeliveryMethod;
import com.obrenor.app.model.PaymentMethod;
import com.dranotix.android.shared.adapter.TmAbstractListAdapter;
import com.dranotix.android.shared.resource.BackgroundResource;
import com.dranotix.android.shared.resource.DeliveryServiceImageResource;
import com.dranotix.android.shared.util.CountryCodeHelper;
import com.dranotix.android.shared.views.DeliveryOptionSection;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class TmResaleDeliveryOptionListAdapter extends TmAbstractListAdapter<DeliveryOption> {

    /**
     * Id of the row that shows the selection marker; after setData finds no match it is null and
     * no row is marked.
     */
    String   selectedId	= "";
    private CurrencyFormat		currencyFormat;
    private LayoutInflater mLayoutInflater;

    /**
     * Starts with an empty list through the single-argument setData, so the adapter has data
     * before any options arrive.
     */
    public TmResaleDeliveryOptionListAdapter( Context context, CurrencyFormat currencyFormat ) {
        super(context, null);
        this.currencyFormat = currencyFormat;
        this.mLayoutInflater = LayoutInflater.from(context);

        setData(new ArrayList<DeliveryOption>());
    }

    public View getView( int position, View convertView, ViewGroup parent )
    {
        ViewHolder holder;


        // A new row is inflated and its child views are looked up once; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.tm_view_list_item_deliveryoption, null);
            holder = new ViewHolder();
            holder.selectLayout = convertView.findViewById(R.id.list_flag_icon);
            holder.tvTitle      = (TextView) convertView.findViewById( R.id.deliveryoptionlistview_textview_title );
            holder.tvSummary    = (TextView) convertView.findViewById( R.id.deliveryoptionlistview_layout_textview_summary );
            holder.tvPrice      = (TextView) convertView.findViewById( R.id.deliveryoptionlistview_textview_price );
            holder.mobileDeliveryLayout = (LinearLayout) convertView.findViewById( R.id.mobile_entry_layout );

            convertView.setTag( holder );
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        DeliveryOption   value = getItem(position);

        // Price - grand total
        String formattedTotal;
        // Resale is all USD
        formattedTotal = value.getTotals().getGrandTotal() > 0
                ? new CurrencyFormat("USD").format (value.getTotals().getGrandTotal())
                : ctx.getResources().getString(R.string.tm_price_free);

        // A grand total of zero or less shows the free label; any total above zero is formatted as
        // USD, whatever the currencyFormat field holds.
        holder.tvPrice.setText(formattedTotal);

        SpannableStringBuilder labelBuilder = new SpannableStringBuilder(value.getTitle());
        holder.tvTitle.setText(value.getTitle());

        holder.tvSummary.setText( value.getDescription() );

        // INVISIBLE rather than GONE keeps the marker's space, so titles line up whether or not a
        // row is selected.
        if( value.getId().equals(selectedId)) {
            holder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            holder.selectLayout.setVisibility(View.INVISIBLE);
        }

        holder.tvSummary.setVisibility(View.VISIBLE);
        // Recycled rows may still hold sections from an earlier item, so the container is emptied
        // before any sections are added.
        holder.mobileDeliveryLayout.removeAllViews();
        // E-ticket options that have service levels get one section per method; all other options
        // get at most a carrier logo on the title.
        if (!TmUtil.isEmpty(value.getDeliveryOptionServiceLevels()) && DeliveryServiceType.isETicket(value.getServiceLevel())) {
            // Clear any image left over from a recycled view
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            for (ETicketDeliveryMethod eTicketDeliveryMethod : value.getDeliveryOptionServiceLevels()) {
                String shortDescription = eTicketDeliveryMethod.getShortDescription();
                String longDescription  = eTicketDeliveryMethod.getLongDescription();

                // Each section pairs the method's icon with its short and long descriptions; a
                // method whose type has no icon yields null and is skipped.
                DeliveryOptionSection deliveryOptionSection = createOptionSectionView( eTicketDeliveryMethod.getServiceLevelType(),
                        getMobileEntrySpannableText(shortDescription,longDescription));
                if( deliveryOptionSection != null ){
                    holder.mobileDeliveryLayout.addView( deliveryOptionSection );
                }
            }
        } else {
        // Image - logo
            String carrier = value.getCarrier();
            String serviceLevel = value.getServiceLevel();
            DeliveryServiceType deliveryType = DeliveryServiceImageMap.getDeliveryServiceType( carrier, serviceLevel );
            int resourceId = DeliveryServiceImageResource.getDeliveryImage(carrier, serviceLevel);

            // The logo is shown only when a drawable exists (id above zero) and the carrier and
            // service level map to credit card or printer delivery; for example, a printer option
            // with a valid drawable shows it to the left of the title.
            if (resourceId > 0 && EnumSet.of(DeliveryServiceType.CREDITCARD, DeliveryServiceType.PRINTER).contains(deliveryType)) {
                // Only set the image if it is actually being used
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
            } else {
                // Clear any image left over from a recycled view
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        // Backgrounds alternate by position: row 0 gets BG_ODD, row 1 gets BG_EVEN, and so on.
        convertView.setBackgroundResource(position % 2 == 0 ? BackgroundResource.BG_ODD : BackgroundResource.BG_EVEN);
        return convertView;
    }

    /**
     * Builds an inset-text section with the e-ticket icon for the given service level type and the
     * supplied text, or returns null when no drawable exists for that type (id of zero or less).
     */
    public DeliveryOptionSection createOptionSectionView( String serviceLevleType, Spannable spannable ){

        DeliveryOptionSection deliveryOptionSection = new DeliveryOptionSection( ctx );

        int drawable = DeliveryServiceImageResource.getDrawableETicketImage( serviceLevleType );
        if( drawable <= 0 ){
            return null;
        }
        deliveryOptionSection.setIcon( drawable );
        deliveryOptionSection.setTextAppearance( ctx, R.style.tm_inset_text );
        deliveryOptionSection.setText(spannable);
        return deliveryOptionSection;
    }

    /**
     * Joins the short and long description into one spannable text with the short description in bold.
     */
    private SpannableString getMobileEntrySpannableText( String shortDescription, String longDescription ) {
        // Join both descriptions
        String joinedDescriptions = shortDescription + " " + longDescription;

        // The bold span runs from index 0 to the short description's length, so "Mobile" and
        // "Entry" join to "Mobile Entry" with only characters 0 to 5 bold; EXCLUSIVE_EXCLUSIVE
        // keeps the span from growing when text is inserted at its edges.
        SpannableString descriptionSpannable = new SpannableString( joinedDescriptions );


        // Make the short description BOLD
        descriptionSpannable.setSpan( new StyleSpan( Typeface.BOLD ), 0, shortDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );


        return descriptionSpannable;
    }

    /**
     * Marks a different option as selected and redraws the list; a marker appears only if the id
     * matches a shown option's id.
     */
    public void setSelectedDelivery( String selected ){
        selectedId = selected;
        notifyDataSetChanged();
    }

    /**
     *
     * Data maybe null for empty cart or error.  Setup to an empty list.
     *
     */
    public void setData(List<DeliveryOption> upsellCartItems, DeliveryOption orderDelivery, PaymentMethod selectedPaymentMethod) {
        // Cleared first so an earlier selection never carries over to new data; it is set again
        // only if the order's delivery is among the kept options.
        selectedId = null;
        if (upsellCartItems != null) {
            data = new ArrayList<DeliveryOption>();

            // The region defaults to the device's region and is replaced by the country of the
            // selected payment method's address when that address exists.
            int countryCode = CountryCodeHelper.getDefaultRegionCode(ctx);

            if (selectedPaymentMethod != null && selectedPaymentMethod.getAddress() != null) {
                countryCode = CountryCodeHelper.getDeliveryRegionCountryCode(selectedPaymentMethod.getAddress().getCountryId());
            }

            for (DeliveryOption option : upsellCartItems) {
                // Options for any other destination region are dropped, so they can be neither
                // shown nor selected.
                if (option.getDestinationRegionId() != countryCode) {
                    continue;
                }

                data.add(option);

                if (orderDelivery != null && option.getId().equals(orderDelivery.getId())) {
                    selectedId = option.getId();
                }
            }
        } else {
            // A null list becomes an empty immutable list, which gives zero rows.
            data = Collections.<DeliveryOption>emptyList();
        }
        notifyDataSetChanged();
    }

    /**
     * Child views of one row, cached in the row's tag so the lookups happen only when a row is
     * inflated.
     */
    private static class ViewHolder {
        LinearLayout	mobileDeliveryLayout;
        TextView	    tvPrice;
        TextView		tvSummary;
        TextView		tvTitle;
        View			selectLayout;
    }

    int			visiblity= View.GONE;
}
