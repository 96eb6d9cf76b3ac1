/*
 * Shows the account screen: a label giving the sign-in state, a stay-signed-in switch and a
 * sign-out control. Each view is looked up lazily by a getter that also registers this activity as
 * its click listener, and onClick tells the views apart by comparing against those same getters.
 * Sign-in state is read from MemberPreference both in initUI and in onResume, so the labels
 * refresh when the user returns. Sign-in is started for a result either by a DIRECT_SIGN_IN launch
 * extra or by tapping the label while it shows the log-in text.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;

import timber.log.Timber;

public class MyAccountActivity extends AbstractActivity implements View.OnClickListener {


    private SwitchCompat staySignedInButton;

    private TextView signedInAs, signOut;

    private View bottomDivider;

    /**
     * Boolean intent extra; when true, the sign-in screen opens right after this screen's UI is
     * built.
     */
    public static final String DIRECT_SIGN_IN = "DIRECT_SIGN_IN";

    @Override
    protected void onCreated(Bundle savedInstanceState) {

        setContentView(R.layout.tm_activity_my_account);
        setToolbar(findViewById(R.id.tool_bar));

        initUI();

        if (getIntent().getBooleanExtra(DIRECT_SIGN_IN, false)) {
            gotoSignIn();
        }
        SharedToolkit.applyWindowFlags(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initUI() {

        setTitle(getString(R.string.tm_menu_label_my_account));

        // When signed out, the label turns into a log-in prompt and the sign-out control is
        // hidden. When signed in, the label shows the sign-out text followed by the email.
        if (!MemberPreference.isSignedIn(getApplicationContext())) {
            getSignedInAs().setText(getString(R.string.tm_log_in_button_label));
            getSignOut().setVisibility(View.GONE);
        }else{
            setSignedInEmail();
        }


        boolean is_stay_signed_in = UserPreference.isStaySignedIn(getApplicationContext());

        getStaySignInButton().setChecked(is_stay_signed_in);

        // Called only for its side effect of looking up the sign-out view and attaching the
        // listener, which the signed-in branch above has not done yet.
        getSignOut();

    }

    @Override
    public void onBackPressed() {
        // Back always returns this code to the caller instead of the default result.
        setResult(ActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED);
        finish();
    }

    private TextView getSignedInAs(){

        // The null check means each view is looked up and given a listener only once, and
        // onClick's identity comparisons rely on getting back this cached instance.
        if(this.signedInAs == null) {
            this.signedInAs= (TextView) findViewById(R.id.signed_in_as);
            this.signedInAs.setOnClickListener(this);

        }
        return this.signedInAs;
    }

    private SwitchCompat getStaySignInButton(){
        if(this.staySignedInButton == null){
            this.staySignedInButton = (SwitchCompat) findViewById(R.id.stay_signed_in);
            this.staySignedInButton.setOnClickListener(this);
        }
        return this.staySignedInButton;
    }

    private TextView getSignOut(){
        if(this.signOut == null){
            this.signOut = (TextView) findViewById(R.id.sign_out);
            this.signOut.setOnClickListener(this);
        }
        return this.signOut;
    }

    private View getBottomDivider(){
        if(this.bottomDivider == null){
            this.bottomDivider = findViewById(R.id.bottom_divider);
        }
        return this.bottomDivider;
    }

    @Override
    protected void cancelRequest() {
        /* no op */
    }

    @Override
    public void onClick(View v) {
        if(v == getStaySignInButton()){

            // The stored preference is the source of truth: it is read, inverted and saved, and
            // the switch is then forced to match. For example, stored false becomes true, is
            // saved, and the switch is checked.
            boolean is_stay_signed_in = UserPreference.isStaySignedIn(getApplicationContext());
            is_stay_signed_in = !is_stay_signed_in;
            UserPreference.setStaySignedIn(getApplicationContext(),is_stay_signed_in);
            getStaySignInButton().setChecked(is_stay_signed_in);

        }
        else if(v == getSignOut()){

            // Sign-out resets the favorites count, notifies both trackers, clears member data,
            // resets the label and hides the sign-out and divider views, then wipes both search
            // histories and the app index.
            UserPreference.setUserFavoritesCount(getApplicationContext(), 0);
            Timber.i("Logged out user favorites count " + UserPreference.getUserFavoritesCount(SharedToolkit.getApplicationContext()));

            SharedToolkit.getUserTracker().signOut();
            SharedToolkit.getTracker().trackSignOutFromNavDrawer();

            MemberPreference.signOut(getApplicationContext());
            getSignedInAs().setText(getString(R.string.tm_log_in_button_label));
            getSignOut().setVisibility(View.GONE);
            getBottomDivider().setVisibility(View.GONE);
            UserPreference.clearSearchHistory();
            UserPreference.clearLocationSearchHistory();
            FirebaseAppIndex.getInstance().removeAll();

        }
        else if(v == getSignedInAs()){

            // The label doubles as the sign-in button, but only while it shows the log-in text.
            // Tapping it while it shows the signed-in email does nothing.
            if(getSignedInAs().getText().equals(getString(R.string.tm_log_in_button_label)))
                startActivityForResult(LoginUtil.getSignInIntent(this), ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
        }
    }

    private void gotoSignIn(){
        startActivityForResult(LoginUtil.getSignInIntent(this), ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Each of the three handled result codes closes this screen. Any other result leaves it
        // open, and onResume then refreshes the labels.
        if(requestCode == ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY){
            if(resultCode == ActivityResultCode.RESULT_CODE_OK || resultCode == TmActivityResultCode.RESULT_CODE_SIGN_IN_BACK_CODE){
                finish();
            }
            else if(resultCode == ActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED){
                finish();
            }
        }
    }

    private void setSignedInEmail(){
        String email = MemberPreference.getDecryptedMemberEmail(getApplicationContext());
        getSignedInAs().setText(getString(R.string.tm_sign_out_label)+ " " +email);
    }

    /**
     * Unlike initUI, this also makes sign-out visible again when signed in, so the view returns
     * after a sign-out followed by a new sign-in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!MemberPreference.isSignedIn(getApplicationContext())){
            getSignedInAs().setText(getString(R.string.tm_log_in_button_label));
            getSignOut().setVisibility(View.GONE);
        }else{
            setSignedInEmail();
            getSignOut().setVisibility(View.VISIBLE);
        }


    }
}
