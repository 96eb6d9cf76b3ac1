package com.dranotix.presencesdk.entrance;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.util.BrandLogoHelper;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A {@link Fragment} displaying a UI for logging into a federated account
 */

public final class FederatedEntranceView extends Fragment {
    //region Fields

    // constants
    private static final int TEAM_ICON_SIZE = 50;  // size of the team logo

    // private variables
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Set true only by showLinkAccounts and false only by hideLinkAccounts; handleBack uses it to
     * decide whether a back press is consumed.
     */
    private boolean linkAccountsPageDisplayed;

    // UI elements
    private EditText emailEdit;
    private EditText passwordEdit;
    private Button noThanksButton;

    private ImageView teamLogoImage;
    private ImageView linkChainImage;
    private ImageView ticketmasterLogoImage;
    private ImageView errorIconImage;
    private TextView titleText;
    private TextView subtitleText;
    private TextView errorMessageText;

    private Button signInButton;
    private Button linkAccountsButton;
    private Button forgotPasswordButton;
    private Button createAccountButton;

    private BottomSheetBehavior slidingPanelBehavior;
    private View slidingPanelBackground;
    private TextView slidingTitleText;
    private TextView slidingSubtitleText;
    private Button slidingTeamButton;
    private Button slidingTicketmasterButton;
    private Button slidingCancelButton;

    private TextView versionText;
    private Button termsButton;

    private View spinnerPad;
    private View spinner;

    private FederatedEntrancePresenter federatedPresenter;

    private String ticketmasterString;
    private String teamNameString;

    /**
     * The views that hideForm moves off-screen and showForm slides back. Views left out (version,
     * terms, sliding panel, spinner) never move.
     */
    private List<View> formElements;

    //endregion

