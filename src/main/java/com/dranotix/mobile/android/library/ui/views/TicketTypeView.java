/*
 * Shows one purchased ticket's seating or add-on details inside the inflated ticket_type_view
 * layout. The constructor inflates the layout and applies optional label and value text styles
 * taken from XML attributes. setTicketTypeInformation then picks the seated layout for TICKET
 * types and the upsell layout for every other type. Both paths write into the same section, row,
 * seat, description and portal views, which private getters find once by id and cache in fields.
 * Each path sets the value holder's orientation and the visibility of the label holder and the
 * description, so a reused view does not keep the other path's arrangement.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.TicketType;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;

import timber.log.Timber;

/*
    This class has view to display category information like section, row, seat
 */
public class TicketTypeView extends LinearLayout {

    private TextView ticketCounter;
    private TextView section, row, seat, ticketType, portalDisplay;
    /**
     * When true, the upsell layout uses the shadow text styles and removes the label holder with
     * GONE instead of INVISIBLE.
     */
    private boolean addTextShadow;
    private TextView seatLabel;
    private TextView sectionLabel;
    private TextView rowLabel;

    public TicketTypeView(Context context) {
        // Passing null attributes makes both style ids fall back to -1, so no custom style is
        // applied and the layout's own styling stays.
        this(context, null);
    }

