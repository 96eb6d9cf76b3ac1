/*
 * Turns input on a search screen's query field and location field into EventBus events, and gives
 * callers methods to update that screen. Editor actions, focus changes, text edits, back and clear
 * clicks, snackbar retries and list scrolls each post a small event class declared at the bottom
 * of the file; nothing here handles those events. The widget fields are assigned in onSetupView,
 * so it must run before any other method is used. The locationTextChangedByCode flag ties
 * setSearchLocationText to the location text watcher so that text the app writes is not reported
 * back as typing. A ViewSwitcher swaps the suggestion list for an error card.
 */
package com.dranotix.mobile.android.library.ui.search;

import android.content.Context;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.SearchHistoryItem;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.activity.TmActivity;
import com.dranotix.mobile.android.library.ui.event.FinishActivityRequest;
import com.dranotix.mobile.android.library.ui.event.TrackSearchSuggestRequest;
import com.dranotix.mobile.android.library.ui.mvp.view.TmView;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.LocationSuggestionAdapterDelegate;
import com.dranotix.mobile.android.library.util.LinearLayoutManager;
import com.dranotix.mobile.android.library.util.LocationHelper;
import com.dranotix.mobile.android.library.util.SearchTextWatcher;
import com.dranotix.mobile.android.library.util.SnackbarFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Relies on the superclass for findWidgetById, getResources and the activity field used below, and
 * is itself the click listener for the back and clear buttons, which onClick tells apart by view
 * id.
 */
public class SearchView extends TmView implements View.OnClickListener {

    /**
     * Child indexes in viewSwitcher, compared against getDisplayedChild; they must match the order
     * of the switcher's children in the layout.
     */
    private static final int RECYCLERVIEW_POSITION_IN_VIEW_SWITCHER = 0;
    private static final int ERROR_CARD_POSITION_IN_VIEW_SWITCHER = 1;
    /**
     * Length of the search bar elevation animations started by the scroll listener.
     */
    private static final int ELEVATION_DURATION_MS = 300;
    private EditText searchEntryField;
    private EditText locationSearchEntryField;
    private RecyclerView recyclerView;
    private CardView searchBar;
    private ViewSwitcher viewSwitcher;
    private TextView locationSuggestionFailureText;
    private ImageButton clearSearchField;
    private ImageButton clearLocationField;
    /**
     * Set just before the app writes the location text; the location watcher skips that change and
     * then resets the flag to false on every call.
     */
    private boolean locationTextChangedByCode;

    public SearchView(TmActivity activity) {
        super(activity);
    }

    @Override
    protected void onSetupView(Bundle savedInstanceState) {
        recyclerView = findWidgetById(R.id.recyclerView);
        // The scroll listener casts this layout manager back to the project's LinearLayoutManager,
        // so the two types must stay the same.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addOnScrollListener(new SearchSuggestionOnScrollListener());
        searchEntryField = findWidgetById(R.id.search_field);
        locationSearchEntryField = findWidgetById(R.id.location_field);
        searchBar = findWidgetById(R.id.search_bar);
        viewSwitcher = findWidgetById(R.id.view_switcher);
        locationSuggestionFailureText = findWidgetById(R.id.location_suggestion_failure_text);
        clearSearchField = findWidgetById(R.id.clear_search_field_button);
        clearLocationField = findWidgetById(R.id.clear_location_field_button);
        // The back button is not kept in a field because only its click is needed.
        findWidgetById(R.id.back_button).setOnClickListener(this);
        clearSearchField.setOnClickListener(this);
        clearLocationField.setOnClickListener(this);

        // Listeners are attached only after every widget is found, because their bodies use fields
        // such as the clear buttons and the search bar.
        setupSearchEntryField();
        setupLocationSearchEntryField();
    }

