/*
 * Renders a list of delivery options. Each row shows a title, a description, a price (formatted,
 * or the "free" label), and a radio icon that is on when the option's id equals selectedId. A row
 * also shows either a carrier icon on its title or a stack of e-ticket sections. Tapping the radio
 * area reports the row position to the delivery options activity set through
 * setDeliveryOptionsActivity, and tapping the summary toggles a detail panel. E-ticket
 * descriptions can contain <date> and <time> placeholders, which are filled from a GMT timestamp
 * shown in the event venue's time zone. setData and setSelectedDelivery replace this state and
 * refresh the list.
 */
package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenor.app.DeliveryServiceImageMap;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.DeliveryServiceType;
import com.obrenor.app.model.ETicketDeliveryMethod;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.adapter.TmAbstractListAdapter;
import com.dranotix.android.shared.resource.DeliveryServiceImageResource;
import com.dranotix.android.shared.views.eTicketOptionSection;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmDeliveryOptionsActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

public class TmDeliveryOptionListAdapter extends TmAbstractListAdapter<DeliveryOption> {
    private LayoutInflater mLayoutInflater;
    /**
     * Edit-mode flag stored as a visibility constant: it starts as GONE, setEdit sets VISIBLE or
     * INVISIBLE, and only VISIBLE counts as on.
     */
    private int visiblity = View.GONE;
    private String selectedId = "";
    /**
     * Read once when the adapter is created and used only to get the venue time zone when
     * formatting dates and times.
     */
    private Event mEvent = CheckoutFactory.getEvent();
    /**
     * Stays null until the setter is called; radio taps are ignored while it is null.
     */
    private TmDeliveryOptionsActivity deliveryOptionsActivity = null;

    public TmDeliveryOptionListAdapter(Context context) {
        super(context, null);
        mLayoutInflater = LayoutInflater.from(context);
        // The data starts as an empty list, so the adapter has no rows until setData is called
        // with options.
        setData(new ArrayList<DeliveryOption>());
    }

    public void setDeliveryOptionsActivity(TmDeliveryOptionsActivity deliveryOptionsActivity) {
        this.deliveryOptionsActivity = deliveryOptionsActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // View holder pattern: the listeners are attached only once per inflated view and read the
        // holder and the tag, so a recycled view reports the row it currently shows.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.tm_view_list_item_deliveryoption, null);
            holder = new ViewHolder();
            holder.selectLayout = convertView.findViewById(R.id.list_flag_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.deliveryoptionlistview_textview_title);
            holder.tvSummary = (TextView) convertView.findViewById(R.id.deliveryoptionlistview_layout_textview_summary);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.deliveryoptionlistview_textview_price);
            holder.mobileDeliveryLayout = (LinearLayout) convertView.findViewById(R.id.mobile_entry_layout);

