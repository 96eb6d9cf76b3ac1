/*
 * Builds the rows shown on the back of a purchased ticket and binds each one into a list item
 * view. setData is called once from the constructor and again whenever the ticket changes. It asks
 * getTicketInfoList to turn the ticket, its event and a click handler into an ordered list of
 * TicketInfo rows, stores that list and hands it to the base adapter. getView inflates or reuses
 * one shared layout per row, and updateView fills it by the row's section type, reading the ticket
 * field again for the price shown on charges rows under the en_au locale. The fee suppress set
 * given at construction decides which fees are listed and which are folded into one total.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenor.app.model.BrandingDetail;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.TicketType;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.dranotix.android.shared.adapter.TmAbstractListAdapter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.AndroidLibToolkit;
import com.dranotix.mobile.android.library.Format;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.encode.BarcodeHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class TicketItemBacksideAdapter extends TmAbstractListAdapter<TicketInfo> {
    /**
     * Compared case-insensitively with the geocoder locale's string form to choose how the charges
     * row is filled for that locale.
     */
    public final static String EN_AU = "en_au";
    private PurchasedTicket ticket;
    private Event event;
    private List<TicketInfo> list;
    private Context ctx;
    private LayoutInflater mLayoutInflater;
    /**
     * Fee types whose amounts are summed into one total instead of listed line by line;
     * getTicketInfoList reads it, so it has to be assigned before setData first runs.
     */
    EnumSet<FeeType> suppresslist;

    /**
     * The base adapter gets null data here; the real rows come from the setData call at the end,
     * after the inflater and suppress set it depends on are in place.
     */
    public TicketItemBacksideAdapter(Context context, PurchasedTicket ticket, Event event, ClickableSpan clickableSpan, EnumSet<FeeType> suppresslist) {
        super(context, null);
        ctx = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.suppresslist = suppresslist;
        setData(ticket, event, clickableSpan);
    }

    /**
     * Rebuilds all rows from scratch: the ticket and event are kept for updateView, and the
     * freshly built list replaces the adapter data through the base class overload.
     */
    public void setData(PurchasedTicket ticket, Event event, ClickableSpan clickableSpan) {
        this.ticket = ticket;
        this.event = event;
        list = getTicketInfoList(ticket, event, clickableSpan);
        setData(list);
    }

    @Override
    public int getViewTypeCount() {
        // One view type is reported per row, with a floor of one so an empty list still gives a
        // valid count.
        return Math.max(1, list.size());
    }

    @Override
    public TicketInfo getItem(int position) {
        // Reads from the list built in setData rather than from the base adapter's copy.
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses the same layout, so any recycled view can be rebound; updateView resets
        // the text fields before filling them.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.vertical_ticket_listitem_verso, null);
        }
        updateView(position, convertView);
        return convertView;
    }

    /**
     * Both text views are cleared and their line count and gravity restored first, because a
     * reused view may still carry the settings of a six-line row. After the type-specific branch,
     * each text view is hidden when it ended up empty, so rows with an empty title, such as
     * six-line and resale rows, show only their body.
     */
    private void updateView(int position, View v) {
        TicketInfo ticketItem = getItem(position);
        LinearLayout chargesLayout = (LinearLayout) v.findViewById(R.id.charges_layout);
        TextView mainDetail = (TextView) v.findViewById(R.id.info_view_main_textview);
        TextView subDetailView = (TextView) v.findViewById(R.id.info_view_sub_textview);

        mainDetail.setText("");
        subDetailView.setText("");
        subDetailView.setMinLines(0);
        subDetailView.setGravity(Gravity.LEFT);

        switch (ticketItem.getType()) {
            case SIX_LINE:
                mainDetail.setText(ticketItem.getTitle());
                subDetailView.setText(ticketItem.getDesc());
                // Six-line text keeps at least six lines and is centred; the charges block is
                // hidden since only charges rows use it.
                subDetailView.setMinLines(6);
                subDetailView.setGravity(Gravity.CENTER);
                chargesLayout.setVisibility(View.GONE);
                break;
            case CHARGES:
                chargesLayout.setVisibility(View.VISIBLE);
                mainDetail.setText(ticketItem.getTitle());
                TextView textPriceLabel = (TextView) v.findViewById(R.id.price_label_textview);
                TextView textPrice = (TextView) v.findViewById(R.id.price_textview);
                // Under en_au the label and price come from the ticket's total fees instead of the
                // row's per-fee lines; if the ticket has no total, the price view keeps whatever
                // text it already had.
                if (AndroidLibToolkit.getInstance().getGeoCoderLocale().toString().equalsIgnoreCase(EN_AU)) {
                    textPriceLabel.setText(getString(R.string.tm_price));
                    Fee fees = ticket.getTotalFees();
                    if (fees != null) {
                        Format formatedPrice = new Format(fees.getCurrency());
                        textPrice.setText(Format.priceFormatterBackOfTickets.format(fees.getAmount()));
                    }
                } else {
                    textPriceLabel.setText(ticketItem.getPricelabels());
                    textPrice.setText(ticketItem.getPrices());
                }
                break;
            case VENUE:
                mainDetail.setText(ticketItem.getTitle());
                String desc = ticketItem.getDesc();
                // The following two lines get rid of the first line of the address
                desc = desc.contains("\n") ? desc.substring(desc.indexOf("\n") + 1) : desc;
                // Because getTicketInfoList puts a newline in front of the address, the cut at the
                // first newline drops that leading break, and the first comma then becomes a line
                // break, so "\nHall, Main St" is shown as "Hall\n Main St".
                desc = desc.replaceFirst(",", "\n");
                subDetailView.setText(desc);
                // LinkMovementMethod is what lets the ClickableSpan receive taps on the text.
                subDetailView.setMovementMethod(LinkMovementMethod.getInstance());
                // The spans are applied over the full length of a copy of the text just set, and
                // the copy is set back, so the whole address acts as one link.
                SpannableStringBuilder string = new SpannableStringBuilder(subDetailView.getText());
                string.setSpan(ticketItem.getClickableSpan(), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Make it look like a link
                string.setSpan(new TextAppearanceSpan(ctx, R.style.TextAppearance_Style_REBRAND_Label2), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subDetailView.setText(string);
                chargesLayout.setVisibility(View.GONE);
                break;
            default:
                mainDetail.setText(ticketItem.getTitle());
                subDetailView.setText(ticketItem.getDesc());
                chargesLayout.setVisibility(View.GONE);
                break;
        }

        if (mainDetail.getText() == null || mainDetail.getText().length() < 1) {
            mainDetail.setVisibility(View.GONE);
        } else {
            mainDetail.setVisibility(View.VISIBLE);
        }

        if (subDetailView.getText() == null || subDetailView.getText().length() < 1) {
            subDetailView.setVisibility(View.GONE);
        } else {
            subDetailView.setVisibility(View.VISIBLE);
        }

    }

    private String getString(int resId) {
        return ctx.getString(resId);
    }

    /**
     * Rows are assembled in a fixed order: venue address, description, six-line text, order
     * number, barcode id, resale marker, portal, ticket type, listed charges, suppressed-fee
     * total, event code, event host and terms. Each row is added only when its value is non-empty,
     * so any may be missing and the result can be empty. The event may be null, which drops the
     * venue row and the branded terms.
     */
    public List<TicketInfo> getTicketInfoList(PurchasedTicket ticket, Event event, ClickableSpan clickableSpan) {
        List<TicketInfo> returnList = new ArrayList<TicketInfo>();
        SpannableStringBuilder address = new SpannableStringBuilder();
        Boolean suppressedFeeExist = false;
        if (event != null && event.getVenue() != null) {
            address.append(event.getVenue().getFormattedAddress());
        }
        address.toString();
        if (address.length() > 0) {
            String title = getString(R.string.tm_label_venue_address);
            // The leading newline becomes the start of the venue description, which updateView
            // strips again.
            address.insert(0, "\n");
            TicketInfo item = new TicketInfo(title, address.toString(), TicketInfo.TicketSectionType.VENUE);
            item.setClickableSpan(clickableSpan);
            returnList.add(item);
        }

        String shortDesc = ticket.getShortDescription();
        String longDesc = ticket.getLongDescription();
        TicketType ticketType = ticket.getType();
        // TICKET types never get a description row; other types get one when either text is
        // present.
        if (TicketType.TICKET.equals(ticketType) || (TmUtil.isEmpty(shortDesc) && TmUtil.isEmpty(longDesc))) {
            // don't add anything if it is TicketType#TICKET, or don't have desc
        } else {
            SpannableStringBuilder descVerbage = new SpannableStringBuilder();
            if (!TmUtil.isEmpty(shortDesc)) {
                descVerbage.append(shortDesc);
            }
            // The newline separates the parts only when both exist, e.g. short "VIP" and long
            // "Includes parking" give "VIP\nIncludes parking", while a lone part appears
            // unchanged.
            if (!TmUtil.isEmpty(descVerbage.toString()) && !TmUtil.isEmpty(longDesc)) {
                descVerbage.append("\n");
            }
            if (!TmUtil.isEmpty(longDesc)) {
                descVerbage.append(longDesc);
            }
            String title = getString(R.string.tm_label_desc);
            String desc = descVerbage.toString();
            TicketInfo tItemInfo = new TicketInfo(title, desc, TicketInfo.TicketSectionType.STARDARD);
            returnList.add(tItemInfo);
        }
        String sixLineDesc = ticket.get6Line();
        if (!TmUtil.isEmpty(sixLineDesc)) {
            String desc = ticket.get6Line();
            // The empty title makes updateView hide the heading and show only the centred text.
            TicketInfo item = new TicketInfo("", desc, TicketInfo.TicketSectionType.SIX_LINE);
            returnList.add(item);
        }

        String orderNumber;
        // The display number wins when present, with the raw order number as fallback.
        if (TmUtil.isEmpty(ticket.getOrderDisplayNumber())) {
            orderNumber = ticket.getOrderNumber();
        } else {
            orderNumber = ticket.getOrderDisplayNumber();
        }
        if (!TmUtil.isEmpty(orderNumber)) {
            String title = getString(R.string.tm_label_order_number);
            TicketInfo item = new TicketInfo(title, orderNumber, TicketInfo.TicketSectionType.STARDARD);
            returnList.add(item);
        }

        if (BarcodeHelper.isBarcodeSupportedInTicket(ticket) && !TmUtil.isEmpty(ticket.getBarcodeId())) {
            String title = getString(R.string.tm_label_barcode_id);
            String barcode = ticket.getBarcodeId();
            // Ids of 17 characters or more lose their last character, so an 18-character id is
            // shown as its first 17.
            if (barcode.length() >= 17) {
                barcode = barcode.substring(0, barcode.length() - 1);
            }
            TicketInfo item = new TicketInfo(title, barcode, TicketInfo.TicketSectionType.STARDARD);
            returnList.add(item);
        }
        if (ticket.isResale()) {
            String title = getString(R.string.tm_order_type_resale);
            // The resale text goes in the body with an empty title, so the row shows just that
            // label.
            TicketInfo item = new TicketInfo("", title, TicketInfo.TicketSectionType.STARDARD);
            returnList.add(item);
        }
        if (!TmUtil.isEmpty(ticket.getPortal())) {
            String title = getString(R.string.tm_label_portal);
            String value = ticket.getPortal();
            TicketInfo item = new TicketInfo(title, value, TicketInfo.TicketSectionType.STARDARD);
            returnList.add(item);
        }
        if (!TmUtil.isEmpty(ticket.getTicketTypeDescription())) {
            String title = getString(R.string.tm_label_ticket_type);
            String value = ticket.getTicketTypeDescription();
            TicketInfo item = new TicketInfo(title, value, TicketInfo.TicketSectionType.STARDARD);
            returnList.add(item);
        }

        //Begin Fees
        List<Fee> fees = ticket.getFees();
        Double feeCost = 0.0;
        SpannableStringBuilder appendfeedesc = new SpannableStringBuilder();
        SpannableStringBuilder appendfeeamount = new SpannableStringBuilder();
        String chargesTitle = getString(R.string.tm_charges);
        if (fees != null) {
            // Each fee with both a description and a formatted amount either becomes one line of
            // the charges row, with descriptions and amounts in parallel newline-terminated
            // columns, or, when its type is in the suppress set, adds its raw amount to feeCost.
            // Fees lacking either part are skipped. Fees A 2.00 and B 3.00 with B suppressed list
            // only A and leave feeCost at 3.0.
            for (Fee fee : fees) {
                String feeDesc = fee.getDescription();
                Format formatedFee = new Format(fee.getCurrency());
                String feeAmoutStr = Format.priceFormatterBackOfTickets.format(fee.getAmount());
                if (!TmUtil.isEmpty(feeDesc) && !TmUtil.isEmpty(feeAmoutStr)) {
                    if (!suppresslist.contains(fee.getType())) {
                        appendfeedesc.append(feeDesc);
                        appendfeedesc.append("\n");
                        appendfeeamount.append(feeAmoutStr);
                        appendfeeamount.append("\n");

                    } else {
                        // Compute an aggregate total for 'suppressed' fees
                        feeCost += fee.getAmount();
                        suppressedFeeExist = true;
                    }
                }
            }
        }

        if (!TmUtil.isEmpty(appendfeedesc.toString()) || !TmUtil.isEmpty(appendfeeamount.toString())) {
            // The three-argument TicketInfo form carries labels and prices, which updateView reads
            // in its charges branch.
            TicketInfo item = new TicketInfo(chargesTitle, appendfeedesc.toString(), appendfeeamount.toString());
            returnList.add(item);
        }
        // A second charges row, titled with the ticket price label, shows the summed suppressed
        // fees through the general price formatter; it appears only when at least one suppressed
        // fee was actually met.
        if (suppresslist.size() > 0 && suppressedFeeExist) {
            String feeTitle = getString(R.string.tm_label_ticket_price);
            String feeAmt = Format.priceFormatter.format(feeCost);
            TicketInfo item = new TicketInfo(chargesTitle, feeTitle, feeAmt);
            returnList.add(item);
        }

        //Continue Extra Fields
        if (!TmUtil.isEmpty(ticket.getEventCode())) {
            String title = getString(R.string.tm_label_event_code);
            String value = ticket.getEventCode();
            TicketInfo item = new TicketInfo(title, value, TicketInfo.TicketSectionType.STARDARD);
            returnList.add(item);
        }

        if (!TmUtil.isEmpty(ticket.getEventHost())) {
            String title = getString(R.string.tm_label_event_host);
            String value = ticket.getEventHost();
            TicketInfo item = new TicketInfo(title, value, TicketInfo.TicketSectionType.STARDARD);
            returnList.add(item);
        }


        //Terms and Condition
        String termsTitle = getString(R.string.tm_label_ticket_terms_condition_title);
        // Terms start from the localized title and an empty body; branding values replace each
        // part only when non-null, and the row is added only if a non-empty body results.
        String termsDesc = "";

        if (event != null) {
            BrandingDetail brandingDetail = event.getBrandingDetail();
            if (brandingDetail != null) {
                if (brandingDetail.getTermsTitle() != null) {
                    termsTitle = brandingDetail.getTermsTitle();
                }
                if (brandingDetail.getTermsDescription() != null) {
                    termsDesc = brandingDetail.getTermsDescription();
                }
            }

        }
        if (!TmUtil.isEmpty(termsDesc)) {
            TicketInfo item = new TicketInfo(termsTitle, termsDesc, TicketInfo.TicketSectionType.STARDARD);
            returnList.add(item);
        }
        return returnList;
    }
}