    public TicketTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, because setSeatingInfoTextStyle finds the label and value
        // views by id inside this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.ticket_type_view, this);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.myTicketSeatingInfoTextStyle);
        if (styledAttrs != null) {
            // -1 is the fallback when an attribute is absent, and setSeatingInfoTextStyle applies
            // only ids above zero, so a missing attribute leaves that group of views unchanged.
            final int valueTextStyleId = styledAttrs.getResourceId(R.styleable.myTicketSeatingInfoTextStyle_valueStyle, -1);
            final int labelTextStyleId = styledAttrs.getResourceId(R.styleable.myTicketSeatingInfoTextStyle_labelStyle, -1);
            setSeatingInfoTextStyle(labelTextStyleId, valueTextStyleId, false);
            // Returns the TypedArray to the framework once both ids have been read.
            styledAttrs.recycle();
        }
    }

    /**
     * Only the TICKET type gets the section, row and seat layout; every other enum value goes to
     * the upsell layout.
     */
    public void setTicketTypeInformation(PurchasedTicket purchasedTicket) {
        TicketType ticketType = purchasedTicket.getType();
        switch (ticketType) {
            case TICKET:
                setSeatingInformation(purchasedTicket);
                break;
            default:
                setUpsellLayoutInformation(purchasedTicket);
                break;
        }
    }

    private void setUpsellLayoutInformation(PurchasedTicket purchasedTicket) {
        Timber.i("setUpsellLayoutInformation  " + purchasedTicket );
        // Vertical orientation stacks the category, short and long descriptions, where the seated
        // layout places its values side by side.
        getTicketValueHolder().setOrientation(LinearLayout.VERTICAL);
        // The section slot shows the upper-cased type description, or an empty string so that the
        // previous section text is cleared.
        String section = TmUtil.isEmpty(purchasedTicket.getTicketTypeDescription()) ? "" : purchasedTicket.getTicketTypeDescription().toUpperCase();
        getSectionTextView().setText(section);
        // Row and seat change only when their description is non-empty; otherwise they keep
        // whatever text they already held.
        if (!TmUtil.isEmpty(purchasedTicket.getShortDescription()))
            getRowTextView().setText(purchasedTicket.getShortDescription().toUpperCase());
        if (!TmUtil.isEmpty(purchasedTicket.getLongDescription()))
            getSeatTextView().setText(purchasedTicket.getLongDescription().toUpperCase());
        if (purchasedTicket.hasPortalDisplay())
            getTicketPortalTextView().setText(purchasedTicket.getPortalDisplay().toUpperCase());
        else
            getTicketPortalTextView().setText(" ");

        // The shadow branch removes the label holder from the layout with GONE, while the other
        // branch keeps its space with INVISIBLE; only the non-shadow branch copies the row's text
        // colours onto the portal view.
        if (addTextShadow) {
            getSectionTextView().setTextAppearance(getContext(), R.style.upsell_category_text_appearance_shadow);
            getRowTextView().setTextAppearance(getContext(), R.style.upsell_description_text_appearance_shadow);
            getSeatTextView().setTextAppearance(getContext(), R.style.upsell_description_text_appearance_shadow);
            getTicketLabelHolder().setVisibility(View.GONE);

        } else {
            getSectionTextView().setTextAppearance(getContext(), R.style.upsell_category_text_appearance);
            getRowTextView().setTextAppearance(getContext(), R.style.upsell_description_text_appearance);
            getSeatTextView().setTextAppearance(getContext(), R.style.upsell_description_text_appearance);
            getTicketPortalTextView().setTextColor(getRowTextView().getTextColors());
            getTicketLabelHolder().setVisibility(View.INVISIBLE);
        }
        // The seat view is made visible again because the seated path hides it for
        // general-admission tickets.
        getSeatTextView().setVisibility(View.VISIBLE);
        //Hide ticket Description for upsell tickets
        getTicketTypeTextView().setVisibility(View.GONE);
    }

    private void setSeatingInformation(PurchasedTicket purchasedTicket) {
        Timber.i("setSeatingInformation,ticket " + purchasedTicket );
        Timber.i("setSeatingInformation,ticket section " + purchasedTicket.getSection() );
        // Starts visible; a general-admission ticket switches it to INVISIBLE below, which hides
        // the row label, the seat label and the seat value while keeping their space.
        int ticketLabelVisibility = View.VISIBLE;
        getTicketValueHolder().setOrientation(LinearLayout.HORIZONTAL);
        String section = purchasedTicket.getSection() != null ? purchasedTicket.getSection().toUpperCase() : "";
        getSectionTextView().setText(section);
        // Row and seat are shown as given, not upper-cased like the section.
        getRowTextView().setText(purchasedTicket.getRow());
        getSeatTextView().setText(purchasedTicket.getSeat());
        // The description is replaced only when non-empty, so an empty one leaves the previous
        // description text in place.
        if (!TmUtil.isEmpty(purchasedTicket.getTicketTypeDescription()))
            setTicketTypeDescription(purchasedTicket.getTicketTypeDescription().toUpperCase());
        if (purchasedTicket.hasPortalDisplay())
            getTicketPortalTextView().setText(purchasedTicket.getPortalDisplay().toUpperCase());
        else
            getTicketPortalTextView().setText(" ");
        // Both are set visible again because the upsell path hides the label holder and the
        // description.
        getTicketLabelHolder().setVisibility(View.VISIBLE);
        getTicketTypeTextView().setVisibility(View.VISIBLE);

        if (purchasedTicket.isGA()) {
            ticketLabelVisibility = View.INVISIBLE;
        }
        getRowLabel().setVisibility(ticketLabelVisibility);
        getSeatLabel().setVisibility(ticketLabelVisibility);
        getSeatTextView().setVisibility(ticketLabelVisibility);
    }

    /**
     * Each view getter looks its view up on the first call and caches it, so later calls skip
     * findViewById.
     */
    private TextView getSectionTextView() {
        if (section == null)
            section = (TextView) findViewById(R.id.section_value);
        return section;
    }

    private TextView getRowTextView() {
        if (row == null)
            row = (TextView) findViewById(R.id.row_value);
        return row;
    }

    private TextView getSeatTextView() {
        if (seat == null)
            seat = (TextView) findViewById(R.id.seat_value);
        return seat;
    }

    public void setTicketTypeDescription(String description) {
        getTicketTypeTextView().setText(description);
    }

    /**
     * GONE collapses the description's space; the next seated bind through setSeatingInformation
     * makes it visible again.
     */
    public void setTicketAvailable(boolean isAvailable) {
        getTicketTypeTextView().setVisibility(isAvailable ? View.VISIBLE : View.GONE);
    }

    /**
     * A style id of zero or less skips that group, so a caller can restyle only the labels or only
     * the values. After a value style is applied, the portal view takes the row value's colours so
     * that the two match.
     */
    public void setSeatingInfoTextStyle(final int labelTextStyleId, final int valueTextStyleId, final boolean allignValueText) {
        if (labelTextStyleId > 0) {
            getSeatLabel().setTextAppearance(getContext(), labelTextStyleId);
            getSectionLabel().setTextAppearance(getContext(), labelTextStyleId);
            getRowLabel().setTextAppearance(getContext(), labelTextStyleId);
        }
        if (valueTextStyleId > 0) {
            getSeatTextView().setTextAppearance(getContext(), valueTextStyleId);
            getSectionTextView().setTextAppearance(getContext(), valueTextStyleId);
            getRowTextView().setTextAppearance(getContext(), valueTextStyleId);
            getTicketPortalTextView().setTextColor(getRowTextView().getTextColors());
        }
    }

    private TextView getSeatLabel() {
        if (seatLabel == null) {
            seatLabel = (TextView) findViewById(R.id.seat_label);
        }
        return seatLabel;
    }

    private TextView getSectionLabel() {
        if (sectionLabel == null) {
            sectionLabel = (TextView) findViewById(R.id.section_label);
        }
        return sectionLabel;
    }

    private TextView getRowLabel() {
        if (rowLabel == null) {
            rowLabel = (TextView) findViewById(R.id.row_label);
        }
        return rowLabel;
    }

    private TextView getTicketTypeTextView() {
        if (ticketType == null)
            ticketType = (TextView) findViewById(R.id.ticket_type_description);
        return ticketType;
    }

    private TextView getTicketPortalTextView() {
        if (portalDisplay == null)
            portalDisplay = (TextView) findViewById(R.id.portal_display);
        return portalDisplay;
    }

    /**
     * Unlike the text-view getters, this one is not cached and searches the view hierarchy on
     * every call.
     */
    private View getTicketLabelHolder() {
        return findViewById(R.id.seating_label_holder);
    }

    private LinearLayout getTicketValueHolder() {
        return (LinearLayout) findViewById(R.id.seating_value_holder);
    }

    /**
     * An empty counter string leaves the current counter text unchanged.
     */
    public void setTicketCounter(String descriptionTicketN) {
        if (!TmUtil.isEmpty(descriptionTicketN))
            getTicketCounter().setText(descriptionTicketN);
    }

    /**
     * Protected, so subclasses can reach the counter view; it is cached like the other getters.
     */
    protected TextView getTicketCounter() {
        if (ticketCounter == null)
            ticketCounter = (TextView) findViewById(R.id.ticket_counter);
        return ticketCounter;
    }
}
