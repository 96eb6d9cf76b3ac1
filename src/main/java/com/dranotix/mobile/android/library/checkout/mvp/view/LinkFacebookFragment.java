/*
 * Renders one page of the Facebook linking flow, with the page chosen by an index stored in the
 * fragment's arguments. create packs the index and account data, onCreate unpacks them, and
 * onCreateView picks a layout by index; pages 0 and 1 share one layout with different icon and
 * text. Button clicks go either to the presenter (link account, sign up) or to the listener set by
 * the host (use email or likes, forgot password, skip). The presenter reaches the host through the
 * LinkFacebookView callbacks, which forward loading and finish requests to that listener. The
 * sign-up page additionally asks the presenter for countries, fills a spinner, and posts a
 * new-user body built from country, postal code, locale and token.
 */
package com.dranotix.mobile.android.library.checkout.mvp.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Member;
import com.squareup.picasso.Picasso;
import com.dranotix.android.shared.util.CircleImageTransformation;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.checkout.databinding.LinkFacebookPageBinding;
import com.dranotix.mobile.android.library.checkout.databinding.SignUpWithFacebookBinding;
import com.dranotix.mobile.android.library.checkout.databinding.UseFacebookEmailLikesPageBinding;
import com.dranotix.mobile.android.library.checkout.handlers.SignInFailureDelegate;
import com.dranotix.mobile.android.library.checkout.listeners.LinkFacebookFragmentListener;
import com.dranotix.mobile.android.library.checkout.mvp.presenter.LinkFacebookPresenter;
import com.dranotix.mobile.android.library.checkout.mvp.presenter.LinkFacebookPresenterImpl;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmSignUpSpinnerAdapter;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.internal.params.NewUserRequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class LinkFacebookFragment
    extends MvpFragment<LinkFacebookView, LinkFacebookPresenter>
    implements LinkFacebookView, View.OnClickListener {

    /**
     * These indices line up with the pager positions 0 to 3 used by the activity; any other value
     * falls back to the link-account layout in onCreateView.
     */
    public static final int USE_FACEBOOK_EMAIL_PAGE = 0;
    public static final int ENABLE_FACEBOOK_USER_LIKES_PAGE = 1;
    public static final int LINK_FACEBOOK_ACCOUNT_PAGE = 2;
    public static final int SIGN_UP_WITH_FACEBOOK_PAGE = 3;
    public static final String ARG_PAGE = "page";

    private static final int ENABLE_BUTTON = 1;
    /**
     * Alpha for a disabled button; ENABLE_BUTTON gives full opacity.
     */
    private static final float DISABLE__BUTTON = 0.2f;

    private int mPageNumber;
    private String email;
    private String password;
    private String profileUrl;
    private String facebookToken;
    private String facebookUserId;
    /**
     * Holds only until onCreate replaces it with the device locale string.
     */
    private String preferLang = "en-us";

    private LinkFacebookFragmentListener listener;

    private LinkFacebookPageBinding linkFacebookPageBinding;
    private UseFacebookEmailLikesPageBinding useFacebookEmailLikesPageBinding;
    private SignUpWithFacebookBinding signUpWithFacebookBinding;

    private TmSignUpSpinnerAdapter countryAdapter;

    /**
     * Puts every input into the arguments bundle so that it survives fragment recreation; onCreate
     * reads each value back under the same key.
     */
    public static LinkFacebookFragment create(int page, String email, String profileUrl,
                                              String facebookToken, String facebookUserId) {
        LinkFacebookFragment linkFacebookFragment = new LinkFacebookFragment();
        Bundle args = new Bundle();
        args.putInt(LinkFacebookFragment.ARG_PAGE, page);
        args.putString(LoginUtil.FACEBOOK_EMAIL, email);
        args.putString(LoginUtil.FACEBOOK_PUBLIC_PROFILE, profileUrl);
        args.putString(LoginUtil.FACEBOOK_USER_ID, facebookUserId);
        args.putString("BUNDLE_KEY_FACEBOOK_TOKEN", facebookToken);
        linkFacebookFragment.setArguments(args);
        return linkFacebookFragment;
    }

    @Override
    public LinkFacebookPresenter createPresenter() {
        return new LinkFacebookPresenterImpl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
        email = getArguments().getString(LoginUtil.FACEBOOK_EMAIL);
        profileUrl = getArguments().getString(LoginUtil.FACEBOOK_PUBLIC_PROFILE);
        facebookToken = getArguments().getString("BUNDLE_KEY_FACEBOOK_TOKEN");
        facebookUserId = getArguments().getString(LoginUtil.FACEBOOK_USER_ID);
        // For example, a default Locale of en_US gives "en-us", and a locale with no country such
        // as fr gives "fr".
        preferLang = getFormatPreferredLanguage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        switch (getPageNumber()) {
            case USE_FACEBOOK_EMAIL_PAGE:
                return createUseFacebookEmailPage(inflater, container);
            case ENABLE_FACEBOOK_USER_LIKES_PAGE:
                return createUseFacebookLikePage(inflater, container);
            case LINK_FACEBOOK_ACCOUNT_PAGE:
                return createLinkFacebookPage(inflater, container);
            case SIGN_UP_WITH_FACEBOOK_PAGE:
                return createSignUpWithFacebookPage(inflater, container);
            default:
                return createLinkFacebookPage(inflater, container);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the sign-up page needs countries. The list is applied in updateCountryList, which
        // fills the adapter attached to the spinner in createSignUpWithFacebookPage.
        if (getPageNumber() == SIGN_UP_WITH_FACEBOOK_PAGE)
            presenter.fetchCountryList();
    }

    private ViewGroup createLinkFacebookPage(LayoutInflater inflater, ViewGroup container) {
        // The binding is inflated once per fragment instance and reused if the view is created
        // again.
        if (linkFacebookPageBinding == null) {
            linkFacebookPageBinding =
                    DataBindingUtil.inflate(inflater, R.layout.link_facebook_page, container, false);
        }
        ViewGroup rootView = (ViewGroup) linkFacebookPageBinding.getRoot();

        setUpToolbar(rootView, getString(R.string.tm_link_accounts), false);

        Picasso.with(getContext())
                .load(profileUrl)
                .transform((new CircleImageTransformation()))
                .into(linkFacebookPageBinding.userProfile);
        linkFacebookPageBinding.emailField.setText(email);

        linkFacebookPageBinding.passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start,
                                      int before, int count) {
                // The link button is usable only while the password field holds at least one
                // character.
                if (sequence.length() > 0) {
                    setButtonEnabled(linkFacebookPageBinding.linkFacebookButton,
                            true);
                } else {
                    setButtonEnabled(linkFacebookPageBinding.linkFacebookButton,
                            false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Starts disabled because the password field begins empty.
        setButtonEnabled(linkFacebookPageBinding.linkFacebookButton, false);
        linkFacebookPageBinding.linkFacebookButton.setOnClickListener(this);
        linkFacebookPageBinding.forgotPassword.setOnClickListener(this);
        return rootView;
    }

    private ViewGroup createUseFacebookEmailPage(LayoutInflater inflater, ViewGroup container) {
        if (useFacebookEmailLikesPageBinding == null) {
            useFacebookEmailLikesPageBinding =
                    DataBindingUtil.inflate(inflater, R.layout.use_facebook_email_likes_page,
                            container, false);
        }
        ViewGroup rootView = (ViewGroup) useFacebookEmailLikesPageBinding.getRoot();

        setUpToolbar(rootView, getString(R.string.tm_get_started), false);

        Picasso.with(getContext())
                .load(profileUrl)
                .transform(new CircleImageTransformation())
                .into(useFacebookEmailLikesPageBinding.userProfile);
        // Clicks go to onClick, which hands this page's action to the listener as
        // useFacebookEmailOrLikes.
        useFacebookEmailLikesPageBinding.useFacebookEmailLikes.setOnClickListener(this);
        return rootView;
    }

    /**
     * Reuses the email page's layout and binding, then swaps the icon, notice and button text for
     * the likes variant.
     */
    private ViewGroup createUseFacebookLikePage(LayoutInflater inflater, ViewGroup container) {
        if (useFacebookEmailLikesPageBinding == null) {
            useFacebookEmailLikesPageBinding =
                    DataBindingUtil.inflate(inflater, R.layout.use_facebook_email_likes_page, container, false);
        }
        ViewGroup rootView = (ViewGroup) useFacebookEmailLikesPageBinding.getRoot();

        // Passing true shows the skip button and routes its clicks to onClick.
        setUpToolbar(rootView, getString(R.string.tm_get_started), true);

        Picasso.with(getContext())
                .load(profileUrl)
                .transform((new CircleImageTransformation()))
                .into(useFacebookEmailLikesPageBinding.userProfile);

        useFacebookEmailLikesPageBinding
                .facebookEmailLikesIcon
                .setImageResource(R.drawable.facebook_like_icon);

        useFacebookEmailLikesPageBinding
                .useFacebookNotice
                .setText(getString(R.string.tm_enable_facebook_user_likes));

        useFacebookEmailLikesPageBinding
                .useFacebookEmailLikes
                .setText(getString(R.string.tm_use_facebook_likes));
        useFacebookEmailLikesPageBinding.useFacebookEmailLikes.setOnClickListener(this);
        return rootView;
    }

    private ViewGroup createSignUpWithFacebookPage(LayoutInflater inflater, ViewGroup container) {
        if (signUpWithFacebookBinding == null) {
            signUpWithFacebookBinding =
                    DataBindingUtil.inflate(inflater, R.layout.sign_up_with_facebook, container,
                            false);
        }
        ViewGroup rootView = (ViewGroup) signUpWithFacebookBinding.getRoot();

        setUpToolbar(rootView, getString(R.string.tm_enter_your_location), false);

        signUpWithFacebookBinding.emailField.setText(email);

        signUpWithFacebookBinding.zipCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start,
                                      int before, int count) {
                // The sign-up button is usable only while a postal code has been typed.
                if (sequence.length() > 0) {
                    setButtonEnabled(signUpWithFacebookBinding.signUpWithFacebookButton,
                            true);
                } else {
                    setButtonEnabled(signUpWithFacebookBinding.signUpWithFacebookButton,
                            false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        signUpWithFacebookBinding.countrySpinner.setAdapter(getCountryAdapter());
        // Stays disabled until updateCountryList receives a non-empty list.
        signUpWithFacebookBinding.countrySpinner.setEnabled(false);
        signUpWithFacebookBinding.countrySpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Changes the postal-code keyboard whenever a country is picked, including
                        // the default selection made in updateCountryList.
                        updateZipCodeInputTypeBasedOnCountry(countryAdapter.get(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // With no selection the field falls back to plain text input.
                        signUpWithFacebookBinding.zipCodeField.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                }
        );

        Picasso.with(getContext())
                .load(profileUrl)
                .transform((new CircleImageTransformation()))
                .into(signUpWithFacebookBinding.userProfile);

        // Starts disabled because the postal-code field begins empty.
        setButtonEnabled(signUpWithFacebookBinding.signUpWithFacebookButton, false);
        signUpWithFacebookBinding.signUpWithFacebookButton.setOnClickListener(this);
        return rootView;
    }

    /**
     * Installs this page's toolbar as the host's action bar, with an up arrow that runs the host's
     * back handling. The host must be an AppCompatActivity or the cast fails. The skip button is
     * made visible and wired only when skipVisible is true.
     */
    public void setUpToolbar(ViewGroup rootView, String title, boolean skipVisible) {
        Toolbar toolbar = rootView.findViewById(R.id.link_facebook_toolbar);
        if (skipVisible){
            rootView.findViewById(R.id.skip).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.skip).setOnClickListener(this);
        }

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> activity.onBackPressed());
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        // Goes through the activity's setTitle, which writes to the action bar installed just
        // above.
        activity.setTitle(title);
    }

    public void setListener(LinkFacebookFragmentListener listener) {
        this.listener = listener;
    }

    private void signUpWithFacebook() {
        NewUserRequestBody body = new NewUserRequestBody();
        Country selectedCountry = (Country) signUpWithFacebookBinding.countrySpinner.getSelectedItem();
        // Nothing is sent when no country is selected, for example before the list has loaded; the
        // click is silently ignored.
        if (selectedCountry == null) {
            return;
        }
        body.setCountryId(selectedCountry.getId());
        body.setPostalCode(signUpWithFacebookBinding.zipCodeField.getText().toString());
        body.setPreferredLang(preferLang);
        body.setFbToken(facebookToken);
        presenter.signUp(body);
    }

    private String getFormatPreferredLanguage() {
        Locale locale = Locale.getDefault();
        String currentLocale = locale.getCountry().isEmpty()
                ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
        // Converts to a dash, then lower-cases, so en_US becomes en-us.
        currentLocale = currentLocale.replace("_", "-");
        return currentLocale.toLowerCase();
    }

    private TmSignUpSpinnerAdapter getCountryAdapter() {
        if (countryAdapter == null) {
            // Starts with an empty list; updateCountryList fills it later and notifies the
            // spinner.
            countryAdapter = new TmSignUpSpinnerAdapter(getActivity(),
                    R.layout.spinner_item_sierra, new ArrayList<Country>());
        }
        return countryAdapter;
    }

    private void setButtonEnabled(Button button, boolean enabled) {
        if (enabled) {
            // Dimming and setEnabled always change together, so a faded button never takes clicks.
            button.setAlpha(ENABLE_BUTTON);
        } else {
            button.setAlpha(DISABLE__BUTTON);
        }
        button.setEnabled(enabled);
    }

    /**
     * If the selected country is the UnitedStates we show just numbers for the zipCode text field,
     * otherwise we show normal text.
     *
     * @param selectedCountry country selected by the user.
     */
    private void updateZipCodeInputTypeBasedOnCountry(Country selectedCountry) {
        // The null check keeps an empty selection from failing; it takes the text branch instead.
        if (selectedCountry != null && selectedCountry.getAbbrev().equalsIgnoreCase("US")) {
            signUpWithFacebookBinding.zipCodeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            signUpWithFacebookBinding.zipCodeField.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    @Override
    public void onClick(View view) {
        // Every click is dropped until setListener has run, including the link and sign-up
        // buttons, which do not use the listener themselves.
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.link_facebook_button) {
            // Kept in a field so that handleSignUpFailure can pass it to the failure delegate.
            password = linkFacebookPageBinding.passwordField.getText().toString();
            presenter.linkFacebook(email, password, facebookToken, facebookUserId);
        } else if (view.getId() == R.id.use_facebook_email_likes) {
            listener.useFacebookEmailOrLikes();
        } else if (view.getId() == R.id.forgot_password) {
            listener.forgotPassword();
        } else if (view.getId() == R.id.skip){
            listener.skip();
        } else if (view.getId() == R.id.sign_up_with_facebook_button) {
            signUpWithFacebook();
        }
    }

    @Override
    public void showLoading() {
        // These view callbacks assume setListener has already been called; the activity's adapter
        // does this right after creating each page.
        listener.showLoading();
    }

    @Override
    public void hideLoading() {
        listener.hideLoading();
    }

    @Override
    public void finishActivity() {
        listener.finish();
    }

    @Override
    public void updateCountryList(List<Country> countryList) {
        getCountryAdapter().setData(countryList);
        getCountryAdapter().notifyDataSetChanged();

        // The default country comes from an integer resource and is matched as a string id.
        int countryId = getResources().getInteger(R.integer.tm_default_selected_country);
        int selectedCountryIndex = getCountryAdapter().getPositionForCountryId(
                String.valueOf(countryId));
        // A result of -1 means the default is not in the list, so the spinner keeps its current
        // selection.
        if (selectedCountryIndex > -1) {
            signUpWithFacebookBinding.countrySpinner.setSelection(selectedCountryIndex);
        }
        // If the country list is not empty we enable the spinner, otherwise we disable it.
        signUpWithFacebookBinding.countrySpinner.setEnabled(!TmUtil.isEmpty(countryList));
    }

    @Override
    public void handleSignUpSuccess(Member member) {
        // The result is set on the host before finishing so that the caller sees RESULT_CODE_OK.
        getActivity().setResult(TmActivityResultCode.RESULT_CODE_OK);
        listener.finish();
    }

    @Override
    public void handleSignUpFailure(NetworkFailure networkFailure) {
        Timber.e(networkFailure);
        SignInFailureDelegate signInFailureDelegate = new SignInFailureDelegate();
        // Failure handling is passed to SignInFailureDelegate. It receives the password from the
        // last link attempt in this fragment, which stays null if the link button was never
        // pressed.
        signInFailureDelegate.processFailure(networkFailure, password, getActivity());
    }
}
