/*
 * Fans out account events such as sign-in, sign-up, password reset and Facebook actions to each
 * registered UserTracker. Each event method returns at once when the bot flag is set. Otherwise it
 * builds a UserTrackingData snapshot on the calling thread and submits one task to the executor,
 * which calls the trackers in constructor order. setDeepLinkUserAttributes works differently: it
 * writes deep-link values straight to the current mParticle user on the calling thread, whatever
 * the bot flag says.
 */
package com.dranotix.mobile.android.library.tracking;

import com.facebook.AccessToken;
import com.mparticle.MParticle;
import com.mparticle.identity.MParticleUser;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.UserTracker;
import com.dranotix.android.shared.tracking.UserTrackingAggregator;
import com.dranotix.android.shared.tracking.UserTrackingData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import timber.log.Timber;

/**
 * Middleware used to dispatch user events to all the concrete user trackers.
 */
public class UserTrackingAggregatorImpl implements UserTrackingAggregator {

	private final ExecutorService pool;
	/**
	 * Fixed-size view over the varargs array; the order here is the order in which each task calls
	 * the trackers.
	 */
	private List<UserTracker> trackerList = null;
	/**
	 * Set through setIsGoogleBot; while it is true, every event method except
	 * setDeepLinkUserAttributes drops its event without submitting anything.
	 */
	private boolean isGoogleBot = false;

	public UserTrackingAggregatorImpl(
			ExecutorService pool,
			UserTracker... trackers) {
		this.pool = pool;
		trackerList = Arrays.asList(trackers);
	}

	@Override
	public void setIsGoogleBot(boolean isGoogleBot) {
		this.isGoogleBot = isGoogleBot;
	}

	@Override
	public void signIn(final String authType) {
		if (isGoogleBot) {
			return;
		}

		// Built before submit so the member and Facebook id reflect the moment of the call, not
		// the later moment when the pool runs the task.
		final UserTrackingData data = createUserTrackingData();
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (UserTracker commander : trackerList) {
					commander.signIn(data, authType);
				}
			}
		});
	}

	@Override
	public void signInFailure(final String errMsg) {
		if (isGoogleBot) {
			return;
		}

		final UserTrackingData data = createUserTrackingData();
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (UserTracker commander : trackerList) {
					commander.signInFailure(data, errMsg);
				}
			}
		});
	}

	@Override
	public void signOut() {
		if (isGoogleBot) {
			return;
		}

		// Signing out carries no UserTrackingData, so nothing is read from preferences or from the
		// Facebook token.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (UserTracker commander : trackerList) {
					commander.signOut();
				}
			}
		});
	}

	@Override
	public void signUp(final boolean isUsingFacebook) {
		if (isGoogleBot) {
			return;
		}

		final UserTrackingData data = createUserTrackingData();
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (UserTracker commander : trackerList) {
					commander.signUp(data, isUsingFacebook);
				}
			}
		});
	}

	@Override
	public void signUpFailure(final String errMsg) {
		if (isGoogleBot) {
			return;
		}

		final UserTrackingData data = createUserTrackingData();
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (UserTracker commander : trackerList) {
					commander.signUpFailure(data, errMsg);
				}
			}
		});
	}

	@Override
	public void resetPassword() {
		if (isGoogleBot) {
			return;
		}

		final UserTrackingData data = createUserTrackingData();
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (UserTracker commander : trackerList) {
					commander.resetPassword(data);
				}
			}
		});
	}

	@Override
	public void resetPasswordFailure() {
		if (isGoogleBot) {
			return;
		}

		final UserTrackingData data = createUserTrackingData();
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (UserTracker commander : trackerList) {
					commander.resetPasswordFailure(data);
				}
			}
		});
	}

	@Override
	public void facebookSignIn(final String facebookUserId) {
		if (isGoogleBot) {
			return;
		}

		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (UserTracker commander : trackerList) {
					commander.facebookSignIn(facebookUserId);
				}
			}
		});
	}

	@Override
	public void facebookSignOut() {
		if (isGoogleBot) {
			return;
		}

		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (UserTracker commander : trackerList) {
					commander.facebookSignOut();
				}
			}
		});
	}

	@Override
	public void setDeepLinkUserAttributes(HashMap<String, String> tickatFlyTrackingMap) {
		List<String> reservedKeys = getGAReservedTrackingKeys();
		for(Map.Entry<String, String> entry : tickatFlyTrackingMap.entrySet()) {
			String key = entry.getKey();
			// The contains check is case-sensitive, which is why both GCID and gcid appear in the
			// list; a matching key such as utm_source is stored as $utm_source.
			if (reservedKeys.contains(entry.getKey())) {
				key = "$" + key;
			}
			try {
				// Looked up again for each entry; when there is no current user the entry is
				// skipped without logging.
				MParticleUser user = MParticle.getInstance().Identity().getCurrentUser();
				if (user != null) {
					// Values are URL-decoded before storing, so a%20b is stored as "a b".
					user.setUserAttribute(key, URLDecoder.decode(entry.getValue(), "UTF-8"));
				}
			} catch (UnsupportedEncodingException unsupportedEncoding) {
				Timber.d("DeepLinkOpenedParams", unsupportedEncoding);
			}  catch (IllegalArgumentException argumentException) {
				Timber.d("DeepLinkOpenedParams", argumentException);
			}
		}
	}

	@Override
	public void linkFacebook() {
		if (isGoogleBot) {
			return;
		}

		final UserTrackingData data = createUserTrackingData();
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (UserTracker commander : trackerList) {
					commander.linkFacebook(data);
				}
			}
		});
	}

	@Override
	public void facebookEmailDenied() {
		if (isGoogleBot) {
			return;
		}

		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (UserTracker commander : trackerList) {
					commander.facebookEmailDenied();
				}
			}
		});
	}


	/**
	 * Creates a new UserTrackingData object from the stored member and the current Facebook user id.
	 * @return A new UserTrackingData object
	 */
	private static UserTrackingData createUserTrackingData() {
		// With no Facebook access token the id is the empty string rather than null.
		String fbId = (AccessToken.getCurrentAccessToken() != null)
				? AccessToken.getCurrentAccessToken().getUserId()
				: "";
		return new UserTrackingData(
				MemberPreference.getMember(SharedToolkit.getApplicationContext()),
				fbId);
	}

	private List<String> getGAReservedTrackingKeys (){
		// A new list is built on each call.
		String[] keys = {"GCID", "gcid", "camefrom", "gclid", "gclsrc", "dclid",
				"utm_campaign", "utm_source", "utm_medium", "utm_term", "utm_content", "campaign_id"};
		return Arrays.asList(keys);
	}
}
