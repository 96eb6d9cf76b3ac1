/*
 * Drives a venue detail screen: it inflates a data-bound layout, fills it from the Venue held in
 * the package-visible field, and handles taps on call, directions, upcoming events, favorite and
 * the expandable info block. The host sets venue, calls onCreateView (which runs updateUI),
 * forwards onStart, onStop and onRequestPermissionsResult, and finally calls onDestroy, which
 * drops activity and binding. Favorite state lives in isFavorite: a remote lookup sets it, a tap
 * flips it at once and writes the local store, and a failed remote write flips it back. onStart
 * begins a Firebase App Indexing view action that onStop ends.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.VenueFavoritedParams;
import com.dranotix.android.shared.util.FavoritesUtil;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.VenueUpcomingEventsActivity;
import com.dranotix.mobile.android.library.databinding.DetailVenueBinding;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.tracking.FirebaseIndexingUtil;
import com.dranotix.mobile.android.library.ui.adapter.DialogSelectItemsAdapter;
import com.dranotix.mobile.android.library.util.GoogleAdWordsUtils;

import java.text.DecimalFormat;

import timber.log.Timber;

/**
 * One listener serves every button registered in initWidgets; onClick tells the sources apart by
 * comparing the clicked view's identity with the binding's views.
 */
public class VenueDetailDelegate implements View.OnClickListener {

    private static final String TAG = "VDP App Indexing";
    /**
     * Format string whose single %s is filled with the package name in
     * startFirebaseAppIndexVenueView to build the app URI.
     */
    private static final String appURIFormat = "android-app://%s/ticketmaster/venue/";     // App URI
    /**
     * Static and reassigned each time indexing starts, so it is shared by all instances and holds
     * the URI built most recently.
     */
    private static Uri BASE_APP_URI;
    /**
     * Web counterpart passed together with BASE_APP_URI when the view action is built.
     */
    private static final Uri BASE_WEB_URI = Uri.parse("http://m.venues.example/venue/"); // Web URL

    private Activity activity;
    private DetailVenueBinding binding;

    /**
     * Package-visible so the host can assign it before onCreateView; updateUI does nothing while
     * it is null, but the click handlers dereference it without a check.
     */
    Venue venue;

    // Distance units
    private String mDistanceUnitLabel;
    /**
     * Meters per display unit, read from a fraction resource in initView; distances in meters are
     * divided by it, and the default of 1 leaves them in meters until then.
     */
    private double mDisplayUnitDivisor = 1;

    /**
     * Reset to false on every updateUI and then overwritten by the asynchronous lookup, so the
     * button can briefly show "not favorite" for a favorited venue.
     */
    private boolean isFavorite = false;

    /**
     * Read only by GoogleAdWordsUtils.hasAwtrc to decide whether the compliance notice is shown;
     * it stays null when the no-argument constructor is used.
     */
    private Intent intent;

    /**
     * Built in startFirebaseAppIndexVenueView and reused by endFirebaseAppIndexVenueView so start
     * and end refer to the same action.
     */
    private Action venueViewAction = null;
    /**
     * Set to true once a view action has started and never reset here, so onStart indexes at most
     * once per instance.
     */
    private boolean hasIndexed;

    /**
     * Collapsed line count of the details text; also the threshold below which the expand caret is
     * removed.
     */
    private static final int MIN_DETAILS_LINES = 5;
    /**
     * Doubles as the "expanded" marker: onClick treats a max-lines value equal to this as expanded
     * and anything lower as collapsed.
     */
    private static final int MAX_DETAILS_LINES = 1000;

    /**
     * Both handlers are created once and reused; each cancels its own pending request before
     * starting another.
     */
    private final IsFavoriteHandler isFavoriteHandler = new IsFavoriteHandler();
    private final VenueFavoriteHandler venueFavoriteHandler = new VenueFavoriteHandler();

    public VenueDetailDelegate() {

    }

    public VenueDetailDelegate(Intent intent) {
        this.intent = intent;
    }

