/*
 * Renders a ticket's eligibility state as a styled button. configureButton records the state, then
 * picks visibility, text appearance, background, gravity and text for it. Transfer states append a
 * recipient line built by getToRecipientName, and the voided state shows the ticket's voided date
 * formatted by Utils.getMonthDayYearFormatter. A private helper can prefix a text view's text with
 * an icon drawn through a span.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.SubscriptSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrenor.app.Utils;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Recipient;
import com.obrenor.app.model.TicketTransfer;
import com.dranotix.android.shared.widget.DrawableSpan;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;

/**
 * A button that displays the current eligibility of a ticket.
 */
public class EligibilityStatusButton extends Button {
	
	/**
	 * Holds the last state passed to configureButton or setEligibility; a null passed to
	 * configureButton does not overwrite it.
	 */
	private PurchasedTicket.Eligibility eligibility;
	
	public EligibilityStatusButton(Context context) {
		this(context, null);
	}
	
	public EligibilityStatusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(true);
	}

	/**
	 * Visibility is set to VISIBLE first, so a view hidden by an earlier call reappears unless the
	 * new state hides it again; AVAILABLE, NOT_AVAILABLE and AVAILABLE_RESALE hide it. Styles are
	 * applied per call and never reset, so a state that sets no background or text, such as
	 * THIRD_PARTY_INVENTORY, keeps whatever an earlier state left. The ticket is read for PENDING,
	 * COMPLETE and VOIDED, so it must be non-null for those states.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void configureButton(final PurchasedTicket.Eligibility eligibility, final PurchasedTicket ticket) {
		
		if(eligibility != null) {
			setEligibility(eligibility);
			setVisibility(View.VISIBLE);
			switch(eligibility) {
			case AVAILABLE:
				setVisibility(GONE);
				break;
			case NOT_AVAILABLE:
				setVisibility(View.GONE);
				break;
			case PENDING:								
				setGravity(Gravity.CENTER);
				setTextAppearance(getContext(), R.style.myticket_transfer_complete_text_small);
				// When a name is present, the recipient suffix starts with a newline, which puts
				// it on its own line under the pending label; with no recipient, the label stands
				// alone.
				final String to = getContext().getString(R.string.tm_transfer_pending) + getToRecipientName(getContext(), ticket.getTransferRequest());
				setText(to);
				setBackgroundResource(R.drawable.tm_bg_button_rebrandblue);
				break;
			case ATTEMPT_TO_CANCEL:				
				setBackgroundResource(R.drawable.tm_bg_button_brightred);
				setTextAppearance(getContext(), R.style.myticket_transfer_complete_text_small);
				setText(getContext().getString(R.string.tm_transfer_cancel));
				setGravity(Gravity.CENTER);
				break;
			case COMPLETE:
				setTextAppearance(getContext(), R.style.myticket_eligibility_button_text_dark);
				final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getContext().getString(R.string.tm_transfer_complete));
				// completeLength marks where the label ends, so only the appended recipient text
				// is shrunk to 75%. For example, a 10-character label followed by a 15-character
				// suffix gets the span over 10 to 25. With no recipient, the span is empty.
				final int completeLength = spannableStringBuilder.length();			
				spannableStringBuilder.append(getToRecipientName(getContext(), ticket.getTransferRequest()));	
				spannableStringBuilder.setSpan(new RelativeSizeSpan(.75f), completeLength, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Two lines let the label and the newline-started recipient line show together.
				setMaxLines(2);
				setHorizontallyScrolling(true);
				setText(spannableStringBuilder);
				break;
			case AVAILABLE_RESALE:
				setVisibility(View.GONE);
				break;
			case WAITING_LISTED_FOR_SALE:
				setGravity(Gravity.CENTER);
				setBackgroundResource(R.drawable.tm_bg_button_rebrandblue);
				setTextAppearance(getContext(), R.style.myticket_transfer_complete_text_small);
				setText(getContext().getString(R.string.tm_ticket_will_be_listed));
				break;
			case WAITING_EDIT_LISTED_FOR_SALE:
				setGravity(Gravity.CENTER);
				setBackgroundResource(R.drawable.tm_bg_button_rebrandblue);
				setTextAppearance(getContext(), R.style.myticket_transfer_complete_text_small);
				setText(getContext().getString(R.string.tm_ticket_will_be_updated_soon));
				break;
			case PENDING_SOLD:
				setTextAppearance(getContext(), R.style.myticket_eligibility_button_text_dark);
				setText(getContext().getString(R.string.tm_ticket_sale_pending));
				break;
			case PENDING_CANCELED:
				setTextAppearance(getContext(), R.style.myticket_eligibility_button_text_dark);
				setText(getContext().getString(R.string.tm_ticket_will_be_removed));
				break;
			case SOLD:
				setTextAppearance(getContext(), R.style.myticket_eligibility_button_text_dark);
				setText(getContext().getString(R.string.tm_ticket_resale_sold));
				break;
			case LISTED_FOR_SALE:			
				setGravity(Gravity.CENTER);
				setBackgroundResource(R.drawable.tm_bg_button_rebrandblue);
				setTextAppearance(getContext(), R.style.myticket_transfer_complete_text_small);				
				setText(getContext().getString(R.string.tm_ticket_resale_listed_for_sale));
				break;
			case REMOVE_RESALE:			
				setGravity(Gravity.CENTER);
				setBackgroundResource(R.drawable.tm_bg_button_brightred);
				setTextAppearance(getContext(), R.style.myticket_transfer_complete_text_small);				
				setText(getContext().getString(R.string.tm_ticket_resale_remove_sale));
				break;
			case EDIT_RESALE:			
				setGravity(Gravity.CENTER);
				setBackgroundResource(R.drawable.tm_bg_button_rebrandblue);
				setTextAppearance(getContext(), R.style.myticket_transfer_complete_text_small);				
				setText(getContext().getString(R.string.tm_ticket_resale_edit_payout));
				break;
			case THIRD_PARTY_INVENTORY:
				setGravity(Gravity.CENTER);
				break;
			case VOIDED:
				setTextAppearance(getContext(), R.style.myticket_eligibility_button_text_dark);				
				// Formats ticket.getVoidedDate() with the shared formatter and passes it to the
				// string resource as its argument.
				setText(getContext().getString(R.string.tm_ticket_voided_date, Utils.getMonthDayYearFormatter().format(ticket.getVoidedDate())));
				break;
			}
		} else {
			// A null state hides the button and leaves the stored eligibility unchanged.
			setVisibility(View.GONE);
		}
	}
	
	/**
	 * Joins the recipient's first and last names, skipping empty parts and adding a space only
	 * when both are present. A non-empty name is wrapped in the tm_transfer_to resource and
	 * prefixed with a newline. A null transfer, a null recipient or two empty names give an empty
	 * string, so callers can append the result unconditionally.
	 */
	public static String getToRecipientName(final Context context, final TicketTransfer ticketTransfer) {
		final StringBuilder recipientName = new StringBuilder();
		final Recipient recipient;  
		// Assigning inside the condition lets the null check on the transfer short-circuit before
		// getRecipient is called.
		if(ticketTransfer != null && (recipient = ticketTransfer.getRecipient()) != null) {
			if(!TmUtil.isEmpty(recipient.getFname())) {
				recipientName.append(recipient.getFname());
			}
			if(!TmUtil.isEmpty(recipient.getLname())) {
				if(recipientName.length() > 0) {
					recipientName.append(' ');
				}
				recipientName.append(recipient.getLname());
			}
		}

		if(recipientName.length() > 0) {
			final String to = context.getString(R.string.tm_transfer_to, recipientName.toString());
			return "\n" + to;
		}
		return recipientName.toString();
	}

	public PurchasedTicket.Eligibility getEligibility() {
		return eligibility;
	}

	public void setEligibility(PurchasedTicket.Eligibility eligibility) {
		this.eligibility = eligibility;
	}

    /**
     * Sets the text of the given view with the icon drawn in front of it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setLeftDrawableIcon(TextView tv, int iconResourceId, String text, boolean condensed) {  	
        // A non-positive resource id leaves the view's text untouched. The leading space is a
        // placeholder character at index 0 that the icon spans are attached to.
        if(iconResourceId > 0) {	    	
            final SpannableStringBuilder sb = new SpannableStringBuilder(" " + text);
	        
			// Apply a condensed text style.
		    if(condensed) {
	    		// On API 15 and below, the condensed look is a horizontal scale read from the
	    		// text_scale_condensed dimension, covering from after the placeholder to one
	    		// before the end. Newer versions use the sans-serif-condensed family instead.
	    		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			        TypedValue ratioValue = new TypedValue();
			        getContext().getResources().getValue(R.dimen.text_scale_condensed, ratioValue, true);
	    		    sb.setSpan(new ScaleXSpan(ratioValue.getFloat()), 1, sb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	    	
	            } else {
	    		    sb.setSpan(new TypefaceSpan("sans-serif-condensed"), 0, sb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            }
		    }
	        final Resources res = getContext().getResources();
			final Drawable desiredDrawable = res.getDrawable(iconResourceId);
			// Copies the state of the view's background so a stateful drawable matches it, which
			// requires tv to have a background.
			desiredDrawable.setState(tv.getBackground().getState());
			// The box is as wide as the text size and runs vertically from -4 to the text size.
			desiredDrawable.setBounds(0, -4, (int)tv.getTextSize(), (int)tv.getTextSize());		
			final DrawableSpan typeSpan = new DrawableSpan(desiredDrawable, 1, 8);
	        
			sb.setSpan(typeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A SubscriptSpan on the same placeholder character lowers the icon relative to the
			// text baseline.
			sb.setSpan(new SubscriptSpan(), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        tv.setText(sb);
        }
    } 
}
