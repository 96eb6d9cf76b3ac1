/*
 * Shows the no-tickets screen for the current checkout event, with a custom action bar whose title
 * is the event name and whose subtitle combines date and venue. initUI installs the custom bar
 * view and then setActionBar reads it back, so that order matters. Every menu item acts as back.
 * Tracking parameters come from CheckoutFactory's event when one is set.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;

public class TmNoTicketsActivity extends TmAbstractActivity {


	private Button					mBackButton;

	@Override
	public void onCreated(Bundle savedInstanceState) {

		setContentView(R.layout.tm_activity_no_tickets_found);

		setToolbar(findViewById(R.id.tool_bar));
		setCustomActionBarView();
		initUI();

	}// end onCreated()

	/**
	 * The custom view must be set before setActionBar runs, because it reads the view back through
	 * getCustomView.
	 */
	private void initUI() {
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		final LayoutInflater inflater = getLayoutInflater();
		final View customActionBarView = inflater.inflate(R.layout.tm_action_bar, null);

		getSupportActionBar().setCustomView(customActionBarView);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		setActionBar();

	}// end init UI()

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every options item, including the home/up arrow, is treated as back.
		onBackPressed();

		return true;
	}// end onOptionsItemSelected

	@Override
	protected TrackerParams getTrackerParams() {

		TrackerParams trackerParams = new TrackerParams();

		Event event = CheckoutFactory.getEvent();

		if (event != null) {

			trackerParams.setEventParam(event);
			trackerParams.setVenueParam(event.getVenue());
			trackerParams.setArtistParam(event.getHeadlinerArtist());
		}// end if

		return trackerParams;
	}// end getTrackerParams

	private void setActionBar() {

		final View customView = getSupportActionBar().getCustomView();

		if (customView != null) {
			final TextView tvArtist = (TextView) customView.findViewById(R.id.title);
			final TextView tvEvent = (TextView) customView.findViewById(R.id.subtitle);
			final Event event = CheckoutFactory.getEvent();

			if (event != null) {
				tvArtist.setText(event.getTitle());

				String date;
				// All-day events show only the day, month and year of the start date; other events
				// use DateFormatter's event format.
				if (!event.isAllDayEvent()) {
					date = "" + DateFormatter.getFormattedDate(event);
				}
				else {
					date = "" + Utils.getDayMonthYearDateFormatter().format(event.getStartDate());
				}

				String subtext = "";
				// The subtitle starts with the date; a non-empty venue name is appended after a
				// dash, so date D and venue V give D - V, and an empty name leaves just D.
				if (event.getStartDate() != null || !date.isEmpty()) {
					subtext = "" + date;
				}

				// The subtitle is only written and made visible when the event has a venue; with
				// no venue the subtitle view keeps its layout state.
				if (event.getVenue() != null) {
					String text = event.getVenue().getVenueName();

					if (text != null && !text.isEmpty()) {
						subtext = subtext + " - " + text;
					}// end if

					if (!subtext.isEmpty()) {
						tvEvent.setText(subtext);
						tvEvent.setVisibility(View.VISIBLE);
					}
				}

			}// end if
		}// end if
	}// end setActionBar()


	@Override
	protected void cancelRequest() {

	}// end cancelRequest()
}// end class
