/*
 * Runs a merchant action on screen: it reads the action and its settings from the launching
 * intent, hands them to a presenter, and plays the show and hide animations that the presenter
 * asks for. Control passes back and forth between the two. The end of the slide-up animation tells
 * the presenter to request an action, and the presenter then asks for hideProgress. The end of the
 * slide-down tells it to launch the action, open the fallback web page or finish. onResume
 * forwards to the presenter so that coming back to this screen after a launch can close it.
 */
package com.rallelio.sdk.internal.merchantaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.AnimRes;
import androidx.annotation.Nullable;

import com.rallelio.sdk.Button;
import com.rallelio.sdk.R;
import com.rallelio.sdk.internal.ButtonPrivate;
import com.rallelio.sdk.internal.WebViewActivity;
import com.rallelio.sdk.internal.base.BaseActivity;
import com.rallelio.sdk.models.AppAction;
import com.rallelio.sdk.models.Link;
import com.rallelio.sdk.models.MerchantAction;
import com.rallelio.sdk.models.MerchantActionSettings;

public class MerchantActionActivity extends BaseActivity<MerchantActionPresenter>
		implements MerchantActionController {

	/**
	 * Keys for the two parcelable extras; createIntent writes them and onCreate reads them back,
	 * so both must use the same names.
	 */
	static final String EXTRA_MERCHANT_ACTION =
			"extra_merchant_action";
	static final String EXTRA_MERCHANT_ACTION_SETTINGS =
			"extra_merchant_action_settings";

	private MerchantActionPresenter presenter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.btn_activity_merchant_action);

		Intent intent = getIntent();
		MerchantAction merchantAction = intent.getParcelableExtra(EXTRA_MERCHANT_ACTION);
		MerchantActionSettings settings = intent.getParcelableExtra(EXTRA_MERCHANT_ACTION_SETTINGS);

		Button button = Button.getButton(this);
		// getParcelableExtra gives null for a missing extra; the presenter swaps null settings for
		// a default set built by MerchantActionSettings.builder().
		presenter = new MerchantActionPresenter(button, merchantAction, settings);
		attachPresenterToLifecycle(presenter, this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Delegated so the presenter can report completion and finish this screen when the user
		// returns after the action or fallback has been launched.
		presenter.onResume();
	}

	@Override
	public void showProgress() {
		final View backgroundView = findViewById(R.id.merchant_action_background);
		final View loadingView = findViewById(R.id.merchant_action_loading);

		animate(backgroundView, R.anim.btn_fade_in, null);
		// Only the loading view's animation carries a listener, so the action request starts when
		// the slide-up ends, not when the background fade ends.
		animate(loadingView, R.anim.btn_slide_up, new OnAnimationEndListener() {
			@Override
			public void onAnimationEnd() {
				presenter.onShowProgressComplete();
			}
		});
	}

	@Override
	public void hideProgress() {
		final View loadingView = findViewById(R.id.merchant_action_loading);

		animate(loadingView, R.anim.btn_slide_down, new OnAnimationEndListener() {
			@Override
			public void onAnimationEnd() {
				// Set to GONE once the slide-down ends, so the view stays hidden before the
				// presenter moves on to the action, the fallback or shutdown.
				loadingView.setVisibility(View.GONE);
				presenter.onHideProgressComplete();
			}
		});
	}

	@Override
	public void invokeAction(AppAction action) {
		action.invokeAction(this);
	}

	@Override
	public void invokeFallback(Uri url) {
		// The fallback URL is wrapped in a Link with a null first argument and opened in the web
		// view screen through ButtonPrivate.safelyOpenIntent.
		ButtonPrivate.safelyOpenIntent(this,
				WebViewActivity.createIntent(this, new Link(null, url)));
	}

	@Override
	public void shutdown() {
		finish();
	}

	//region Utils

	interface OnAnimationEndListener {
		void onAnimationEnd();
	}

	/**
	 * Loads the animation resource and starts it on the view; with a null listener the animation
	 * runs with no end callback.
	 */
	private void animate(View view, @AnimRes int animationResId, final OnAnimationEndListener listener) {
		Animation animation = AnimationUtils.loadAnimation(this, animationResId);
		if (listener != null) {
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					listener.onAnimationEnd();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		view.startAnimation(animation);
	}

	//endregion

	public static Intent createIntent(Context context, MerchantAction merchantAction,
									  MerchantActionSettings settings) {
		Intent intent = new Intent(context, MerchantActionActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets this intent be started from a Context that is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_MERCHANT_ACTION, merchantAction);
		intent.putExtra(EXTRA_MERCHANT_ACTION_SETTINGS, settings);
		return intent;
	}
}