            holder.deliveryBriefSummary = (LinearLayout) convertView.findViewById(R.id.briefsummary_linearlayout);
            holder.deliveryDetailInfo = (LinearLayout) convertView.findViewById(R.id.detailinfo_linearlayout);
            // The detail panel starts collapsed only when a row is inflated; a recycled row keeps
            // whatever expand state it had.
            holder.deliveryDetailInfo.setVisibility(View.GONE);
            holder.expandButton = (ImageView) convertView.findViewById(R.id.deliveryoption_imageview_expand);
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deliveryOptionsActivity != null) {
                        // The position comes from the tag that every bind refreshes, not from the
                        // position captured when the view was inflated.
                        deliveryOptionsActivity.onDeliveryOptionSelected((Integer) holder.selectLayout.getTag());
                    }

                }
            });
            holder.deliveryBriefSummary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the detail panel and hides the expand arrow while the details are
                    // open.
                    if (holder.deliveryDetailInfo.getVisibility() != LinearLayout.VISIBLE) {
                        holder.deliveryDetailInfo.setVisibility(LinearLayout.VISIBLE);
                        holder.expandButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.deliveryDetailInfo.setVisibility(View.GONE);
                        holder.expandButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.deliveryDetailInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder.deliveryDetailInfo.setVisibility(View.GONE);
                    holder.expandButton.setVisibility(View.VISIBLE);
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.selectLayout.setTag(position);


        final DeliveryOption deliveryOption = getItem(position);

        holder.tvSummary.setText(deliveryOption.getDescription());

        // A grand total above zero is formatted in the option's own currency; zero or less shows
        // the localized free label instead.
        String price = deliveryOption.getTotals().getGrandTotal() > 0 ? new CurrencyFormat(deliveryOption.getTotals().getCurrencyCode())
                .format(deliveryOption.getTotals().getGrandTotal()) : ctx.getResources()
                .getString(R.string.tm_price_free);

        holder.tvPrice.setText(price);
        holder.tvTitle.setText(deliveryOption.getTitle());

        // Modify the selected item by assigning the appropriate icons
        if (deliveryOption.getId().equals(selectedId)) {
            ((ImageView) holder.selectLayout.findViewById(R.id.list_flag_icon))
                    .setImageResource(R.drawable.tm_view_radiobtn_on);
        } else {
            ((ImageView) holder.selectLayout.findViewById(R.id.list_flag_icon))
                    .setImageResource(R.drawable.tm_view_radiobtn_off);
        }
        holder.tvSummary.setVisibility(View.VISIBLE);

        // Cleared on every bind because a recycled row may still hold e-ticket sections from
        // another option.
        holder.mobileDeliveryLayout.removeAllViews();
        // Uses the carrier icon path when there are no e-ticket service levels or the service
        // level is not an e-ticket type. An icon is set only when its resource id is positive and
        // the type is CREDITCARD or PRINTER; otherwise any icon left over from recycling is
        // cleared.
        if (TmUtil.isEmpty(deliveryOption.getDeliveryOptionServiceLevels()) || !DeliveryServiceType.isETicket(deliveryOption.getServiceLevel())) {
            String serviceLevel = deliveryOption.getServiceLevel();
            String carrier = deliveryOption.getCarrier();
            DeliveryServiceType serviceLevelType = DeliveryServiceImageMap.getDeliveryServiceType(carrier, serviceLevel);
            int drawableResourceId = DeliveryServiceImageResource.getDeliveryImage(carrier, serviceLevel);

            if (drawableResourceId > 0 && EnumSet.of(DeliveryServiceType.CREDITCARD, DeliveryServiceType.PRINTER).contains(serviceLevelType)) {
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawableResourceId, 0, 0, 0);
            } else {
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            for (ETicketDeliveryMethod deliveryMethod : deliveryOption.getDeliveryOptionServiceLevels()) {
                String header = deliveryMethod.getShortDescription();
                String description = deliveryMethod.getLongDescription();
                String productCd = deliveryMethod.getServiceLevelType();

                // When a method has no service level type, a short description equal to this
                // literal is treated as the MOBILE product code.
                if (productCd == null && "Moblie".equals(deliveryMethod.getShortDescription())) {
                    productCd = "MOBILE";
                }

                // The placeholders are substituted only when a barcode display date is present.
                if (!TmUtil.isEmpty(deliveryMethod.getBarcodeDisplayDateDescription())) {
                    String barCodeDisplayDate = deliveryMethod.getBarcodeDisplayDateDescription();
                    description = parseBarCodeDisplayDate(description, barCodeDisplayDate);
                }

                eTicketOptionSection section = createOptionSectionView(productCd,
                        getMobileEntrySpannableText(header, description));
                // A method whose product code has no icon yields no section and is skipped.
                if (section != null) {
                    holder.mobileDeliveryLayout.addView(section);
                }
            }
        }
        return convertView;
    }

    /**
     * Date and time are substituted independently, so a parse failure leaves only that placeholder
     * unreplaced in the description.
     */
    private String parseBarCodeDisplayDate(String description, String barCodeDisplayDate) {
        try {
            StringBuilder dateSB = new StringBuilder(barCodeDisplayDate);
            String formattedDate = parseDate(dateSB).toString();
            description = description.replace("<date>", formattedDate);
        } catch (ParseException e) {
            Timber.d("date not parsed correctly in parseBarCodeDisplayDate");
        }

        try {
            StringBuilder timeSB = new StringBuilder(barCodeDisplayDate);
            String formattedTime = parseTime(timeSB).toString();
            description = description.replace("<time>", formattedTime);
        } catch (ParseException e) {
            Timber.d("time not parsed corrected in parseBarCodeDisplayDate");
        }
        return description;
    }

    private StringBuilder parseDate(StringBuilder inputDate) throws ParseException {
        // The input must match a fixed pattern with a literal Z and is read as GMT. Output uses
        // the venue's time zone when one is known, and the device default otherwise.
        SimpleDateFormat deliveryDbFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        deliveryDbFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Uses the default locale's default date style, so only the date part is shown.
        DateFormat displayFormat = DateFormat.getDateInstance();
        if (mEvent != null && mEvent.getVenue() != null
                && mEvent.getVenue().getTimeZone() != null) {
            displayFormat.setTimeZone(TimeZone.getTimeZone(mEvent.getVenue().getTimeZone()));
        }

        Date date = null;
        try {
            date = deliveryDbFormat.parse(inputDate.toString());
        } catch (ParseException e) {
            e.printStackTrace();
            Timber.d("parseDate in TmDeliveryOptionListAdapter, input = {}" + deliveryDbFormat.parse(inputDate.toString()));
        }

        String dateString = displayFormat.format(date);
        return new StringBuilder(dateString);
    }

    private StringBuilder parseTime(StringBuilder inputTime) throws ParseException {
        SimpleDateFormat deliveryDbFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        deliveryDbFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // A 12-hour clock with an AM/PM marker.
        SimpleDateFormat displayFormat = new SimpleDateFormat("h:mm aa");
        if (mEvent != null && mEvent.getVenue() != null
                && mEvent.getVenue().getTimeZone() != null) {
            displayFormat.setTimeZone(TimeZone.getTimeZone(mEvent.getVenue().getTimeZone()));
        }

        Date date = null;
        try {
            date = deliveryDbFormat.parse(inputTime.toString());
        } catch (ParseException e) {
            e.printStackTrace();
            Timber.d("parseTime in TmDeliveryOptionListAdapter, inptdate = {}" + deliveryDbFormat.parse(inputTime.toString()));
        }

        String time = displayFormat.format(date);
        return new StringBuilder(time);
    }

    /**
     * Returns null when the product code has no positive icon id; otherwise it returns a section
     * with that icon and the styled description.
     */
    public eTicketOptionSection createOptionSectionView(String productCd, Spannable deliveryInfo) {
        eTicketOptionSection section = new eTicketOptionSection(ctx);
        int icon = DeliveryServiceImageResource.getDrawableETicketImage(productCd);

        if (icon > 0) {
            section.setIcon(icon);
            section.setTextAppearance(ctx, R.style.tm_REBRAND_deliveryoptions_eticket_description);
            section.setText(deliveryInfo);
        } else {
            section = null;
        }
        return section;
    }

    private static class ViewHolder {
        View selectLayout;
        TextView tvTitle;
        TextView tvSummary;
        TextView tvPrice;
        LinearLayout mobileDeliveryLayout;
        LinearLayout deliveryBriefSummary;
        LinearLayout deliveryDetailInfo;
        ImageView expandButton;
    }

    private SpannableString getMobileEntrySpannableText(String header, String description) {
        // Header and description are joined with one space; no spans are applied to the text.
        String headerRow = header + " " + description;
        return new SpannableString(headerRow);
    }

    public void setData(List<DeliveryOption> deliveryOptions, String selectedId) {
        this.selectedId = selectedId;
        // A null list becomes an empty list, so getView never sees null data.
        this.data = (deliveryOptions == null) ? Collections.<DeliveryOption>emptyList() : deliveryOptions;
        notifyDataSetChanged();
    }

    public void setSelectedDelivery(String id) {
        // Moves the radio selection without changing the data; every visible row is rebound.
        selectedId = id;
        notifyDataSetChanged();

    }

    /*
     * Whether edit mode is currently turned on
     */
    public boolean isEditTurnOn() {
        // True only after setEdit(true); the initial GONE and the INVISIBLE set by setEdit(false)
        // both count as off.
        return visiblity == View.VISIBLE;

    }

    public void setEdit(boolean view) {
        if (view) {
            visiblity = View.VISIBLE;
        } else {
            visiblity = View.INVISIBLE;
        }
        notifyDataSetChanged();
    }
}
