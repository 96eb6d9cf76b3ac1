/*
 * Shows an add-to-calendar or remove-from-calendar prompt for an event read from intent extras.
 * Although it extends AlertDialog, it builds a second AlertDialog in the constructor and forwards
 * show and dismiss-listener registration to that inner dialog. The constructor reads the extras,
 * fills the inner dialog's message from the event date, then sets its custom title and buttons
 * according to whether the event is already in the calendar. The positive button hands the event
 * to ToolkitHelper to add or remove it, and an add also reports to the tracker and the event
 * logger.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.tracking.AddEventToCalendarParams;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.mobile.android.library.R;

import java.text.SimpleDateFormat;

public class AddToCalendarDialog extends AlertDialog {

	/**
	 * The dialog that is actually displayed; it stays null when the constructor gets a null
	 * intent, and then show and setOnDismissListener do nothing.
	 */
	private AlertDialog dialog;
	private Event event;
	private String eventAddress;
	/**
	 * Read from the BUNDLE_KEY_EVENT_EXISTS extra, defaulting to false, and decides between the
	 * remove and add buttons.
	 */
	private boolean eventExistsInCalendar = false;
	
	private SharedParams sharedParams;

	public static final String BUNDLE_KEY_EVENT = "BUNDLE_KEY_EVENT";

	/**
	 * This constructor takes an Intent as a parameter, it gets the event and its address from the intent
	 * @param context
	 * @param intent
	 */
	public AddToCalendarDialog(Activity context, Intent intent, SharedParams sharedParams) {
		super(context, R.attr.tmAlertDialog);
		this.sharedParams = sharedParams;
		if (intent != null) {
			event = (Event) intent.getSerializableExtra(BUNDLE_KEY_EVENT);
			eventAddress = intent.getStringExtra("BUNDLE_KEY_ADDRESS");
			eventExistsInCalendar = intent.getBooleanExtra("BUNDLE_KEY_EVENT_EXISTS", false);
			// The inner dialog must exist before the two customize calls below, since both write
			// into it.
			dialog = new AlertDialog.Builder(context, R.style.rebrand_DialogTheme).create();
			customizeMessage();
			customizeTitleAndDismissButton();
			dialog.setCancelable(true);

			// Cancel is set here when start and end dates both exist;
			// customizeTitleAndDismissButton covers a missing start date by setting the same
			// negative slot itself.
			if (event != null && event.getStartDate() != null && event.getEndDate() != null) {
				OnClickListener mAddListener = new OnClickListener() {

					/** {@inheritDoc} */
					public void onClick(final DialogInterface dialog, final int whichButton) {
						dialog.dismiss();
					}
				};
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getResources().getString(R.string.tm_dialog_box_cancel_text), mAddListener);
			}
		}
	}
	
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if (dialog != null) {
			dialog.setOnDismissListener(listener);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void show() {
		if (dialog != null) {
			dialog.show();
		}

	}

	/**
	 * Customizes this dialogs message
	 */
	private void customizeMessage() {		
		if (event != null && event.getStartDate() != null) {
			// The pattern gives weekday, month, day and year, then a literal @ and a 12-hour time
			// with an AM/PM marker, in the device's default locale because none is passed.
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d, yyyy @ h:mma");
			String date = dateFormat.format(event.getStartDate());
			
			String localeText = getContext().getResources().getString(R.string.tm_event_date);
			String lineSeparater = System.getProperty("line.separator");
			String text2 = localeText + lineSeparater;
			// The message is the localized label, a line separator, then the formatted date; with
			// a 4-character label and a 1-character separator, text2 has length 5 and the date
			// starts at index 5.
			String textString =  text2+ date;
			SpannableString spannableString = new SpannableString(textString);
			
			  // change text start and end color
	        int start_title = 0;
	        int end_title =  localeText.length();
	        //change size 
	        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.tm_rebrand_dark_grey)), start_title, end_title, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        // The 15 dip size and the bold span below also cover the separator, while the dark
	        // grey colour stops at the end of the label.
	        spannableString.setSpan(new AbsoluteSizeSpan(15, true), start_title, text2.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //make bold
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start_title, text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// change text start and end color for date time
	        String stringToSearch = spannableString.toString();
	        // indexOf returns the first match, which is the date's start unless the label itself
	        // contains the same text.
	        int start_date = stringToSearch.indexOf(date);
		    int end_date =  start_date + date.length();
	        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.tm_rebrand_body_secondary_grey )), start_date, end_date, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new AbsoluteSizeSpan(15, true), start_date, end_date, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			dialog.setMessage(spannableString);
        } else if(event != null && event.getEventDateText() != null) {
        	dialog.setMessage(event.getEventDateText());   	 
        }
        else {  
        	dialog.setMessage(getContext().getString(R.string.tm_unalbe_add_to_calendar));
        }
    }




	/**
	 * this method ensures that the date/time information from the event is not null and
	 * then adds either a remove or an add button based on whether the event already exists in the device calendar.
	 * If date/time is not available, it only allows for canceling the dialog.
	 */
	private void customizeTitleAndDismissButton() {

		// Each branch that has a start date replaces the title with the add_to_cal_title layout,
		// showing the action in alertTitle and the event title beneath it.
		if (event != null && event.getStartDate() != null) {

			if (eventExistsInCalendar) {

				OnClickListener addListener = new OnClickListener() {

				/** {@inheritDoc} */
				public void onClick(final DialogInterface dialog, final int whichButton) {
						ToolkitHelper.removeEventFromCalendar(getContext(), event);
					}
				};
				String titleText = getContext().getResources().getString(R.string.tm_remove_from_calendar);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getResources().getString(R.string.tm_menu_label_remove), addListener);
				LinearLayout alertTitleLayout = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.add_to_cal_title, null);
				TextView alertTitle = (TextView) alertTitleLayout.findViewById(R.id.alertTitle);
				TextView eventTitle = (TextView) alertTitleLayout.findViewById(R.id.event_title);

				alertTitle.setText(titleText);
				eventTitle.setText(event.getTitle());

				dialog.setCustomTitle(alertTitleLayout);
			}

			else {
				OnClickListener addListener = new OnClickListener() {

					/** {@inheritDoc} */
					public void onClick(final DialogInterface dialog, final int whichButton) {
						// Only the add path reports: the tracker call is skipped when no tracker
						// is set, while logEvent is called without any such check.
						if (event != null) {

							ToolkitHelper.addEventToCalendar(getContext(), event, eventAddress, false);

							Tracker tracker = SharedToolkit.getTracker();
							if (tracker != null) {
								// getStartDate is not null-checked here because this listener is
								// only built when the start date was present.
								tracker.trackAddToCalender(event.getShortTitle(), event.getStartDate().toString());
							}

							SharedToolkit.getEventTracker().logEvent(new AddEventToCalendarParams(sharedParams));


						}
					}
				};

                String titleText = getContext().getResources().getString(R.string.tm_add_to_calendar);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getResources().getString(R.string.tm_menu_label_add), addListener);

                LinearLayout alertTitleLayout = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.add_to_cal_title, null);
                TextView alertTitle = (TextView) alertTitleLayout.findViewById(R.id.alertTitle);
                TextView eventTitle = (TextView) alertTitleLayout.findViewById(R.id.event_title);

                alertTitle.setText(titleText);
                eventTitle.setText(event.getTitle());

                dialog.setCustomTitle(alertTitleLayout);
            }
        }

		else {

			// With no start date there is nothing to add or remove, so only a cancel button is
			// offered.
			OnClickListener mAddListener = new OnClickListener() {

				/** {@inheritDoc} */
				public void onClick(final DialogInterface dialog, final int whichButton) {
					dialog.dismiss();
				}
			};
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getResources().getString(R.string.tm_dialog_box_cancel_text), mAddListener);
		}
	}
}
