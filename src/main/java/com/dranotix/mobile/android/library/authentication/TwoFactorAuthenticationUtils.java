/*
 * Builds the email verification request used for two-factor authentication and reads the status
 * strings returned for it. prepareAuthRequest fills an AuthRequest from the stored member email,
 * the device id, a fixed type and domain, the device locale, and a deep link.
 * retrieveDeeplinkForAuthorization builds that link from two string resources and inserts the
 * URL-encoded order id. The status helpers compare against fixed keys, and the disabled check
 * reads an app preference.
 */
package com.dranotix.mobile.android.library.authentication;

import android.content.Context;

import com.obrenor.app.model.helios.AuthRequest;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.library.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import timber.log.Timber;

public class TwoFactorAuthenticationUtils {

  private static final String ALREADY_AUTHENTICATED = "already.authenticated";
  private static final String WHITELISTED = "user.whitelisted";
  private static final String AUTH_REQUEST_EXPIRED = "auth.request.expired";

  public static AuthRequest prepareAuthRequest(Context mContext, String orderId) {
    final AuthRequest authRequest = new AuthRequest();
    authRequest.setUserId(MemberPreference.getDecryptedMemberEmail(mContext));
    authRequest.setSourceId(ToolkitHelper.getDeviceId(mContext));
    authRequest.setType("email");
    authRequest.setDomain("TM");
    authRequest.setDeepLink(retrieveDeeplinkForAuthorization(mContext, orderId));
    // Locale.toString gives forms such as "en_US", or just "en" when there is no country.
    authRequest.setLocale(mContext.getResources().getConfiguration().locale.toString());
    return authRequest;
  }

  /**
   * This method prepares the deep link string for email
   *
   * @param mContext
   * @return authorization link
   */
  public static String retrieveDeeplinkForAuthorization(Context mContext, String orderId) {
    try {
      // Encoding stops characters in the id from breaking the link, so "A B&C" becomes "A+B%26C".
      // If encoding fails, the raw id is used unchanged.
      orderId = URLEncoder.encode(orderId, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      Timber.i("TwoFactorAuthenticationUtils.retrieveDeeplinkForAuthorization throwable " + e);
    }
    // The {ORDER_ID} replacement applies only to the destination resource, because replace binds
    // to the second getString. The base link is prepended as it is.
    return mContext.getApplicationContext().getResources().getString(R.string.tm_verify_deeplink) +
            mContext.getApplicationContext().getResources().getString(R.string.tm_verify_deeplink_dest)
                .replace("{ORDER_ID}", orderId);
  }

  public static boolean isAuthenticated(String currentStatus) {
    // A whitelisted status counts as authenticated. A null status gives false because equals is
    // called on the constant.
    return ALREADY_AUTHENTICATED.equals(currentStatus) || WHITELISTED.equals(currentStatus);
  }

  public static boolean isAuthRequestExpired(String currentStatus) {
    return AUTH_REQUEST_EXPIRED.equals(currentStatus);
  }


  public static boolean isTwoFactorAuthenticationDisabled(Context mContext) {
    return AppPreference.isDisable2FactorAuthentication(mContext);
  }


}
