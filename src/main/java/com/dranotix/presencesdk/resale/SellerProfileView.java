/*
 * Activity for viewing and editing a seller profile: it builds the form, fills country and region
 * spinners from raw resource files, and passes button clicks to SellerProfilePresenter. The
 * presenter calls back into showInfo, getValues, enableEdit and showProgress to move data between
 * the form and SellerProfileInfoBody. Countries and their region lists are held in parallel lists
 * by index, so the country spinner position selects the region list shown in the state spinner.
 * The screen starts read-only and is unlocked by the presenter.
 */
package com.dranotix.presencesdk.resale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SpinnerAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.base.TmxBaseActivity;
import com.dranotix.presencesdk.util.CountryHelper;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class SellerProfileView extends TmxBaseActivity
{
    static final String EXTRA_SELLER_PROFILE_INFO = "seller_profile_info";

    private AppCompatButton          btnSave;
    private EditText                 mEditFirstName;
    private EditText                 mEditLastName;
    private EditText                 mEditMobileNumber;
    private EditText                 mEditHomeNumber;
    private EditText                 mEditAddress;
    private EditText                 mEditAddress2;
    private AppCompatSpinner         mSpinnerCountry;
    private AppCompatSpinner         mSpinnerState;
    private EditText                 mEditCity;
    private EditText                 mEditZipCode;
    /**
     * Parallel with allRegionsList: entry i of one belongs to entry i of the other and to position
     * i of the country spinner.
     */
    List<TmxCreatePaymentRequestBody.Address.Country>          countryList;
    List<List<TmxCreatePaymentRequestBody.Address.Region>>     allRegionsList;

    private View                     progressView;

    private SellerProfilePresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // The layout is inflated before super.onCreate, so getToolbar can already find its view if
        // the base class uses it during that call.
        this.setContentView(R.layout.presence_sdk_activity_seller_profile);
        super.onCreate(savedInstanceState);

        mEditFirstName = (EditText) findViewById(R.id.presence_sdk_seller_profile_first_name);
        mEditLastName = (EditText) findViewById(R.id.presence_sdk_seller_profile_last_name);
        mEditMobileNumber = (EditText) findViewById(R.id.presence_sdk_seller_profile_mobile_number);
        mEditHomeNumber = (EditText) findViewById(R.id.presence_sdk_seller_profile_home_number);
        mEditAddress = (EditText) findViewById(R.id.presence_sdk_seller_profile_address);
        mEditAddress2 = (EditText) findViewById(R.id.presence_sdk_seller_profile_address_2);
        mSpinnerCountry = (AppCompatSpinner) findViewById(R.id.presence_sdk_seller_profile_country);
        mSpinnerState = (AppCompatSpinner) findViewById(R.id.presence_sdk_seller_profile_state);
        mEditCity = (EditText) findViewById(R.id.presence_sdk_seller_profile_city);
        mEditZipCode = (EditText) findViewById(R.id.presence_sdk_seller_profile_zip);

        progressView = findViewById(R.id.presence_sdk_seller_profile_progress);

        countryList = CountryHelper.getCountriesFromRawFile(this, "presence_sdk_countries");
        List<String> countriesAbbrList = new ArrayList<>();
        allRegionsList = new ArrayList<>();
        for (TmxCreatePaymentRequestBody.Address.Country country : countryList)
        {
            countriesAbbrList.add(country.mCountryAbbrev);
            // Each country's regions come from a raw file whose name ends in that country's mId;
            // for example an mId of 5 reads presence_sdk_regions_5.
            List<TmxCreatePaymentRequestBody.Address.Region> regions = CountryHelper.getRegionsFromRawFile(this, "presence_sdk_regions_" + country.mId);
            allRegionsList.add(regions);
        }

        ArrayAdapter<String> spinnerCountriesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countriesAbbrList);
        spinnerCountriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCountry.setAdapter(spinnerCountriesAdapter);

        // Fills the state spinner for the initial country selection before the listener is
        // attached.
        setRegions();

        mSpinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Every country change rebuilds the state adapter, so a previously chosen state is
                // replaced by the new country's list.
                setRegions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        btnSave = (AppCompatButton) findViewById(R.id.presence_sdk_btn_seller_profile_save);
        btnSave.setTextColor(PresenceSdkThemeUtil.getTheme(this).getColor());

        btnSave.setOnClickListener((new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Validation is evaluated on every click, but the presenter only acts on it when
                // already in edit mode.
                mPresenter.editSaveClicked(isValid());
            }
        }));
        // Starts read-only; the button shows the edit label until the presenter unlocks the form.
        enableEdit(false);

        String extra = getIntent().getStringExtra(EXTRA_SELLER_PROFILE_INFO);
        // The presenter is created after all views and adapters exist, because onTakeView may call
        // showInfo, which selects items in both spinners.
        mPresenter = new SellerProfilePresenter(extra);
        mPresenter.onTakeView(this);
    }

    private void setRegions()
    {
        // The selected country position doubles as the index into allRegionsList; the size check
        // skips positions past the end of the list.
        int position = mSpinnerCountry.getSelectedItemPosition();
        if (allRegionsList != null &&
            allRegionsList.size() > position)
        {
            List<TmxCreatePaymentRequestBody.Address.Region> regions = allRegionsList.get(position);
            List<String> regionsAbbrList = new ArrayList<>();
            for (TmxCreatePaymentRequestBody.Address.Region region : regions)
            {
                regionsAbbrList.add(region.mRegionAbbrev);
            }
            ArrayAdapter<String> spinnerRegionsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, regionsAbbrList);
            spinnerRegionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerState.setAdapter(spinnerRegionsAdapter);
        }
    }

    private boolean isValid()
    {
        // The second address line and both spinners are not required.
        return !TextUtils.isEmpty(mEditFirstName.getText()) &&
               !TextUtils.isEmpty(mEditLastName.getText()) &&
               !TextUtils.isEmpty(mEditMobileNumber.getText()) &&
               !TextUtils.isEmpty(mEditHomeNumber.getText()) &&
               !TextUtils.isEmpty(mEditAddress.getText()) &&
               !TextUtils.isEmpty(mEditCity.getText()) &&
               !TextUtils.isEmpty(mEditZipCode.getText());
    }

    @Override
    protected Toolbar getToolbar()
    {
        return (Toolbar) findViewById(R.id.presence_sdk_tb_seller_profile);
    }

    void setActionBarTitle(String title)
    {
        this.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any menu item, including the toolbar's up button, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mPresenter != null)
        {
            mPresenter.onDestroy();
        }

        // The reference is dropped after notifying the presenter, whose onDestroy has an empty
        // body.
        mPresenter = null;
    }

    public void showInfo(SellerProfileModel.SellerProfileInfoBody sellerProfileInfoBody)
    {
        mEditFirstName.setText(sellerProfileInfoBody.firstName);
        mEditLastName.setText(sellerProfileInfoBody.lastName);
        mEditMobileNumber.setText(sellerProfileInfoBody.address.mobilePhone);
        mEditHomeNumber.setText(sellerProfileInfoBody.address.homePhone);
        mEditAddress.setText(sellerProfileInfoBody.address.line1);
        mEditAddress2.setText(sellerProfileInfoBody.address.line2);

        SpinnerAdapter adapter = mSpinnerCountry.getAdapter();
        // A null address or country leaves country null, and then no spinner entry matches.
        String country = sellerProfileInfoBody.address != null && sellerProfileInfoBody.address.country != null ? sellerProfileInfoBody.address.country : null;
        for (int i = 0; i < mSpinnerCountry.getCount(); i++)
        {
            String selectedCountry = (String) adapter.getItem(i);
            // A match is either case-insensitive equality or the stored country containing the
            // abbreviation, so a stored "ABC" matches an entry "AB"; the first matching entry in
            // list order wins.
            if ((country != null) && (selectedCountry.equalsIgnoreCase(country) || country.contains(selectedCountry)))
            {
                // updating the spinner doesn't select its value so we have to do it manually
                mSpinnerCountry.setSelection(i, false);

                // each time we change the values of the country spinner we need to also update the items shown on the state spinner
                setRegions();
                break;
            }
        }

        // Read after the country loop, because setRegions there may have replaced the state
        // adapter with the matched country's regions.
        adapter = mSpinnerState.getAdapter();
        String state = sellerProfileInfoBody.address != null && sellerProfileInfoBody.address.region != null ? sellerProfileInfoBody.address.region : null;
        for (int i = 0; i < mSpinnerState.getCount(); i++)
        {
            String selectedState = (String) adapter.getItem(i);
            // equalsIgnoreCase returns false for a null state, so no region is selected then.
            if (selectedState.equalsIgnoreCase(state))
            {
                final int final_i = i;
                // The selection is posted to the spinner's message queue, so it is applied on the
                // UI thread after work already queued there instead of immediately.
                mSpinnerState.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mSpinnerState.setSelection(final_i, false);
                    }
                });
                break;
            }
        }
        mEditCity.setText(sellerProfileInfoBody.address.city);
        mEditZipCode.setText(sellerProfileInfoBody.address.postalCode);
    }

    public SellerProfileModel.SellerProfileInfoBody getValues()
    {
        // A fresh body on each call; session_data is left unset and only form values are copied
        // in.
        SellerProfileModel.SellerProfileInfoBody sellerProfileInfo = new SellerProfileModel.SellerProfileInfoBody();
        sellerProfileInfo.firstName = mEditFirstName.getText().toString();
        sellerProfileInfo.lastName = mEditLastName.getText().toString();
        sellerProfileInfo.address.mobilePhone = mEditMobileNumber.getText().toString();
        sellerProfileInfo.address.homePhone = mEditHomeNumber.getText().toString();
        sellerProfileInfo.address.line1 = mEditAddress.getText().toString();
        sellerProfileInfo.address.line2 = mEditAddress2.getText().toString();

        int countrySelectedIndex = mSpinnerCountry.getSelectedItemPosition();
        SpinnerAdapter adapter = mSpinnerCountry.getAdapter();
        // Country and region are stored as the abbreviations shown in the spinners, not as the
        // objects loaded from the raw files.
        sellerProfileInfo.address.country = (String) adapter.getItem(countrySelectedIndex);

        int stateSelectedIndex = mSpinnerState.getSelectedItemPosition();
        adapter = mSpinnerState.getAdapter();
        sellerProfileInfo.address.region = (String) adapter.getItem(stateSelectedIndex);

        sellerProfileInfo.address.city = mEditCity.getText().toString();
        sellerProfileInfo.address.postalCode = mEditZipCode.getText().toString();
        return sellerProfileInfo;
    }

    public void enableEdit(boolean enabled)
    {
        // The same button serves as both edit and save; its label tells which action the next
        // click performs.
        btnSave.setText(enabled ? R.string.presence_sdk_resale_edit_save : R.string.presence_sdk_resale_edit);
        mEditFirstName.setEnabled(enabled);
        mEditLastName.setEnabled(enabled);
        mEditMobileNumber.setEnabled(enabled);
        mEditHomeNumber.setEnabled(enabled);
        mEditAddress.setEnabled(enabled);
        mEditAddress2.setEnabled(enabled);
        mSpinnerCountry.setEnabled(enabled);
        mSpinnerState.setEnabled(enabled);
        mEditCity.setEnabled(enabled);
        mEditZipCode.setEnabled(enabled);
    }

    public void showProgress(boolean show)
    {
        // GONE rather than INVISIBLE, so the progress view takes no space while hidden.
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
