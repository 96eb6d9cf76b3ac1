/*
 * Shows a sign-in choice screen whose buttons lead to sign in, sign up, Facebook login or the
 * terms page. Each click goes through onClick to one of two delegates that are created on first
 * use. Results from the screens started this way come back through onActivityResult, which first
 * hands them to the Facebook callback manager and then decides whether to close with a result for
 * the caller. The back key and the toolbar close button both finish with the sign-in back code, so
 * the caller can tell that the user dismissed the screen.
 */
package com.dranotix.mobile.android.library.checkout.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.checkout.databinding.SocialLoginBinding;
import com.dranotix.mobile.android.library.checkout.delegate.FacebookLoginDelegate;
import com.dranotix.mobile.android.library.checkout.delegate.SignInNavigationDelegate;

public class SocialLoginActivity extends AppCompatActivity implements View.OnClickListener{

    private FacebookLoginDelegate facebookLoginDelegate;
    private SignInNavigationDelegate navigationDelegate;
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    private SocialLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set up binding
        if (binding == null) {
            // The binding is assigned only here; setContentView both inflates the layout and makes
            // it the activity's content.
            binding  = DataBindingUtil.setContentView(this,R.layout.social_login);
        }

        // Must run after the content view is set, because the toolbar is looked up by id in the
        // inflated layout.
        setUpToolbar();

        //set up views
        initUI();
    }

    public void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.sign_in_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle("");
    }

    /**
     * Routes the title to the action bar and ignores it when none is installed, so a call made
     * before setUpToolbar has no effect.
     */
    @Override
    public void setTitle(CharSequence s) {
        if(getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(s);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            // The isFinishing guard stops a repeated tap from setting the result and finishing a
            // second time; the event is still reported as handled.
            if(!this.isFinishing()) {
                this.setResult(TmActivityResultCode.RESULT_CODE_SIGN_IN_BACK_CODE);
                this.finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity, so that the
        // caller receives the back code.
        this.setResult(TmActivityResultCode.RESULT_CODE_SIGN_IN_BACK_CODE);
        super.onBackPressed();
    }

    private void initUI() {
        // This activity is the one listener for all four views; onClick tells them apart by view
        // id.
        binding.signInButton.setOnClickListener(this);
        binding.createAccount.setOnClickListener(this);
        binding.facebookButton.setOnClickListener(this);
        binding.termsAndConditions.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //Check which view was clicked
        if (v.getId() == binding.signInButton.getId()) {
            getNavigationDelegate().startSignInActivity();
        } else if (v.getId() == binding.createAccount.getId()) {
            getNavigationDelegate().startSignUpActivity();
        } else if (v.getId() == binding.facebookButton.getId()) {
            getFacebookLoginDelegate().loginWithFacebook();
        } else if (v.getId() == binding.termsAndConditions.getId()) {
            getNavigationDelegate().startTermsAndConditionsWebViewActivity(getString(R.string.tm_about_us_terms_of_uses_label));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // callbackManager stays null until getFacebookLoginDelegate first runs, so Facebook
        // results are forwarded only after a Facebook login has been started from this instance.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == SignInNavigationDelegate.REQUEST_CODE_SIGN_UP_OR_RESET
                || requestCode == SignInNavigationDelegate.REQUEST_CODE_SIGN_IN) {
            // Any of the three success-like codes is passed up unchanged and closes the screen;
            // any other code keeps this screen open so the user can choose again.
            if (resultCode == TmActivityResultCode.RESULT_CODE_OK
                    || resultCode == TmActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED
                    || resultCode == TmActivityResultCode.RESULT_CODE_USER_LEFT_CART) {
                setResult(resultCode);
                finish();
            }
        } else if (requestCode == TmActivityResultCode.ACTIVITY_CODE_LINK_FACEBOOK_ACTIVITY) {
            if (resultCode == TmActivityResultCode.RESULT_CODE_OK) {
                setResult(TmActivityResultCode.RESULT_CODE_OK);
                finish();
            } else if (resultCode == TmActivityResultCode.RESULT_CODE_USE_FACEBOOK_EMAIL_LIKES) {
                getFacebookLoginDelegate().loginWithFacebook();
            }
        }
    }

    private SignInNavigationDelegate getNavigationDelegate() {
        // Created once per activity instance and then reused.
        if (navigationDelegate == null) {
            navigationDelegate = new SignInNavigationDelegate(this);
        }

        return navigationDelegate;
    }

    /**
     * Get our Facebook login integration delegate
     * @return FacebookLoginDelegate
     */
    private FacebookLoginDelegate getFacebookLoginDelegate() {
        if (facebookLoginDelegate == null) {
            // The callback manager and login manager are created together with the delegate, which
            // receives both.
            callbackManager = CallbackManager.Factory.create();
            loginManager = LoginManager.getInstance();
            facebookLoginDelegate = new FacebookLoginDelegate(this, loginManager, callbackManager);
        }

        return facebookLoginDelegate;
    }
}