    /**
     * Method that initializes and draws the initial federated login UI
     *
     * @param inflater           The Layout inflater
     * @param container          The view holding this fragment
     * @param savedInstanceState State contents
     * @return The federated login view
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // creates the initial screen of the federated login view
        // loads the UI elements

        federatedPresenter = new FederatedEntrancePresenterImpl();
        // Each onCreateView builds a new presenter and binds it here. A presenter passed to
        // getInstance gets setView but is not stored, so clicks always go to this instance.
        federatedPresenter.setView(this);

        // inflate the view here
        View v = inflater.inflate(R.layout.presence_sdk_fragment_federated_entrance, container, false);

        // find all the UI elements
        titleText = v.findViewById(R.id.presence_sdk_fed_login_title);
        subtitleText = v.findViewById(R.id.presence_sdk_fed_login_subtitle);

        teamLogoImage = v.findViewById(R.id.presence_sdk_fed_login_link_account_team_logo);
        linkChainImage = v.findViewById(R.id.presence_sdk_fed_login_link_account_chain);
        ticketmasterLogoImage = v.findViewById(R.id.presence_sdk_fed_login_link_account_ticketmaster_logo);
        errorIconImage = v.findViewById(R.id.presence_sdk_fed_login_error_icon);
        errorMessageText = v.findViewById(R.id.presence_sdk_fed_login_error_message);

        emailEdit = v.findViewById(R.id.presence_sdk_fed_login_email);
        passwordEdit = v.findViewById(R.id.presence_sdk_fed_login_password);
        signInButton = v.findViewById(R.id.presence_sdk_fed_login_sign_in);
        noThanksButton = v.findViewById(R.id.presence_sdk_fed_login_no_thanks);
        linkAccountsButton = v.findViewById(R.id.presence_sdk_fed_login_link_accounts);
        forgotPasswordButton = v.findViewById(R.id.presence_sdk_fed_login_forgot_password);
        createAccountButton = v.findViewById(R.id.presence_sdk_fed_login_create_account);
        termsButton = v.findViewById(R.id.presence_sdk_fed_login_terms);

        versionText = v.findViewById(R.id.presence_sdk_fed_login_version);

        slidingTitleText = v.findViewById(R.id.presence_sdk_fed_login_sliding_title);
        slidingSubtitleText = v.findViewById(R.id.presence_sdk_fed_login_sliding_subtitle);
        slidingTeamButton = v.findViewById(R.id.presence_sdk_fed_login_sliding_team_button);
        slidingTicketmasterButton = v.findViewById(R.id.presence_sdk_fed_login_sliding_ticketmaster_button);
        slidingCancelButton = v.findViewById(R.id.presence_sdk_fed_login_sliding_cancel_button);
        slidingPanelBackground = v.findViewById(R.id.presence_sdk_fed_login_sliding_background);

        spinnerPad = v.findViewById(R.id.presence_sdk_fed_login_progress_pad);
        spinner = v.findViewById(R.id.presence_sdk_fed_login_progress);

        // show/hide some buttons based on the configured login account option
        forgotPasswordButton.setVisibility(getButtonVisibility(PresenceSDK.LoginAccountOption.FORGOT_PASSWORD));
        createAccountButton.setVisibility(getButtonVisibility(PresenceSDK.LoginAccountOption.CREATE_ACCOUNT));

        // set up the sliding panel - the UI for selecting the account for which you want to reset
        // your password or create an account
        slidingPanelBehavior = BottomSheetBehavior.from(v.findViewById(R.id.presence_sdk_fed_login_sliding_panel));
        // Swiping the sheet closed only changes its state. This hides the dimming background in
        // that case too, since hideSlidingPanel is not called then.
        slidingPanelBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    slidingPanelBackground.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // sets the button color programatically
        setButtonColor(PresenceSdkBrandingColor.getBrandingColor(getContext()),
                signInButton, noThanksButton, linkAccountsButton,
                slidingTeamButton, slidingTicketmasterButton);

        // sets the text color of the buttons from the theme
        int themeBasedAccent = PresenceSdkThemeUtil.getTheme(getActivity()).getColor();
        signInButton.setTextColor(themeBasedAccent);
        noThanksButton.setTextColor(themeBasedAccent);
        linkAccountsButton.setTextColor(themeBasedAccent);

        // stores some clean text values locally for use in interpolated strings
        ticketmasterString = getString(R.string.presence_sdk_ticketmaster);
        teamNameString = ConfigManager.getInstance(getContext()).getTeamDisplayName();
        // Falls back to a generic team-account label when no team display name is configured (null
        // or empty).
        if (TextUtils.isEmpty(teamNameString)) {
            teamNameString = getString(R.string.presence_sdk_login_opening_team_account);
        }

        versionText.setText(getString(R.string.presence_sdk_fed_login_version,
                PresenceSDK.getPresenceSDK(getContext()).getVersionNumber()));

        // adds all form elements to the list
        // to slide in new elements
        formElements = new ArrayList<>(Arrays.asList(titleText, subtitleText, teamLogoImage, linkChainImage, ticketmasterLogoImage, errorIconImage, errorMessageText, emailEdit, passwordEdit, signInButton, noThanksButton, linkAccountsButton, forgotPasswordButton, createAccountButton));

        // sets click listeners on all buttons
        // those on the sliding panel are set when the panel is shown, however
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                federatedPresenter.logInPressed(emailEdit.getText().toString(), passwordEdit.getText().toString());
            }
        });

        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                federatedPresenter.noThanksPressed();
            }
        });

        linkAccountsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the password is sent, because the email field is GONE in link-accounts
                // mode.
                federatedPresenter.linkAccountsPressed(passwordEdit.getText().toString());
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                federatedPresenter.forgotPasswordPressed();
            }
        });

        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                federatedPresenter.createAccountPressed();
            }
        });

        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                federatedPresenter.termsPressed();
            }
        });

        slidingCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSlidingPanel();
            }
        });

        slidingPanelBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSlidingPanel();
            }
        });

        // adds a text watcher to the email and password fields
        // if error mode is showing, hide it
        // let the presenter update the sign in button from the email and password fields
        // enable link accounts button if there's text in password
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hideErrorMessage();

                String email = emailEdit.getText().toString();
                String password = passwordEdit.getText().toString();

                federatedPresenter.updateSignInButton(email, password);
                linkAccountsButton.setEnabled(!TextUtils.isEmpty(password));
            }
        };
        emailEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);

        // consume the enter key in the password edit field
        // instead, if the button is active, log in!
        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release acts, so one Enter press triggers at most one login. The
                // release is consumed even when sign-in is disabled.
                if((event.getAction() == KeyEvent.ACTION_UP) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER))) {
                    if (signInButton.isEnabled()) {
                        federatedPresenter.passwordEnterPressed(emailEdit.getText().toString(), passwordEdit.getText().toString());
                    }
                    return true;
                }

                return false;
            }
        });

        // reset to initial state
        // sign in buttons, request for email address
        resetLinkAccountsForm();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mark the GameDay flow as dismissed if it is still flagged as in the foreground
        if (GameDayHelper.isGameDayFlowInForeground()) {
            GameDayHelper.gameDayFlowIsDismissed();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches this fragment from the presenter before the views are torn down.
        federatedPresenter.unbindView(this);
        super.onDestroyView();
    }

    /**
     * Method to toggle sign in button
     *
     * @param value whether to enable it or not
     */
    void toggleSignInButton(boolean value) {
        signInButton.setEnabled(value);
    }

