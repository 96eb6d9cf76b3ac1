/*
 * Collects a ticket transfer recipient's first name, last name, email, country and region, and
 * returns the recipient as a Parcelable extra with RESULT_OK. The starting recipient comes from
 * the intent extra, with its email decrypted when only the decrypted form is a valid address.
 * Without the extra, it is built from the signed-in member's profile. Loading runs as a chain: a
 * shield goes up, the country list loads and fills the country adapter, then RegionListHandler
 * fetches regions for the selected country. Region success caches the list, selects country and
 * region from the recipient, and drops the shield. Each text edit writes the fields back into the
 * recipient and enables Done only when CartUtils accepts it.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.Recipient;
import com.obrenor.app.model.State;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.activity.TmAbstractCartActivity;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;
import com.dranotix.mobile.android.library.checkout.handlers.CountryListHandler;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmCountrySpinnerAdapter;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmStateSpinnerAdapter;
import com.dranotix.mobile.android.library.transfer.CartUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class TicketsTransferPersonalInfoActivity extends TmAbstractCartActivity implements
        View.OnClickListener, TextWatcher, CountryListHandler.CountryListListener {

    private Button doneButton;
    private EditText emailET;
    private EditText firstNameET;
    private EditText lastNameET;
    /**
     * Edited in place; the text fields read from it once, and every edit writes back into it.
     */
    private Recipient recipient;

    /* country/states vars */
    private Country selectedCountry;
    private CountryListHandler countryListHandler = null;
    private RegionListHandler regionListHandler = null;
    private State selectedRegion;
    /**
     * Region lists cached by country id string; written with the selected country's id and read
     * with the recipient's numeric id turned to a string.
     */
    private Map<String, List<State>> countryStateLists = new HashMap<String, List<State>>();
    /**
     * Adapter position of the matched country, set in selectStateAndCountryFromRecipient.
     */
    private int countrySelection = 0;
    private TmStateSpinnerAdapter regionAdapter = null;
    private TmCountrySpinnerAdapter countryAdapter = null;

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        setContentView(R.layout.tm_ticket_transfer_personal_info);
        setToolbar(findViewById(R.id.tool_bar));

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays on
        // non-debuggable builds, since it shows personal data.
        if (!SharedToolkit.isDebuggable()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (getIntent().hasExtra("BUNDLE_KEY_RECIPIENT")) {
            recipient = (Recipient) getIntent().getParcelableExtra("BUNDLE_KEY_RECIPIENT");
            try {
                if (null != recipient) {
                    // The email is replaced only when the stored form is not a valid address but
                    // its decrypted form is; an already valid address is kept as is.
                    if (!Utils.isValidEmailAddress(recipient.getEmail())
                            && Utils.isValidEmailAddress(Utils.decrypt(recipient.getEmail()))) {
                        recipient.setEmail(Utils.decrypt(recipient.getEmail()));
                    }
                }
            } catch (Exception ex) {
                // A decrypt failure is only logged, and the recipient keeps the email it arrived
                // with.
                Timber.e("Exception thrown while trying to decrypt transfer recipient email address" + ex );
            }
        } else {
            recipient = new Recipient();
            // When no member is signed in, the recipient stays empty apart from the default
            // country set below.
            if (MemberPreference.isSignedIn(this)) {
                Member member = MemberPreference.getMember(this);
                if (member != null) {
                    recipient.setEmail(member.getEmail());
                    recipient.setFname(member.getFirstName());
                    recipient.setLname(member.getLastName());
                    recipient.setPhone("");
                    recipient.getAddress().setCountryId(member.getCountry());
                    recipient.getAddress().setPostCode(member.getPostcode());
                }
            }
        }

        // set default country code if recipient doesn't have a valid one
        if (recipient.getAddress().getCountryId() <= 0) {
            recipient.getAddress().setCountryId(
                    SharedToolkit
                            .getApplicationContext()
                            .getResources()
                            .getInteger(R.integer.tm_default_selected_country));
        }
        // Seeded before any list loads, so the region request started after the country list
        // targets the recipient's country.
        getSelectedCountry().setCountryCode(recipient.getAddress().getCountryId());

        // Dismissed in RegionListHandler.onSuccess or onFailure, or when the country list fails.
        showShield();

        // Take care of country/region next.
        countryListHandler = new CountryListHandler(this);
        // When the country ListHandler completes, it will advance to the
        // Region list handler
        countryListHandler.start();
        // onCountryListSuccess dereferences this field, so it must be set by the time the country
        // list returns.
        regionListHandler = new RegionListHandler();

        // Called for their lazy setup; each field gets its text before its watcher is attached, so
        // this first fill does not trigger updateRecipientFromUI.
        getDoneButton();
        getLastNameEditText();
        getFirstNameEditText();
        getEmailEditText();

        // Watchers are now attached, so each setText here runs updateRecipientFromUI. The other
        // fields already hold the recipient's values, so that write-back keeps them.
        refreshUI();

        setCustomActionBarTitle(getString(R.string.tm_review_personal_info_actionbar_title));

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void refreshUI() {
        refreshUIFromRecipient();
    }

    /**
     * Country and region are copied only when a code is set, so an empty selection never clears
     * the address. Validity then drives the Done button's enabled state and colour: green when
     * valid, dark gray otherwise.
     */
    public void updateRecipientFromUI() {
        recipient.setFname(getFirstNameEditText().getText().toString());
        recipient.setLname(getLastNameEditText().getText().toString());
        recipient.setEmail(getEmailEditText().getText().toString());

        if (getSelectedCountry().hasCountryCode()) {
            recipient.getAddress().setCountryId(getSelectedCountry().getCountryCode());
        }

        if (getSelectedRegion().hasRegionCode()) {
            recipient.setRegionCode(getSelectedRegion().getRegionCode());
            recipient.getAddress().setRegion(getSelectedRegion().getAbbrev());
        }

        boolean isValid = !CartUtils.isTransferRecipientInValid(recipient);
        getDoneButton().setEnabled(isValid);
        if (isValid) {
            getDoneButton().setBackgroundColor(
                    getResources().getColor(R.color.tm_adu_green));
        } else {
            getDoneButton().setBackgroundColor(
                    getResources().getColor(R.color.tm_adu_dark_gray));
        }

        // Forces a redraw so the new background colour shows at once.
        getDoneButton().invalidate();
    }

    public void refreshUIFromRecipient() {
        getFirstNameEditText().setText(recipient.getFname());
        getLastNameEditText().setText(recipient.getLname());
        getEmailEditText().setText(recipient.getEmail());
        // Uses the cached region list for the recipient's country; before regions load, the cache
        // misses and the adapter gets an empty list.
        setStateAdapter(countryStateLists.get(recipient.getAddress().getCountryId() + ""));
        boolean isValid = !CartUtils.isTransferRecipientInValid(recipient);
        getDoneButton().setEnabled(isValid);
        if (isValid) {
            getDoneButton().setBackgroundColor(
                    getResources().getColor(R.color.tm_adu_green));
        } else {
            getDoneButton().setBackgroundColor(
                    getResources().getColor(R.color.tm_adu_dark_gray));
        }
    }

    // Selects the country and region matching the recipient's address
    private void selectStateAndCountryFromRecipient() {
        // countryAdapter is created only when the country list arrives, so nothing is selected
        // before then.
        if (null != countryAdapter
                && null != recipient) {
            // Try to select the country by the recipient's country id.
            int id = -1;
            if (recipient.getAddress() != null) {
                id = recipient.getAddress().getCountryId();
            }
            // A null address passes -1 as the id.
            int selectedCountryByAdapter = countryAdapter.setSelectionByCountryId(id);

            // A return of -1 means no match, and the country and region selections stay as they
            // were.
            if (-1 != selectedCountryByAdapter) {
                countrySelection = selectedCountryByAdapter;
                Timber.i("Setting states list to country: " + recipient.getAddress().getCountryId());
                setStateAdapter(countryStateLists.get(recipient.getAddress().getCountryId() + ""));
                // The region is picked from the recipient's address within the list just
                // installed.
                getRegionAdapter().setSelection(recipient.getAddress());
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == getDoneButton()) {
            // Fields are re-read and validated again, so an invalid recipient leaves the screen
            // open without a result.
            updateRecipientFromUI();
            if (!CartUtils.isTransferRecipientInValid(recipient)) {

                Intent returnIntent = new Intent();
                // The cast picks the Parcelable overload of putExtra.
                returnIntent.putExtra("BUNDLE_KEY_RECIPIENT", (Parcelable) recipient);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back discards the edits and returns no recipient.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public Button getDoneButton() {
        if (doneButton == null) {
            doneButton = (Button) findViewById(R.id.button_done);
            // Listener attached on first lookup only.
            doneButton.setOnClickListener(this);
        }
        return doneButton;
    }

    public EditText getFirstNameEditText() {
        if (firstNameET == null) {
            firstNameET = (EditText) findViewById(R.id.tm_edittext_firstname);
            firstNameET.setText(recipient.getFname());
            firstNameET.addTextChangedListener(this);
        }
        return firstNameET;
    }

    public EditText getLastNameEditText() {
        if (lastNameET == null) {
            lastNameET = (EditText) findViewById(R.id.tm_edittext_lastname);
            lastNameET.setText(recipient.getLname());
            lastNameET.addTextChangedListener(this);
        }
        return lastNameET;
    }

    public EditText getEmailEditText() {
        if (emailET == null) {
            emailET = (EditText) findViewById(R.id.tm_edittext_email);
            emailET.setText(recipient.getEmail());
            emailET.addTextChangedListener(this);
        }
        return emailET;
    }

    /*
     * Handlers below here!
     */

    @Override
    protected void cancelRequest() {
        // Only the country request is cancelled here; the region request is cancelled in
        // onDestroy.
        if (countryListHandler != null) {
            countryListHandler.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (regionListHandler != null) {
            // Cancels the region request that cancelRequest leaves running.
            regionListHandler.cancel();
        }
    }

    @Override
    public void onTick(String timeRemaining) {

    }

    @Override
    public void onExpired() {

    }

    @Override
    public void onCountryListSuccess(List<Country> countryList) {
        // Fills the country adapter; regions are then fetched for the country seeded in onCreated.
        updateCountryAdapter(countryList);
        // When we get a good Country list to populate the spinners, we need to
        // populate the region lists..
        regionListHandler.start(getSelectedCountry());
    }

    @Override
    public void onCountryListFailure(Throwable throwable) {
        // The region chain never starts here, so the shield has to be dropped on this path.
        dismissShield();
    }

    @Override
    public void onCountryListFinish() {

    }

    public TmCountrySpinnerAdapter getCountryAdapter() {
        if (countryAdapter == null) {
            countryAdapter = new TmCountrySpinnerAdapter(getApplicationContext(),
                    new ArrayList<Country>());
        }
        return countryAdapter;
    }

    /**
     * The default country id is only logged here; the actual selection happens later in
     * selectStateAndCountryFromRecipient.
     */
    public void updateCountryAdapter(List<Country> countryList) {
        getCountryAdapter().setData(countryList);
        Timber.i("the size of list is   " + countryList.size());
        getCountryAdapter().notifyDataSetChanged();
        int defaultCountryId = getResources().getInteger(
                R.integer.tm_default_selected_country);
        Timber.i("updateCountryAdapter() setting selected country to  " + defaultCountryId);

        Timber.i("position of defaultCountry =   "
                + getCountryAdapter().getPositionForCountryId(
                String.valueOf(defaultCountryId)));

    }

    /**
     * Created on first use, so callers always get a non-null Country.
     */
    public Country getSelectedCountry() {
        if (selectedCountry == null) {
            selectedCountry = new Country();
        }
        return selectedCountry;
    }

    public void setSelectedCountry(Country selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    public State getSelectedRegion() {
        if (selectedRegion == null) {
            selectedRegion = new State();
        }
        return selectedRegion;
    }

    public void setSelectedRegion(State selectedRegion) {
        this.selectedRegion = selectedRegion;
    }

    /**
     * Runs one region-list request and keeps its handle so the request can be cancelled.
     */
    class RegionListHandler implements DataCallback<List<State>> {
        DataActionHandler<?> handler;

        public void start(Country country) {
            if (handler == null) {
                cancel();
            }
            // The returned handle replaces the stored one and is what cancel() stops.
            handler = DataServicesCheckout.getRegionList(
                    country,
                    this);
        }

        @Override
        public void onProgress(Progress state) {
        }

        @Override
        public void onSuccess(List<State> regionList) {
            if (null != regionList
                    && null != getSelectedCountry()) {
                // Cached so refreshUIFromRecipient and later selections can find this country's
                // regions without another request.
                countryStateLists.put(getSelectedCountry().getId(), regionList);
                setStateAdapter(regionList);
                // When region list is updated, we try to make sure
                // advance the country/state selection.
                selectStateAndCountryFromRecipient();
            }
            // Dismissed even when the list is null, so the shield never stays up after a reply.
            dismissShield();
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + throwable);
            dismissShield();
        }

        @Override
        public void onFinish() {
            Timber.d(getClass().getSimpleName() + " onFinish()");
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                // Clearing the handle makes a second cancel call a no-op.
                handler = null;
            }
        }
    }

    public TmStateSpinnerAdapter getRegionAdapter() {
        if (regionAdapter == null) {
            regionAdapter = new TmStateSpinnerAdapter(this, new ArrayList<State>());
        }
        return regionAdapter;
    }

    /**
     * A null list becomes empty. A hint entry with id "-1" and an empty abbrev is put first unless
     * the list is empty or already starts with an empty abbrev. The list is changed in place, so a
     * cached [CA, NY] becomes [hint, CA, NY]. Passing it again adds no second hint, because its
     * first entry now has an empty abbrev.
     */
    private void setStateAdapter(List<State> stateList) {
        if (stateList == null) {
            stateList = new ArrayList<State>();
        }
        if (!stateList.isEmpty() && !stateList.get(0).getAbbrev().equals("")) {
            State hintState = new State();
            hintState.setId("-1");
            hintState.setStateName(getString(R.string.tm_spinner_hint_state));
            hintState.setAbbrev("");
            stateList.add(0, hintState);
        }
        // A new adapter replaces the old one each time; getRegionAdapter returns this instance
        // afterwards.
        regionAdapter = new TmStateSpinnerAdapter(this, stateList);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit to any of the three fields re-validates the whole recipient and updates the
        // Done button.
        updateRecipientFromUI();
    }
}