    /**
     * The activity is stored before initView runs because initView and updateUI read strings,
     * resources and preferences through it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Activity activity) {
        this.activity = activity;
        return initView(inflater, container);
    }

    /**
     * Can be called again after venue changes: the details text is cleared before the section
     * builders append to it, and the favorite lookup is restarted.
     */
    public void updateUI() {
        if (venue == null
                || activity == null
                || activity.isFinishing()) {
            return;
        }

        // The lookup runs only for a non-blank id; otherwise the button keeps the "not favorite"
        // state set just above.
        isFavorite = false;
        if (!isEmpty(venue.getId())) {
            isFavoriteHandler.start(venue);
        }

        //set venue name
        if (!isEmpty(venue.getVenueName())) {
            binding.venueSummaryLayout.venuesummaryName.setText(venue.getVenueName());
        }

        // Add google compliance Text View
        if (GoogleAdWordsUtils.hasAwtrc(intent)) {
            // Only ever made visible here; a later updateUI without the marker leaves it as it
            // was.
            binding.googleComplianceNoticeVenueDetail.setVisibility(View.VISIBLE);
        }

        // Add the street address
        binding.venueSummaryLayout.streetAddressTextView.setText(venue.getStreet());

        // Add the state, city, zip
        binding.venueSummaryLayout.cityStateZipTextView.setText(venue.getFormattedCityStateZip());

        binding.venueSummaryLayout.phoneTextView.setText(ToolkitHelper.getFormattedVenuePhoneToDisplay(activity, venue));

        // The same formatted phone decides the call button, and showDistanceToVenue checks it
        // again, so a venue without a phone shows no call button.
        if (TmUtil.isEmpty(ToolkitHelper.getFormattedVenuePhoneToDisplay(activity, venue))) {
            binding.venueSummaryLayout.callBtn.setVisibility(View.GONE);
        } else {
            binding.venueSummaryLayout.callBtn.setVisibility(View.VISIBLE);
        }

        showDistanceToVenue();

        // Clearing is required because the add methods append; without it a second updateUI would
        // duplicate every section.
        binding.venueSummaryLayout.venuedetailBtnCallText.setText("");
        binding.venueSummaryCardLayout.venueDetailsText.setText("");

        // Order matters: each later section gets whether anything was written before it, so it can
        // insert a separating newline only when there is a previous section.
        boolean hasParkingOrTransportationInfo = addParkingAndTransportationInformation();
        boolean hasBoxOfficeInfo = addBoxOfficeInformation(hasParkingOrTransportationInfo);
        boolean hasAccessibilityInfo = addAccessibilityInformation(hasParkingOrTransportationInfo || hasBoxOfficeInfo);

        if (hasParkingOrTransportationInfo || hasBoxOfficeInfo || hasAccessibilityInfo) {
            binding.venueSummaryCardLayout.venueInfoLayout.setVisibility(View.VISIBLE);
            // After 500 ms the text has been laid out and getLineCount is meaningful; content of 5
            // lines or fewer loses its caret and click so it can't be expanded. The binding null
            // check covers onDestroy running during the delay.
            binding.venueSummaryCardLayout.venueDetailsText.postDelayed(() -> {
                if (binding != null && binding.venueSummaryCardLayout.venueDetailsText.getLineCount() <= MIN_DETAILS_LINES) {
                    binding.venueSummaryCardLayout.artistDetailMoreText.setImageDrawable(null);
                    binding.venueSummaryCardLayout.venueInfoLayout.setClickable(false);
                }
            }, 500);
        } else {
            binding.venueSummaryCardLayout.venueInfoLayout.setVisibility(View.GONE);
        }
    }

    public void onStart() {
        // Indexing starts only once, only while the activity is alive, and only if the preference
        // has not disabled it; an invalid-argument exception from updating the indexable skips
        // starting the view action.
        if (!hasIndexed && activity != null && !activity.isFinishing() && venue != null && !AppPreference.isDisableGoogleAppIndexingApi(activity)) {
            try {
                FirebaseIndexingUtil.updateVenueIndexable(venue);
                startFirebaseAppIndexVenueView();
            } catch (FirebaseAppIndexingInvalidArgumentException firebaseAppIndexingInvalidArgumentException) {
                Timber.e(firebaseAppIndexingInvalidArgumentException, "FirebaseAppIndexingInvalidArgumentException");
            }
        }
    }