    /**
     * Display the link accounts screen
     */
    public void showLinkAccounts() {
        // The logo loads asynchronously; the drawable is set whenever the listener fires.
        BrandLogoHelper.loadBrandLogoImage(getContext(), TEAM_ICON_SIZE, new BrandLogoHelper.LogoImageLoadedListener() {
            @Override
            public void onLogoImageLoaded(Drawable logo) {
                teamLogoImage.setImageDrawable(logo);
            }
        });

        // Order matters: jump every form view off to the right, swap the content while it is
        // hidden, then animate it back to 0 so the new screen slides in from the right.
        hideForm();
        prepareLinkAccountsForm(true);
        showForm();

        linkAccountsPageDisplayed = true;

        // send the analytic for showing this page
        PresenceEventAnalytics.sendAnalyticEvent(getContext(),
                "com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_LINK_ACCOUNTS_SCREEN_SHOWED");
    }

    /**
     * Hides the link accounts screen
     */
    public void hideLinkAccounts() {
        // Unlike showLinkAccounts, this switches back at once, with no slide animation.
        resetLinkAccountsForm();
        linkAccountsPageDisplayed = false;
    }

    /**
     * Shows the sliding panel - and sets it up to perform the forgot password action
     */
    public void showSlidingPanelForgotPassword() {
        slidingTitleText.setText(R.string.presence_sdk_login_opening_forgot_password);
        slidingSubtitleText.setText(R.string.presence_sdk_fed_login_sliding_select_account);
        slidingTeamButton.setText(getString(R.string.presence_sdk_fed_login_sliding_account_button, teamNameString));
        slidingTicketmasterButton.setText(getString(R.string.presence_sdk_fed_login_sliding_account_button, ticketmasterString));

        slidingPanelBackground.setVisibility(View.VISIBLE);
        slidingPanelBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // The sliding buttons get new listeners each time the panel is shown, so they always act
        // for whichever mode (forgot password or create account) was opened last.
        slidingTeamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                federatedPresenter.forgotPasswordArchtics();
            }
        });

        slidingTicketmasterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                federatedPresenter.forgotPasswordHost();
            }
        });
    }

    /**
     * Shows the sliding panel - and sets it up to perform the create account action
     */
    public void showSlidingPanelCreateAccount() {
        slidingTitleText.setText(R.string.presence_sdk_login_opening_create_account);
        slidingSubtitleText.setText(R.string.presence_sdk_fed_login_sliding_select_app);
        slidingTeamButton.setText(getString(R.string.presence_sdk_fed_login_sliding_app_button, teamNameString));
        slidingTicketmasterButton.setText(getString(R.string.presence_sdk_fed_login_sliding_app_button, ticketmasterString));

        slidingPanelBackground.setVisibility(View.VISIBLE);
        slidingPanelBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        slidingTeamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                federatedPresenter.createAccountArchtics();
            }
        });

        slidingTicketmasterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                federatedPresenter.createAccountHost();
            }
        });
    }

    /**
     * hides the sliding panel and the background that grays out the rest of the window
     */
    public void hideSlidingPanel() {
        // Hides the background directly instead of waiting for the STATE_HIDDEN callback.
        slidingPanelBackground.setVisibility(View.GONE);
        slidingPanelBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Method to show error message
     *
     * @param message Error message to show
     */
    public void showErrorMessage(String message) {
        setErrorVisibilityMode(View.VISIBLE);
        errorMessageText.setText(message);
    }

    /**
     * Method to show error message
     *
     * @param ref The string reference to show
     */
    public void showErrorMessage(int ref) {
        // getResources throws while the fragment is detached, so the resource-id variant is
        // dropped in that case. The String variant has no such guard.
        if (isAdded()) {
            showErrorMessage(getResources().getString(ref));
        }
    }

    /**
     * Method to hide error text
     */
    public void hideErrorMessage() {
        // INVISIBLE keeps the error views' space reserved, so toggling the error does not reflow
        // the layout.
        setErrorVisibilityMode(View.INVISIBLE);
        unmarkFields();
    }

    /**
     * Animates and brings the UI elements in
     */
    private void showForm() {
        for (View v : formElements) {
            v.animate().translationX(0);
        }
    }

    /**
     * Moves all form elements off-screen to the right side
     */
    private void hideForm() {
        // Uses the full device width rather than this fragment's width. Shifting by that amount
        // places each view past the right edge.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        for (View v : formElements) {
            v.setTranslationX(width);
        }
    }

    /**
     * Prepares the mode where linked accounts are found for you
     * @param dontNeedAnEmail whether to name Ticketmaster (true) or the team (false) in the texts
     */
    private void prepareLinkAccountsForm(boolean dontNeedAnEmail) {
        // getString below needs an attached fragment, so a call arriving after detach changes
        // nothing.
        if(!isAdded()) {
            // the fragment is no longer attached, so bail out
            Log.d(TAG, "Fragment is no longer attached. So bailing out.");
            return;
        }

        teamLogoImage.setVisibility(View.VISIBLE);
        linkChainImage.setVisibility(View.VISIBLE);
        ticketmasterLogoImage.setVisibility(View.VISIBLE);
        emailEdit.setVisibility(View.GONE);
        signInButton.setVisibility(View.GONE);
        noThanksButton.setVisibility(View.VISIBLE);
        linkAccountsButton.setVisibility(View.VISIBLE);
        createAccountButton.setVisibility(View.GONE);
        forgotPasswordButton.setVisibility(View.VISIBLE);

        setErrorVisibilityMode(View.INVISIBLE);

        String correctString;

        // true names ticketmasterString in the texts, false names teamNameString.
        if (dontNeedAnEmail) {
            correctString = ticketmasterString;
        } else {
            correctString = teamNameString;
        }

        titleText.setText(R.string.presence_sdk_fed_login_link_accounts);
        subtitleText.setText(getString(R.string.presence_sdk_fed_login_also_found, correctString));
        errorMessageText.setText(getString(R.string.presence_sdk_fed_login_error_unable_to_link, correctString));

        // Clearing the text fires the shared TextWatcher. That hides the error, re-runs
        // updateSignInButton and disables linkAccountsButton, because the password is now empty.
        passwordEdit.setText("");
    }

    /**
     * Resets the UI from the link account mode to show the email and password prompts
     */
    private void resetLinkAccountsForm() {
        teamLogoImage.setVisibility(View.GONE);
        linkChainImage.setVisibility(View.GONE);
        ticketmasterLogoImage.setVisibility(View.GONE);
        emailEdit.setVisibility(View.VISIBLE);
        signInButton.setVisibility(View.VISIBLE);
        noThanksButton.setVisibility(View.GONE);
        linkAccountsButton.setVisibility(View.GONE);
        // Restores the config-driven visibility, because prepareLinkAccountsForm forces forgot
        // password visible and create account gone.
        forgotPasswordButton.setVisibility(getButtonVisibility(PresenceSDK.LoginAccountOption.FORGOT_PASSWORD));
        createAccountButton.setVisibility(getButtonVisibility(PresenceSDK.LoginAccountOption.CREATE_ACCOUNT));

        setErrorVisibilityMode(View.INVISIBLE);

        titleText.setText(getString(R.string.presence_sdk_fed_login_get_tickets, teamNameString));
        subtitleText.setText(getString(R.string.presence_sdk_fed_login_sign_in_with, teamNameString));
        // The error text is preset while hidden, so showing the error later only needs a
        // visibility change.
        errorMessageText.setText(R.string.presence_sdk_fed_login_error_cant_find_account);
    }

    /**
     * Method to set the visibility mode for error indicators
     *
     * @param mode View.VISIBLE or View.INVISIBLE
     */
    private void setErrorVisibilityMode(int mode) {
        errorIconImage.setVisibility(mode);
        errorMessageText.setVisibility(mode);
    }

    /**
     * disables all the text controls and buttons visible on the primary display
     */
    private void disableButtons() {
        emailEdit.setEnabled(false);
        passwordEdit.setEnabled(false);
        signInButton.setEnabled(false);
        noThanksButton.setEnabled(false);
        linkAccountsButton.setEnabled(false);
        forgotPasswordButton.setEnabled(false);
        createAccountButton.setEnabled(false);
        termsButton.setEnabled(false);
    }

    /**
     * enables all the text controls and buttons visible on the primary display
     */
    private void enableButtons() {
        emailEdit.setEnabled(true);
        passwordEdit.setEnabled(true);
        signInButton.setEnabled(true);
        noThanksButton.setEnabled(true);
        linkAccountsButton.setEnabled(true);
        forgotPasswordButton.setEnabled(true);
        createAccountButton.setEnabled(true);
        termsButton.setEnabled(true);
    }

    /**
     * method sets the background/ button color based on SDK configuration (if any)
     *
     * @param color Defined color
     */
    private void setButtonColor(int color, Button... buttons) {
        // ContextCompat.getColor needs a Context, so nothing is tinted while detached.
        if(getContext() == null)
            return;

        for(Button button : buttons) {
            // ColorStateList takes the first matching state set. Disabled must come first, and the
            // empty set matches everything, so enabled buttons use color even while pressed or
            // focused. Example: enabled and pressed fails the second entry, then matches {},
            // giving color.
            int[][] states = new int[][] {
                    new int[] {-android.R.attr.state_enabled}, // disabled
                    new int[] {-android.R.attr.state_pressed, -android.R.attr.state_focused}, // unpressed
                    new int[] {} // default
            };

            // The disabled tint comes from resources. Only the enabled states use the branding
            // color.
            int disabledColor = ContextCompat.getColor(getContext(), R.color.presence_sdk_button_disabled);

            int[] colors = new int[] {
                    disabledColor,
                    color,
                    color
            };

            ColorStateList colorList = new ColorStateList(states, colors);
            ViewCompat.setBackgroundTintList(button, colorList);
        }
    }

    private int getButtonVisibility(PresenceSDK.LoginAccountOption button) {
        // Compares against the single configured option, so only an exact match is VISIBLE and
        // every other option is GONE.
        return PresenceSDK.getPresenceSDK(getContext()).getLoginAccountOptionButton() == button
                ? View.VISIBLE : View.GONE;
    }

    /**
     * args may be null, in which case no arguments are set. presenter must not be null.
     */
    public static FederatedEntranceView getInstance(Bundle args, FederatedEntrancePresenter presenter) {
        FederatedEntranceView fragment = new FederatedEntranceView();
        if (args != null) {
            fragment.setArguments(args);
        }
        presenter.setView(fragment);
        return fragment;
    }

    public void hideKeyboard() {
        if (getActivity() != null) {
            CommonUtils.hideKeyboard(getActivity(), passwordEdit);
        }
    }

    public void markEmail() {
        // In link-accounts mode the email field is GONE, so the password field is marked instead.
        if (emailEdit.getVisibility() != View.VISIBLE) {
            markPassword();
        } else {
            markEditText(emailEdit);
        }
    }

    public void markPassword() {
        markEditText(passwordEdit);
    }

    public void unmarkFields() {
        if(getContext() == null)
            return;

        // Focused fields get the brand blue, otherwise enabled fields get the underline color.
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_focused},
                new int[] {android.R.attr.state_enabled},
        };

        int[] colors = new int[] {
                ContextCompat.getColor(getContext(), R.color.presence_sdk_tm_brand_blue),
                ContextCompat.getColor(getContext(), R.color.presence_sdk_edit_text_underline)
        };

        ColorStateList blueColorList = new ColorStateList(states, colors);

        ViewCompat.setBackgroundTintList(emailEdit, blueColorList);
        ViewCompat.setBackgroundTintList(passwordEdit, blueColorList);
    }

    private void markEditText(EditText editText) {
        // Focus moves even when detached; only the red tint needs a Context.
        editText.requestFocus();
        if(getContext() == null)
            return;

        // A single color for every state, so the field stays red while focused or disabled until
        // unmarkFields runs.
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.presence_sdk_error_red)));
    }

    public void showProgress(boolean processing) {
        // Only spinnerPad is toggled; spinner's own visibility is left as is.
        spinnerPad.setVisibility(processing ? View.VISIBLE : View.GONE);

        if (processing) {
            // Locks every input and button while processing, so no second request can start until
            // showProgress(false).
            disableButtons();
        } else {
            enableButtons();
        }
    }

    public boolean isLinkAccountsPageDisplayed() {
        return linkAccountsPageDisplayed;
    }

    /**
     * Returns true when the back press was used to leave the link-accounts screen, false to let
     * the caller handle it.
     */
    public boolean handleBack() {
        if (linkAccountsPageDisplayed) {
            PresenceEventAnalytics.sendAnalyticEvent(getContext(),
                    "com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_LINK_ACCOUNTS_SCREEN_DISMISSED");

            // log out of all backends before returning to the sign-in form
            TMLoginApi.getInstance(getContext()).logOutAll();
            hideLinkAccounts();

            return true;
        }

        return false;
    }
}