    private void setupSearchEntryField() {
        searchEntryField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Search key is consumed; any other action returns false so the
                // framework's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming means "  rock  " becomes "rock". Whitespace-only input posts
                    // nothing, yet the key is still consumed, so the keyboard action does nothing
                    // visible.
                    String searchWord = searchEntryField.getText().toString().trim();
                    if (!TmUtil.isEmpty(searchWord)) {
                        ExecuteSearchEvent event1 = new ExecuteSearchEvent(searchWord);
                        EventBus.getDefault().post(event1);
                        // The tracking request is posted after the search event, tagged NO_SUGG,
                        // and carries the untrimmed text rather than searchWord.
                        TrackSearchSuggestRequest trackSearchSuggestRequest = new TrackSearchSuggestRequest(TrackSearchSuggestRequest.TrackingSuffix.NO_SUGG,
                                searchEntryField.getText().toString());
                        EventBus.getDefault().post(trackSearchSuggestRequest);
                    }
                    return true;
                }
                return false;
            }
        });

        searchEntryField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus posts an event; losing focus is ignored.
                    EventBus.getDefault().post(new SearchFocusedEvent());
                }
            }
        });

        searchEntryField.addTextChangedListener(new SearchTextWatcher() {
            @Override
            public void validate(String s) {
                // The clear button is updated before the preference check, so it follows the text
                // even when suggestions are turned off.
                toggleClearButtonVisibilityForField(searchEntryField);

                // The preference is read on every change, so switching it takes effect on the next
                // keystroke.
                if (AppPreference.isSearchSuggestDisabled(searchEntryField.getContext())) {
                    return;
                }

                // Empty text requests no suggestions; otherwise the posted text is trimmed, unlike
                // the location field's.
                if (!TmUtil.isEmpty(s)) {
                    EventBus.getDefault().post(new SearchTextChangedEvent(s.trim()));
                }
            }
        });
    }

    private void setupLocationSearchEntryField() {
        locationSearchEntryField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO is the only action consumed on the location field, and the event carries no
                // text; receivers must read it elsewhere.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    EventBus.getDefault().post(new LocationSearchGoEvent());
                    return true;
                }
                return false;
            }
        });

        locationSearchEntryField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On focus the hint is reset and the keyboard is asked for explicitly before
                    // the focus event is posted.
                    setLocationFieldHint(R.string.city_or_zipcode);
                    InputMethodManager keyboard = (InputMethodManager) locationSearchEntryField.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(v, 0);
                    EventBus.getDefault().post(new LocationFocusedEvent());
                }
            }
        });

        locationSearchEntryField.addTextChangedListener(new SearchTextWatcher() {
            @Override
            public void validate(String s) {
                // Do not process text change events triggered programmatically by the app
                if (!locationTextChangedByCode) {
                    // Posts the raw, untrimmed text, including an empty string after the field is
                    // cleared.
                    EventBus.getDefault().post(new LocationSearchTextChangedEvent(s));
                    // The clear button is only toggled for user edits; programmatic writes set it
                    // themselves in setSearchLocationText.
                    toggleClearButtonVisibilityForField(locationSearchEntryField);
                }
                // Runs whether or not the flag was set, so one programmatic write suppresses the
                // first watcher callback after it.
                setLocationTextChangedByCode(false);
            }
        });
    }

    /**
     * Public so callers can show or hide the location clear button directly.
     */
    public void setVisibilityOfLocationSearchFieldClearView(int visibility) {
        clearLocationField.setVisibility(visibility);
    }

    /**
     * Picks the button by view id: location_field maps to the location clear button, and any other
     * field is treated as the query field.
     */
    private void toggleClearButtonVisibilityForField(EditText field) {
        String searchString = field.getText().toString();
        if (!TmUtil.isEmpty(searchString)) {
            if (field.getId() == R.id.location_field) {
                setVisibilityOfLocationSearchFieldClearView(View.VISIBLE);
            } else {
                clearSearchField.setVisibility(View.VISIBLE);
            }
        } else {
            if (field.getId() == R.id.location_field) {
                setVisibilityOfLocationSearchFieldClearView(View.GONE);
            } else {
                clearSearchField.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reached here only from the snackbar retry with action code 0.
     */
    private void handleCityStateText(String currentText) {
        CityStateLookupEvent event = new CityStateLookupEvent(currentText);
        EventBus.getDefault().post(event);
    }

    private void handleZipcodeText(String currentText) {
        // Any other length posts nothing, so a retry with "1234" is dropped silently.
        if (currentText.length() == 5) { // Zipcode is 5
            ZipcodeLookupEvent event = new ZipcodeLookupEvent(currentText);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The adapter comes from the caller; this view only attaches it.
     */
    public void setRecyclerViewAdapter(SearchSuggestAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clearing a field is an edit its TextWatcher sees first, so the field's watcher runs
        // before the clear event below is posted.
        if (id == R.id.back_button) {
            EventBus.getDefault().post(new BackButtonClickedEvent());
        } else if (id == R.id.clear_search_field_button) {
            searchEntryField.getText().clear();
            EventBus.getDefault().post(new ClearSearchFieldEvent());
        } else if (id == R.id.clear_location_field_button) {
            // The flag is not set here, so the location watcher treats this as a user edit and
            // posts an empty LocationSearchTextChangedEvent before ClearLocationSearchFieldEvent.
            locationSearchEntryField.getText().clear();
            EventBus.getDefault().post(new ClearLocationSearchFieldEvent());
        }
    }

    /**
     * Builds a fresh request on each call; posting it is left to the caller.
     */
    public FinishActivityRequest getFinishActivityRequest() {
        return new FinishActivityRequest();
    }

    public void showLocationPermissionDeniedSnackbar() {
        // The settings label is uppercased before being used as the action text.
        String settingsLabelText = recyclerView.getResources().getString(R.string.tm_label_settings).toUpperCase();

        // This and showLocationSettingsDeniedSnackbar post the same OpenSettingsEvent and differ
        // only in message.
        SnackbarFactory.makeAndShowWithDefaultStyling(recyclerView, R.string.location_permission_denied, settingsLabelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OpenSettingsEvent());
            }
        });
    }

    public void showLocationUnavailableSnackbar() {
        // Retry posts RetryLocationClickedEvent with no data, unlike the coded retries in
        // showSnackbarWithErrorMessage.
        SnackbarFactory.makeAndShowWithDefaultStyling(recyclerView, R.string.location_unavailable, R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new RetryLocationClickedEvent());
            }
        });
    }

    public void showLocationSettingsDeniedSnackbar() {
        String settingsLabelText = recyclerView.getResources().getString(R.string.tm_label_settings).toUpperCase();

        SnackbarFactory.makeAndShowWithDefaultStyling(recyclerView, R.string.location_setting_denied, settingsLabelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OpenSettingsEvent());
            }
        });
    }

    /**
     * Connectivity is checked first, so when offline the message is no_connection whatever the
     * code; online, code 1 gives location_unavailable and every other code gives no_suggestions.
     * Missing resources yield an empty string.
     */
    private String getErrorMessageForSnackbar(@LocationHelper.RetryActionCode int actionCode) {
        if (getResources() == null) {
            return "";
        }
        if (!SharedToolkit.isConnected()) {
            return getResources().getString(R.string.no_connection);
        } else if (actionCode == 1) {
            return getResources().getString(R.string.location_unavailable);
        } else {
            return getResources().getString(R.string.no_suggestions);
        }
    }

    /**
     * The action code picks what Retry replays with dataForRetrying: 0 city/state lookup, 1 a
     * pressed location suggestion, 2 a suggestion request, 3 a zipcode lookup. For example, code 3
     * with "12345" posts ZipcodeLookupEvent("12345"). Codes outside 0–3 still show the snackbar,
     * but Retry does nothing.
     */
    public void showSnackbarWithErrorMessage(@LocationHelper.RetryActionCode final int actionCode, final String dataForRetrying) {
        if (getResources() == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(recyclerView, getErrorMessageForSnackbar(actionCode),
                Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();

        // The message view is found by the Material library's snackbar_text id in order to restyle
        // it.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.white));
        // getDimension already returns pixels, so the size is applied in PX units to avoid scaling
        // it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.search_suggest_snack_bar_text_size));

        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (actionCode) {
                    case 0:
                        handleCityStateText(dataForRetrying);
                        break;
                    case 1:
                        EventBus.getDefault().post(new LocationSuggestionAdapterDelegate.LocationSuggestionPressedEvent(dataForRetrying));
                        break;
                    case 2:
                        EventBus.getDefault().post(new SearchTextChangedEvent(dataForRetrying));
                        break;
                    case 3:
                        handleZipcodeText(dataForRetrying);
                        break;
                    default:
                        break;
                }
            }
        });
        snackbar.show();
    }

    public void setLocationIcon(@DrawableRes final int locationIcon) {
        // Deferred with post so the drawable change runs later on the field's UI thread rather
        // than at once.
        locationSearchEntryField.post(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = ContextCompat.getDrawable(locationSearchEntryField.getContext(), locationIcon);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to the
                // intrinsic size first; the drawable goes on the left and the other three sides
                // are cleared.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                locationSearchEntryField.setCompoundDrawables(drawable, null, null, null);
            }
        });
    }

    public void setSearchLocationText(@NonNull String locationTxt) {
        // Flag the change as programmatic so the location text watcher ignores it.
        if (!locationSearchEntryField.getText().toString().equals(locationTxt)) {
            setLocationTextChangedByCode(true);
            locationSearchEntryField.setText(locationTxt);
            // The watcher skips programmatic changes, so the clear button is hidden here instead.
            setVisibilityOfLocationSearchFieldClearView(View.GONE);
        }
    }

    /**
     * Requesting focus fires the focus listener above, which posts SearchFocusedEvent when the
     * field gains focus.
     */
    public void focusSearchBox() {
        searchEntryField.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchEntryField.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEntryField, 0);
    }

    /**
     * Gaining focus here also runs the location focus listener, which resets the hint, asks for
     * the keyboard and posts LocationFocusedEvent.
     */
    public void focusLocationSearchBox() {
        locationSearchEntryField.requestFocus();
        InputMethodManager imm = (InputMethodManager) locationSearchEntryField.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(locationSearchEntryField, 0);
    }

    /**
     * Not flagged as programmatic, so the watcher reports the empty text like a user edit.
     */
    public void clearLocationText() {
        locationSearchEntryField.getText().clear();

    }

    /**
     * Posted to the field's queue, so disableSearch and enableSearch calls take effect in the
     * order they were made.
     */
    public void disableSearch() {
        searchEntryField.post(new Runnable() {
            @Override
            public void run() {
                searchEntryField.setEnabled(false);
            }
        });
    }

    public void enableSearch() {
        searchEntryField.post(new Runnable() {
            @Override
            public void run() {
                searchEntryField.setEnabled(true);
            }
        });
    }

    /**
     * The switcher has two children, so showNext moves from the list to the error card; the
     * message is updated on every call, even when the card is already shown.
     */
    public void switchToErrorCard(String message) {
        if (viewSwitcher.getDisplayedChild() != ERROR_CARD_POSITION_IN_VIEW_SWITCHER) {
            viewSwitcher.showNext();
        }
        locationSuggestionFailureText.setText(message);
    }

    /**
     * showPrevious moves from the error card back to the list, and only when the list is not
     * already displayed.
     */
    public void switchToRecyclerView() {
        if (viewSwitcher.getDisplayedChild() != RECYCLERVIEW_POSITION_IN_VIEW_SWITCHER) {
            viewSwitcher.showPrevious();
        }
    }

    public void setLocationTextChangedByCode(boolean changedByCode) {
        this.locationTextChangedByCode = changedByCode;
    }

    /**
     * Focus and keyboard are dropped before the resolution dialog opens; its result goes to the
     * activity under SearchActivity.REQUEST_CHECK_SETTINGS. If the intent cannot be sent, the
     * trace is printed and nothing else happens.
     */
    public void showLocationSettingsPopup(Status status) {
        try {
            locationSearchEntryField.clearFocus();
            InputMethodManager inputManager = (InputMethodManager) locationSearchEntryField.
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(locationSearchEntryField.getWindowToken(), 0);
            status.startResolutionForResult(activity, SearchActivity.REQUEST_CHECK_SETTINGS);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a string resource id and resolves it with the field's own resources.
     */
    public void setLocationFieldHint(@StringRes int id) {
        String hintString = locationSearchEntryField.getResources().getString(id);
        locationSearchEntryField.setHint(hintString);
    }

    /**
     * Changes the search bar's elevation based on whether the list is at its top, and hides the
     * keyboard when a drag begins.
     */
    class SearchSuggestionOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Both cases need item 0 fully visible. Dragging at the top raises the bar to the 10px
            // dimension, and settling idle at the top drops it to the 4px one. A drag that starts
            // mid-list changes neither. The drop case is checked first.
            if (shouldSearchBarDrop(recyclerView, newState)) {
                // View.animate().z exists only from Lollipop onward, so older devices keep a fixed
                // elevation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    searchBar.animate().z(getResources().getDimension(R.dimen.adu_padding_4px)).setDuration(ELEVATION_DURATION_MS);
                }
            } else if (shouldSearchBarRaise(recyclerView, newState)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    searchBar.animate().z(getResources().getDimension(R.dimen.adu_padding_10px)).setDuration(ELEVATION_DURATION_MS);
                }
            }

            // Hides the keyboard on any drag, whatever the elevation decision was.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                InputMethodManager inputManager = (InputMethodManager) searchEntryField.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
            }
        }

        private boolean shouldSearchBarRaise(RecyclerView recyclerView, int newState) {
            return newState == RecyclerView.SCROLL_STATE_DRAGGING && isRecyclerViewAtTop(recyclerView);
        }

        private boolean shouldSearchBarDrop(RecyclerView recyclerView, int newState) {
            return newState == RecyclerView.SCROLL_STATE_IDLE && isRecyclerViewAtTop(recyclerView);
        }

        private boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
            // A first completely visible position other than 0, for example when no item is fully
            // visible, counts as not at the top.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstItemPos = layoutManager.findFirstCompletelyVisibleItemPosition();
            return firstItemPos == 0;
        }
    }

    //----------------------------------------------------------------------------------------------
    // Events
    //----------------------------------------------------------------------------------------------

    public static final class BackButtonClickedEvent {
    }

    /**
     * Carries no data: the event class itself is the message, as with the other empty events
     * below.
     */
    public static final class OpenSettingsEvent {
    }

    public static final class RetryLocationClickedEvent {
    }

    public static final class SearchFocusedEvent {
    }

    public static final class LocationFocusedEvent {
    }

    public static final class LocationSearchGoEvent {
    }

    public static final class ClearSearchFieldEvent {
    }

    public static final class ClearLocationSearchFieldEvent {
    }

    /**
     * Carries only the wanted visibility of the location clear button.
     */
    public static final class ToggleClearButtonForLocationSearchFieldEvent {
        private boolean isVisible;

        public boolean isVisible() {
            return isVisible;
        }

        public ToggleClearButtonForLocationSearchFieldEvent(boolean visible) {
            isVisible = visible;
        }
    }

    /**
     * Holds trimmed query text from the search field, or the untouched retry data for action code
     * 2.
     */
    public static final class SearchTextChangedEvent {
        private String searchText;

        public SearchTextChangedEvent(String searchText) {
            this.searchText = searchText;
        }

        public String getSearchText() {
            return searchText;
        }
    }

    public static final class UpdateSearchHistoryEvent {
        private SearchHistoryItem searchHistoryItem;

        public UpdateSearchHistoryEvent(SearchHistoryItem searchHistoryItem) {
            this.searchHistoryItem = searchHistoryItem;
        }

        public SearchHistoryItem getSearchHistoryItem() {
            return searchHistoryItem;
        }
    }

    /**
     * Holds the raw location text, which may be empty.
     */
    public static final class LocationSearchTextChangedEvent {
        private String locationText;

        public LocationSearchTextChangedEvent(String locationText) {
            this.locationText = locationText;
        }

        public String getLocationText() {
            return locationText;
        }
    }

    /**
     * When posted from this view, the zipcode is exactly five characters.
     */
    public static final class ZipcodeLookupEvent {
        private String zipCode;

        public ZipcodeLookupEvent(String zipCode) {
            this.zipCode = zipCode;
        }

        public String getZipCode() {
            return zipCode;
        }
    }

    /**
     * The getter's name starts with a lowercase s, so callers must spell it getsearchString.
     */
    public static final class CityStateLookupEvent {
        private String searchString;

        public CityStateLookupEvent(String searchString) {
            this.searchString = searchString;
        }

        public String getsearchString() {
            return searchString;
        }
    }

    /**
     * Posted only with trimmed, non-empty text from the Search key.
     */
    public static final class ExecuteSearchEvent {
        private String searchString;

        public ExecuteSearchEvent(String searchString) {
            this.searchString = searchString;
        }

        public String getSearchString() {
            return searchString;
        }
    }
}