    public void onStop() {
        // Ends the view action only if one was started, keeping start and end paired.
        if (hasIndexed) {
            endFirebaseAppIndexVenueView();
        }
    }

    public void onDestroy() {
        // Dropping these lets the delayed line-count check and the favorite failure path see that
        // the view is gone; the favorite lookup is cancelled separately through cancelRequests.
        activity = null;
        binding = null;
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        Tracker tracker = SharedToolkit.getTracker();
        // Handles only the phone-call request, and only when results are present, since Android
        // delivers an empty array when the request is interrupted. A grant places the call right
        // away; a denial shows a snackbar on the root view.
        if (requestCode == PermissionUtil.TM_PERMISSION_REQUEST_PHONE_CALL && grantResults.length > 0) {
            // Checking whether user granted the permission or not.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (tracker != null) {
                    tracker.androidMPermissionGranted("CALL_PHONE");
                }
                callVenue();
            } else {
                PermissionUtil.showPhoneCallDeniedSnackBar(activity, binding.getRoot());
                if (tracker != null) {
                    tracker.androidMPermissionDenied("CALL_PHONE");
                }
            }
        }
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {
        // An existing binding is reused, but listeners, units and content are applied again on
        // every call.
        if (null == binding) {
            binding = DataBindingUtil.inflate(inflater, R.layout.detail_venue, container, false);
        }
        initWidgets();
        mDistanceUnitLabel = activity.getString(R.string.tm_search_result_distance_unit);
        // getFraction multiplies the stored fraction by the base of 100, so a resource written as
        // "N%" yields N; with a hypothetical "1000%", 5000 m would display as 5.
        mDisplayUnitDivisor = activity.getResources().getFraction(R.fraction.tm_meters_per_distance_unit, 100, 100);

        // Runs after the unit label and divisor are set because showDistanceToVenue divides by the
        // divisor and appends the label.
        updateUI();

        return binding.getRoot();
    }

    private void initWidgets() {
        // Direction button listener
        binding.venueSummaryLayout.directionsBtn.setOnClickListener(this);

        // Call button listener
        binding.venueSummaryLayout.callBtn.setOnClickListener(this);

        // Every control routes to onClick; the upcoming-events button is also forced visible and
        // restyled each time this runs.
        binding.upcomingEventBtn.setOnClickListener(this);
        binding.upcomingEventBtn.setVisibility(View.VISIBLE);
        binding.upcomingEventBtn.setTextAppearance(activity, R.style.TextAppearance_Style_REBRAND_Header1);
        binding.upcomingEventBtn.setText(activity.getString(R.string.tm_upcoming_concerts_btn_text_lower_Case));

        binding.venueSummaryCardLayout.venueInfoLayout.setOnClickListener(this);
        binding.venueSummaryLayout.favoritesButton.setOnClickListener(this);
    }

    private void updateFailFavorite() {
        // Reverts one optimistic toggle by flipping the flag, so it must run exactly once per
        // failed toggle to land on the pre-tap value.
        isFavorite = !isFavorite;
    }

    private void callVenue() {
        // With the override preference and several service numbers the user picks a number from a
        // dialog; otherwise the venue's own phone is called.
        if (AppPreference.overrideVenuePhoneNumbers(activity) && ToolkitHelper.hasMultipleCustomerServiceNumbers(activity)) {
            Dialog dialog = showPhoneNumbersDialog();
            dialog.show();
        } else {
            ToolkitHelper.call(activity, ToolkitHelper.getVenuePhoneToDisplay(activity, venue));
        }
    }

    private Dialog showPhoneNumbersDialog() {

        // Builds the dialog without showing it; callVenue shows it.
        final Dialog dialog = new Dialog(activity);
        LayoutInflater inflater=LayoutInflater.from(activity);
        View dialogLayout=inflater.inflate(R.layout.list_items_dialog,null);
        ListView listView = (ListView) dialogLayout.findViewById(R.id.select_dialog_listview);
        // Rows are the region names; a tap maps the row position to its region and looks that
        // region up in the region-to-number map.
        DialogSelectItemsAdapter adapter = new DialogSelectItemsAdapter(activity, AppPreference.getCustomerServiceRegions(activity));
        listView.setAdapter(adapter);
        dialog.setContentView(dialogLayout);
        dialog.setTitle(activity.getResources().getString(R.string.tm_select_click_2_call_phone));
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Regions are re-read on every tap, so an empty list ignores the tap and leaves the
            // dialog open; for example, position 1 dials the number stored for the second region.
            if (position > -1 && !TmUtil.isEmpty(AppPreference.getCustomerServiceRegions(activity))) {
                ToolkitHelper.dial(activity, AppPreference.getCustomerServiceNumberRegions(activity).get(AppPreference.getCustomerServiceRegions(activity).get(position)));
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private void updateFavoriteButtonStatus() {

        // Reflects isFavorite only, so callers update the flag before calling this.
        if (isFavorite) {
            binding.venueSummaryLayout.favoritesButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.tm_button_favorites_on));
        } else {
            binding.venueSummaryLayout.favoritesButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.tm_button_favorites));
        }
    }

    @Override
    public void onClick(View view) {

        if (view == binding.venueSummaryLayout.callBtn) {
            // Action: Call
            if (PermissionUtil.hasPhoneCallPermission()) {
                // Without permission a request is made; the result comes back through
                // onRequestPermissionsResult, which calls callVenue on a grant. The cast requires
                // the host to be an AppCompatActivity.
                callVenue();
            } else {
                PermissionUtil.requestCallPhonePermission((AppCompatActivity)activity);
            }
        } else if (view == binding.venueSummaryLayout.directionsBtn) {
            // Open directions to the venue
            Timber.d("getting venue directions:" + venue.getLatitude() + ", " + venue.getLongitude());

            // Coordinates are only logged; directions are requested by formatted address.
            String fullAddress = venue.getFormattedAddress();
            ToolkitHelper.directions(activity, fullAddress);
        } else if (view == binding.upcomingEventBtn) {
            Bundle extras = new Bundle();
            // The whole Venue is passed as a Serializable under the "VENUE_ID" key, not just its
            // id.
            extras.putSerializable("VENUE_ID", venue);
            Intent intent = VenueUpcomingEventsActivity.prepareActivityIntent(activity);
            intent.putExtras(extras);
            activity.startActivity(intent);
        } else if (view == binding.venueSummaryLayout.favoritesButton) {
            favoriteClicked();
        } else if (view == binding.venueSummaryCardLayout.venueInfoLayout) {
            // Expands when max lines is below 1000 and collapses back to 5 when it equals 1000.
            // getMaxLines exists only from API level 16, so on older platforms the
            // NoSuchMethodError is swallowed and the tap does nothing.
            try {
                // Toggle between expanded and collapsed venue details
                if (binding.venueSummaryCardLayout.venueDetailsText.getMaxLines() < MAX_DETAILS_LINES) {
                    binding.venueSummaryCardLayout.venueDetailsText.setMaxLines(MAX_DETAILS_LINES);
                    binding.venueSummaryCardLayout.artistDetailMoreText.setImageDrawable(activity.getResources().getDrawable(R.drawable.up_caret));
                } else if (binding.venueSummaryCardLayout.venueDetailsText.getMaxLines() == MAX_DETAILS_LINES) {
                    binding.venueSummaryCardLayout.venueDetailsText.setMaxLines(MIN_DETAILS_LINES);
                    binding.venueSummaryCardLayout.artistDetailMoreText.setImageDrawable(activity.getResources().getDrawable(R.drawable.down_caret));
                }
            } catch (NoSuchMethodError nsme) {
            }
        }
    }

    private SpannableString getParkingHeader(){
        // The trailing newline is inside the span, so the whole header line is styled and the
        // parking text starts on the next line.
        SpannableString parkingTitle = new SpannableString(activity.getString(R.string.tm_parking_btn_text) + "\n");
        parkingTitle.setSpan(
                new TextAppearanceSpan(activity, R.style.TextAppearance_Style_REBRAND_Header1),
                0,
                parkingTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return parkingTitle;
    }

    private SpannableString getParkingText(){
        // getTrimmed turns blank input into an empty string, so the constructor never gets null.
        SpannableString parkingText = new SpannableString(getTrimmed(venue.getParkingInfo()));
        return parkingText;
    }

    private SpannableString getTransportationText(){
        // Appended right after the parking text with no separator between the two.
        SpannableString transportationText = new SpannableString(getTrimmed(venue.getTransportationInfo()));
        return transportationText;
    }


    private SpannableString getBoxOfficeHeader(){
        StringBuilder boxOfficeInfo = new StringBuilder();
        // The newline comes first, so the header sits on its own line below the previous content
        // and ends without a newline; the blocks that follow start with their own.
        boxOfficeInfo.append("\n")
                .append(activity.getString(R.string.tm_boxoffice_title));

        SpannableString boxOfficeTitle = new SpannableString(boxOfficeInfo.toString());
        boxOfficeTitle.setSpan(new TextAppearanceSpan(activity, R.style.TextAppearance_Style_REBRAND_Header1), 0, boxOfficeTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return boxOfficeTitle;
    }

    private SpannableString getBoxOfficeGeneralInfo(){
        String generalInfoText = getTrimmed(venue.getGeneralInfo());
        String directionInfoText = getTrimmed(venue.getDirectionInfo());
        String generalInfoTitleText = activity.getString(R.string.tm_boxoffice_general_info_text);

        // Layout is newline, title, newline, general info, newline, directions; a blank field
        // still leaves its empty line.
        SpannableString generalInfo = new SpannableString("\n" + generalInfoTitleText + "\n" + generalInfoText + "\n" + directionInfoText);
        // The span skips the leading newline: for a 4-character title it covers indices 1 to 5,
        // exactly the title.
        generalInfo.setSpan(
                new TextAppearanceSpan(activity, R.style.TextAppearance_Style_REBRAND_Subheader1),
                1, generalInfoTitleText.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return generalInfo;
    }

    private SpannableString getBoxOfficeMiscInfo(){
        String miscInfoText = getTrimmed(venue.getMiscInfo());
        String miscInfoTitleText = activity.getString(R.string.tm_boxoffice_misc_info_text);

        // No leading newline here; addBoxOfficeInformation inserts the spacing before it. The span
        // covers only the title, from 0 to its length.
        SpannableString miscInfo = new SpannableString( miscInfoTitleText + "\n" + miscInfoText );
        miscInfo.setSpan(
                new TextAppearanceSpan(activity, R.style.TextAppearance_Style_REBRAND_Subheader1),
                0, miscInfoTitleText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return miscInfo;
    }

    private SpannableString getAccessibilityTitle(){
        StringBuilder accessibilityTitleBuilder = new StringBuilder();
        // Newlines on both sides put the title on its own line, and the span covers the whole
        // string.
        accessibilityTitleBuilder.append("\n")
                .append(activity.getString(R.string.tm_accessibility_title))
                .append("\n");
        SpannableString accessibilityTitle = new SpannableString(accessibilityTitleBuilder.toString());
        accessibilityTitle.setSpan(new TextAppearanceSpan(activity, R.style.TextAppearance_Style_REBRAND_Header1), 0, accessibilityTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return accessibilityTitle;
    }

    private SpannableString getAccessibilityInfo(){
        SpannableString accessibilityInfo = new SpannableString(getTrimmed(venue.getAccessibilityInfo()));
        return accessibilityInfo;
    }

    private boolean addParkingAndTransportationInformation(){
        // The header is written once if either field exists; the return value tells later sections
        // a section came before them.
        boolean hasParkingInfo = !isEmpty(venue.getParkingInfo());
        boolean hasTransportationInfo = !isEmpty(venue.getTransportationInfo());

        boolean hasParkingOrTransportationInfo = hasParkingInfo || hasTransportationInfo;
        if (hasParkingOrTransportationInfo) {
            binding.venueSummaryCardLayout.venueDetailsText.append(getParkingHeader());
        }

        if (hasParkingInfo) {
            binding.venueSummaryCardLayout.venueDetailsText.append(getParkingText());
        }
        if (hasTransportationInfo) {
            binding.venueSummaryCardLayout.venueDetailsText.append(getTransportationText());
        }
        return hasParkingOrTransportationInfo;
    }

    /**
     * The flag is auto-unboxed, so it must not be null. With general and misc info: header,
     * general block, then three newlines (two blank lines) before the misc title. With only misc
     * and a previous section: newline, header, newline, newline, misc title.
     */
    private boolean addBoxOfficeInformation(Boolean hasTransportationOrParking) {
        boolean hasMiscInfo = !isEmpty(venue.getMiscInfo());
        boolean hasGeneralInfo = !isEmpty(venue.getGeneralInfo());
        boolean hasDirectionInfo = !isEmpty(venue.getDirectionInfo());

        boolean hasBoxOfficeInfo = hasMiscInfo
                || hasGeneralInfo
                || hasDirectionInfo;

        if (hasBoxOfficeInfo) {
            //empty border
            if(hasTransportationOrParking) {
                binding.venueSummaryCardLayout.venueDetailsText.append("\n");
            }

            //Box office title
            binding.venueSummaryCardLayout.venueDetailsText.append(getBoxOfficeHeader());
        }

        // Directions alone are enough to append the general block, whose general-info line is then
        // empty.
        if (hasGeneralInfo || hasDirectionInfo) {
            //Add the full box Office information
            binding.venueSummaryCardLayout.venueDetailsText.append(getBoxOfficeGeneralInfo());
        }
        if (hasMiscInfo) {
            if(hasGeneralInfo || hasDirectionInfo) {
                binding.venueSummaryCardLayout.venueDetailsText.append("\n\n");
            } else {
                if(hasTransportationOrParking) {
                    binding.venueSummaryCardLayout.venueDetailsText.append("\n");
                }
            }
            binding.venueSummaryCardLayout.venueDetailsText.append("\n");
            binding.venueSummaryCardLayout.venueDetailsText.append(getBoxOfficeMiscInfo());
        }
        return hasBoxOfficeInfo;
    }

    private boolean addAccessibilityInformation(Boolean hasPrevious){
        boolean hasAccessibilityInfo = !isEmpty(venue.getAccessibilityInfo());

        if(hasAccessibilityInfo) {
            // The extra newline plus the title's own leading newline leave one blank line between
            // sections.
            if (hasPrevious) {
                //empty border
                binding.venueSummaryCardLayout.venueDetailsText.append("\n");
            }
            //accessibility title
            binding.venueSummaryCardLayout.venueDetailsText.append(getAccessibilityTitle());
            binding.venueSummaryCardLayout.venueDetailsText.append(getAccessibilityInfo());
        }
        return hasAccessibilityInfo;
    }

    public void cancelRequests() {
        // Cancels only the favorite lookup; a favorite write already in flight keeps running.
        if (isFavoriteHandler != null) {
            isFavoriteHandler.cancel();
        }
    }

    // Callback for favorite button click
    private void favoriteClicked() {
        // The flip happens before the remote call, and the previous value decides delete or
        // upsert. Tracking fires only when the venue becomes a favorite, and the local store is
        // written at once; a remote failure later reverts both.
        boolean previousIsFavorite = isFavorite;
        isFavorite = !isFavorite;
        // Sync the new favorite state with the service
        venueFavoriteHandler.start(venue, previousIsFavorite);
        updateFavoriteButtonStatus();
        if (isFavorite) {
            trackVenueFavorited();
        }

        storeFavoriteState();
    }

    /**
     * Brings the local favorites store in line with isFavorite.
     */
    private void storeFavoriteState() {
        // Keeps the local store matching isFavorite; VenueFavoriteHandler calls it again after a
        // rollback.
        if (isFavorite) {
            FavoritesUtil.insertFavorite(venue);
        } else {
            FavoritesUtil.removeFavoriteFromPreference(venue);
        }
    }

    private VenueFavoritedParams.Builder buildFavoritedParams() {
        VenueFavoritedParams.Builder builder = new VenueFavoritedParams.Builder();
        builder.venueId(venue.getId());
        builder.venueName(venue.getVenueName());
        builder.venueAddress(venue.getFormattedAddress());
        builder.venueZip(venue.getPostCode());
        // The platform value is fixed to "Native"; the other fields come from the venue.
        builder.appPlaform("Native");

        return builder;
    }

    /**
     * Holds at most one lookup; its answer overwrites isFavorite and the button icon.
     */
    private class IsFavoriteHandler implements DataCallback<Boolean> {

        DataActionHandler handler;

        public void start(Venue venue) {
            // Cancelling first keeps only the newest handle, so repeated updateUI calls don't
            // leave several lookups tracked here.
            if (handler != null) {
                cancel();
            }

            handler = DataServices.isVenueFavorite(venue, this);
        }

        @Override
        public void onSuccess(Boolean result) {
            Timber.d(getClass().getSimpleName() + " isFavoriteHandler.onSuccess()");
            // The Boolean is auto-unboxed, so a null result would throw NullPointerException.
            isFavorite = result;
            updateFavoriteButtonStatus();
        }

        @Override
        public void onFailure(Throwable error) {
            // Only logs, so isFavorite keeps the false value set by updateUI.
            Timber.i("IsFavoriteHandler onFailure:" + error.getMessage());
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.i("IsFavoriteHandler onProgress:" + progress);
        }

        public void onFailure() {
            Timber.d(getClass().getSimpleName() + " SetLocationHandler.onFailure()");

            updateFailFavorite();
        }

        @Override
        public void onFinish() {
            // The handle is cleared once the request ends, so a later cancel has nothing to act
            // on.
            cancel();
        }

        // If there is a currently running task then
        // cancel it. Otherwise no-op
        public void cancel() {
            // Calling it with nothing running only clears the field.
            if (handler != null) {
                handler.cancel();

            }
            handler = null;
        }
    }

    /**
     * Sends the remote write matching a tap and undoes the optimistic toggle when the write fails.
     */
    private class VenueFavoriteHandler implements DataCallback<Boolean> {

        DataActionHandler handler;
        VenueFavoriteHandler venueFavoriteHandler = this;
        public void start(Venue venue, boolean previousIsFavorite) {
            if (handler != null) {
                cancel();
            }

            // A previous value of true means the user just removed the favorite, so the remote
            // entry is deleted; false means it is inserted or updated.
            if (previousIsFavorite) {
                handler = DataServices.deleteVenueFavorite(venue, this);
            } else {
                handler = DataServices.upsertVenueFavorite(venue, this);
            }
        }

        @Override
        public void onSuccess(Boolean result) {
            // Only logs; a false result is not rolled back, only a failure callback is.
            Timber.i("VenueFavoriteHandler onSuccess result =  " + result);
        }

        @Override
        public void onFailure(Throwable error) {
            Timber.i("VenueFavoriteHandler onFailure:" + error.getMessage());
            // Delegates so the rollback lives in a single method.
            onFailure();
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.i("VenueFavoriteHandler onProgress:" + progress);
        }

        public void onFailure() {
            // Flips the flag back and rewrites the local store to match before touching the UI.
            updateFailFavorite();
            storeFavoriteState();

            // The toast and icon need a live activity and binding; after onDestroy the state and
            // store are still reverted, silently.
            if (activity != null && binding != null) {
                Toast.makeText(activity, "Unable to set favorite", Toast.LENGTH_SHORT).show();
                updateFavoriteButtonStatus();
            }
        }

        @Override
        public void onFinish() {
            cancel();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();

            }
            handler = null;
        }

    }

    private void trackVenueFavorited() {
        // The event is logged through the shared event tracker with parameters built from the
        // current venue.
        VenueFavoritedParams params = buildFavoritedParams().build();
        SharedToolkit.getEventTracker().logEvent(params);
    }

    private void showDistanceToVenue() {
        StringBuilder milesAwayBuilder = new StringBuilder();
        // With no market location nothing in the distance view changes, so it keeps whatever it
        // showed before.
        LatLon marketLocation = UserPreference.getMarketLocation(activity);

        if (marketLocation != null) {
            double distance = ToolkitHelper.getDistanceFromInMeters(
                    marketLocation.getLat(), marketLocation.getLon(), venue.getLatitude(), venue.getLongitude()) / mDisplayUnitDivisor;
            // Zero or negative distance leaves the text empty. Over 9 units the value is
            // truncated: 12.8 becomes "12". Otherwise one decimal is kept: 4.32 becomes "4.3" and
            // exactly 9 becomes "9.0".
            if (distance > 0) {
                if (distance > 9) {
                    milesAwayBuilder.append((int) distance);
                } else {
                    DecimalFormat df = new DecimalFormat("0.0");
                    milesAwayBuilder.append(df.format(distance));
                }
                milesAwayBuilder.append(" ");
                milesAwayBuilder.append(mDistanceUnitLabel);
            }
            if (TmUtil.isEmpty(ToolkitHelper.getFormattedVenuePhoneToDisplay(activity, venue))) {
                // No phone number: show the distance in its place
                binding.venueSummaryLayout.venueDistanceAlignedWithPhone.setVisibility(View.VISIBLE);
                binding.venueSummaryLayout.venueDistanceAlignedWithPhone.setText(milesAwayBuilder.toString());
            } else {
                binding.venueSummaryLayout.venueDistanceAlignedWithPhone.setVisibility(View.GONE);
                binding.venueSummaryLayout.venueDistanceAlignedWithPhone.setVisibility(View.VISIBLE);
                binding.venueSummaryLayout.venueDistanceAlignedWithPhone.setText(milesAwayBuilder.toString());
            }
        }
    }

    private boolean isEmpty(@Nullable String text) {
        // Null, empty and whitespace-only strings all count as empty; the null check runs first,
        // so trim is never called on null.
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
    }

    private String getTrimmed(@Nullable String text) {
        // Never returns null, which lets the SpannableString builders pass the result straight to
        // their constructors.
        return !isEmpty(text) ? text.trim() : "";
    }

    //Start the App Indexing
    private void startFirebaseAppIndexVenueView() {
        // The URI is rebuilt from the package name on every start. If building the action throws,
        // any action left from an earlier call is still started, and hasIndexed becomes true only
        // when an action exists.
        try {
            if (venue != null && !activity.isFinishing()) {
                BASE_APP_URI = Uri.parse(String.format(appURIFormat, activity.getPackageName()));
                venueViewAction = FirebaseIndexingUtil.getVenueViewAction(venue, BASE_APP_URI, BASE_WEB_URI);
            }
        } catch (FirebaseAppIndexingInvalidArgumentException firebaseAppIndexingInvalidArgumentException) {
            Timber.e("FirebaseAppIndexingInvalidArgumentException", firebaseAppIndexingInvalidArgumentException);
        }
        if (venueViewAction != null) {
            FirebaseUserActions.getInstance().start(venueViewAction);
            hasIndexed = true;
        }
    }

    //End the App Indexing
    private void endFirebaseAppIndexVenueView() {
        // The stored action is ended only if one was built; hasIndexed is left unchanged.
        if (venueViewAction != null) {
            FirebaseUserActions.getInstance().end(venueViewAction);
        }
    }

}
