/*
 * Stores the signed-in member's profile, billing, OAuth and sign-in state in the preference file
 * named by PREF_NAME. Every getter and setter goes through the private
 * getSharedPreferences/getSharedPreferencesEditor pair, which checks AppPreference.isGDPREnabled
 * on each call and opens either a SecuredSharedPreference over that file, handed the
 * PERSONAL_IDENTIFIERS key set, or the plain file. Sign-in state comes from the TM_SIGNED_IN flag
 * together with the stored tap id, and reading it can itself write to the file. signOut wipes the
 * file and then clears session state held by other components. Each setter opens its own editor
 * and calls apply(), so multi-field updates are separate writes.
 */
package com.dranotix.android.shared.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.OAuthUpdateTimerTask;
import com.dranotix.android.shared.util.CookieUtil;
import com.dranotix.android.shared.util.TmxSdkDelegate;
import com.dranotix.common.TmUtil;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.voltron.Identity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Used for storing info into the global SharedPreference for any information related to the Member
 */
public class MemberPreference extends AbstractSharedPreference {

  /**
   * Both the plain and the secured path open this same file name with MODE_PRIVATE, so switching
   * the GDPR setting changes how the file is accessed, not which file is used.
   */
  static final String PREF_NAME = "TM_MEMBER_PREF";

  /**
   * The string values below are the keys actually stored in the file; changing one leaves any
   * value saved under the old string unreachable through these accessors.
   */
  private static final String TM_MEMBER_FNAME = "TM_MEMBER_FNAME";
  private static final String TM_MEMBER_LNAME = "TM_MEMBER_LNAME";
  private static final String TM_MEMBER_EMAIL = "TM_MEMBER_EMAIL";
  private static final String TM_MEMBER_PASSWORD = "TM_MEMBER_PASSWORD";
  private static final String TM_MEMBER_COUNTRY = "TM_MEMBER_COUNTRY";
  private static final String TM_MEMBER_POSTCODE = "TM_MEMBER_POSTCODE";
  private static final String TM_MEMBER_LANGUAGE = "TM_MEMBER_LANGUAGE";
  private static final String TM_MEMBER_MARKET_ID = "TM_MEMBER_MARKET_ID";
  private static final String TM_MEMBER_TAP_ID = "TM_MEMBER_TAP_ID";
  private static final String TM_MEMBER_HMACID = "TM_MEMBER_HMACID";
  private static final String TM_MEMBER_OAUTH_TOKEN = "TM_MEMBER_OAUTH_TOKEN";
  private static final String TM_LAST_BILLING_ID = "TM_LAST_BILLING_ID";
  private static final String TM_LAST_RESALE_BILLING_ID = "TM_LAST_RESALE_BILLING_ID";
  private static final String TM_BILLING_COUNTRY_CODE = "TM_BILLING_COUNTRY_CODE";
  /**
   * The stored key is "TM_LOGIN_FAIL_COUNTER", which differs from the constant's name, so
   * searching stored data by the constant name will not find it.
   */
  private static final String TM_MEMBER_LOGIN_FAIL_COUNTER = "TM_LOGIN_FAIL_COUNTER";

  private static final String TM_MEMBER_OAUTH_EXPIRATION_TIME = "TM_MEMBER_OAUTH_EXPIRATION_TIME";
  private static final String TM_FAN_WALLET_CLIENT_TOKEN = "TM_FAN_WALLET_CLIENT_TOKEN";
  private static final String TM_SIGNED_IN = "TM_SIGNED_IN";
  /**
   * This prefix and the next are prepended to a caller-supplied key in setSecname/getSecname, so
   * each one marks a family of entries rather than a single one.
   */
  private static final String TM_SECNAME_E_KEY_PREFIX = "TM_SECNAME_E_KEY_PREFIX";
  private static final String TM_SECNAME_F_KEY_PREFIX = "TM_SECNAME_F_KEY_PREFIX";
  private static final String TM_MEMBER_ID = "TM_MEMBER_ID";
  private static final String TM_MEMBER_HMACID_VERSION = "TM_MEMBER_HMACID_VERSION";
  private static final String TM_LOCATION_SEARCH_HISTORY = "TM_LOCATION_SEARCH_HISTORY";

  /**
   * The key set passed as personalIdentifiers when the GDPR path is taken. Only exact keys are
   * listed: language, member id, HMAC id version, billing, OAuth expiration, fan wallet token, the
   * signed-in flag and the prefixed secname keys are not in it.
   */
  private static final Set<String> PERSONAL_IDENTIFIERS = new HashSet<>(
          Arrays.asList(TM_MEMBER_FNAME, TM_MEMBER_LNAME, TM_MEMBER_EMAIL, TM_MEMBER_PASSWORD,
                  TM_MEMBER_COUNTRY, TM_MEMBER_POSTCODE, TM_MEMBER_MARKET_ID,
                  TM_MEMBER_TAP_ID, TM_MEMBER_HMACID, TM_MEMBER_OAUTH_TOKEN,
                  TM_LOCATION_SEARCH_HISTORY));

  /**
   * to prevent instantiation of this class
   */
  private MemberPreference() {
  }

  /**
   * Returns the SharedPreference editor, secured when GDPR is enabled.
   */
  private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
    // Read fresh on every call, so a change to the GDPR setting affects the very next read or
    // write. A null context reaches getSecuredSharedPreferences only on this branch, where it
    // throws IllegalArgumentException.
    boolean isGDPREnabled = AppPreference.isGDPREnabled(context);
    return isGDPREnabled ?
            getSecuredSharedPreferencesEditor(context, getPreferenceName(), PERSONAL_IDENTIFIERS) :
            getSharedPreferencesEditor(context, getPreferenceName());
  }

  /**
   * Returns the SharedPreference, secured when GDPR is enabled.
   */
  private static SharedPreferences getSharedPreferences(Context context) {
    // On the plain branch a null context yields a null SharedPreferences, so every getter in this
    // class needs a non-null context to avoid a NullPointerException.
    boolean isGDPREnabled = AppPreference.isGDPREnabled(context);
    return isGDPREnabled ?
            getSecuredSharedPreferences(context, getPreferenceName(), PERSONAL_IDENTIFIERS) :
            getSharedPreferences(context, getPreferenceName());
  }

  public static String getLastBillingId(Context context) {
    // An empty string stands for "no billing id stored"; callers cannot tell an absent entry from
    // one saved as "".
    return getSharedPreferences(context).getString(TM_LAST_BILLING_ID, "");
  }

  public static void setLastBillingId(Context context, String lastBillingId) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);

    preferenceEditor.putString(TM_LAST_BILLING_ID, lastBillingId);
    preferenceEditor.apply();
  }

  public static String getLastResaleBillingId(Context context) {
    return getSharedPreferences(context).getString(TM_LAST_RESALE_BILLING_ID, "");
  }

  public static void setLastResaleBillingId(Context context, String lastResaleBillingId) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);

    preferenceEditor.putString(TM_LAST_RESALE_BILLING_ID, lastResaleBillingId);
    preferenceEditor.apply();
  }

  public static int getBillingCountryCode(Context context) {
    // -1 is returned when no billing country code has been stored.
    return getSharedPreferences(context).getInt(TM_BILLING_COUNTRY_CODE, -1);
  }

  public static void setBillingCountryCode(Context context, int billingCountryCode) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);

    preferenceEditor.putInt(TM_BILLING_COUNTRY_CODE, billingCountryCode);
    preferenceEditor.apply();
  }

  public static String getMemberFirstName(Context context) {
    return getSharedPreferences(context).getString(TM_MEMBER_FNAME, "");
  }


  public static void setMemberFirstName(Context context, String firstName) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);
    preferenceEditor.putString(TM_MEMBER_FNAME, firstName);
    preferenceEditor.apply();
  }


  public static String getMemberLastName(Context context) {
    return getSharedPreferences(context).getString(TM_MEMBER_LNAME, "");
  }


  public static void setMemberLastName(Context context, String lastName) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);
    preferenceEditor.putString(TM_MEMBER_LNAME, lastName);
    preferenceEditor.apply();
  }

  public static boolean hasMemberEmail(Context context) {
    // Checks only that some stored string exists; it never decrypts, so an undecryptable value
    // still counts as present.
    return !TextUtils.isEmpty(getEncryptedMemberEmail(context));
  }

  public static String getEncryptedMemberEmail(Context context) {
    return getSharedPreferences(context).getString(TM_MEMBER_EMAIL, "");
  }

  public static String getDecryptedMemberEmail(Context context) {
    try {
      // Decryption failures are logged and turned into "", so callers see a failure the same way
      // as a missing email.
      return Utils.decrypt(getEncryptedMemberEmail(context));
    } catch (GeneralSecurityException | IOException e) {
      e.printStackTrace();
      return "";
    }
  }

  public static void setEncryptedMemberEmail(Context context, String encryptedMemberEmail) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);
    preferenceEditor.putString(TM_MEMBER_EMAIL, encryptedMemberEmail);
    preferenceEditor.apply();
  }

  public static boolean hasMemberPassword(Context context) {
    return !TextUtils.isEmpty(getEncryptedMemberPassword(context));
  }

  public static String getDecryptedMemberPassword(Context context) {
    try {
      // Same fallback as the email: any GeneralSecurityException or IOException returns "".
      return Utils.decrypt(getEncryptedMemberPassword(context));
    } catch (GeneralSecurityException | IOException e) {
      e.printStackTrace();
      return "";
    }
  }

  public static String getEncryptedMemberPassword(Context context) {
    return getSharedPreferences(context).getString(TM_MEMBER_PASSWORD, "");
  }

  public static void setEncryptedMemberPassword(Context context, String encryptedMemberPassword) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);

    preferenceEditor.putString(TM_MEMBER_PASSWORD, encryptedMemberPassword);
    preferenceEditor.apply();
  }

  public static int getMemberCountry(Context context) {
    // -1 means no country has been stored.
    return getSharedPreferences(context).getInt(TM_MEMBER_COUNTRY, -1);
  }

  public static void setMemberCountry(Context context, int country) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);

    preferenceEditor.putInt(TM_MEMBER_COUNTRY, country);
    preferenceEditor.apply();
  }

  public static String getMemberPostCode(Context context) {
    return getSharedPreferences(context).getString(TM_MEMBER_POSTCODE, "");
  }

  public static void setMemberPostCode(Context context, String postcode) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);

    preferenceEditor.putString(TM_MEMBER_POSTCODE, postcode);
    preferenceEditor.apply();
  }

  public static String getMemberLanguage(Context context) {
    return getSharedPreferences(context).getString(TM_MEMBER_LANGUAGE, "");
  }

  public static void setMemberLanguage(Context context, String language) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);

    preferenceEditor.putString(TM_MEMBER_LANGUAGE, language);
    preferenceEditor.apply();
  }

  /**
   * -1 means no market id has been stored.
   */
  public static int getMemberMarketId(Context context) {
    return getSharedPreferences(context).getInt(TM_MEMBER_MARKET_ID, -1);
  }

  public static void setMemberMarketId(Context context, int marketId) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);

    preferenceEditor.putInt(TM_MEMBER_MARKET_ID, marketId);
    preferenceEditor.apply();
  }

  public static String getMemberTapId(Context context) {
    return getSharedPreferences(context).getString(TM_MEMBER_TAP_ID, "");
  }

  public static void setMemberTapId(Context context, String tapId) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);

    preferenceEditor.putString(TM_MEMBER_TAP_ID, tapId);
    preferenceEditor.apply();
  }

  public static void setTmMemberHmacid(Context context, String memberHmacId) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);

    preferenceEditor.putString(TM_MEMBER_HMACID, memberHmacId);
    preferenceEditor.apply();
  }

  public static String getTmMemberHmacid(Context context) {
    return getSharedPreferences(context).getString(TM_MEMBER_HMACID, "");
  }

  public static void setTmMemberId(Context context, String memberId) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);
    preferenceEditor.putString(TM_MEMBER_ID, memberId);
    preferenceEditor.apply();
  }

  public static String getTmMemberId(Context context) {
    return getSharedPreferences(context).getString(TM_MEMBER_ID, "");
  }

  public static void setTmMemberHmacidVersion(Context context, int memberHmacIdVersion) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);
    preferenceEditor.putInt(TM_MEMBER_HMACID_VERSION, memberHmacIdVersion);
    preferenceEditor.apply();
  }

  public static int getTmMemberHmacidVersion(Context context) {
    // -1 means no HMAC id version has been stored.
    return getSharedPreferences(context).getInt(TM_MEMBER_HMACID_VERSION, -1);
  }

  public static void setBillingInfo(Context context, String billingId, int countryCode) {
    // Two separate editor/apply cycles, so a reader running between them can see the new billing
    // id with the old country code.
    setLastBillingId(context, billingId);
    setBillingCountryCode(context, countryCode);
  }

  /**
   * Check if the member is currently signed in
   */
  public static boolean isSignedIn(Context context) {
    // A stored tap id without the signed-in flag: clear the tap id and mark the user as signed in.
    if (!TmUtil.isEmpty(getMemberTapId(context)) &&
            !getSharedPreferences(context).getBoolean(TM_SIGNED_IN, false)) {
      // Runs only when a tap id is stored but the flag is false. For example, tap id "abc" with no
      // flag: the tap id is written as null, the flag becomes true and true is returned; later
      // calls skip this branch because the flag is now set.
      setMemberTapId(context, null);
      setUserHasSignedIn(context);
      return true;
    }
    // Without a stored tap id the flag alone decides, and it defaults to false when absent.
    return getSharedPreferences(context).getBoolean(TM_SIGNED_IN, false);
  }

  /**
   * Clear all Member related DeviceStores
   */
  public static void signOut(Context context) {
    // stop updating if Presence Login is not enabled
    if (!AppPreference.isPresenceLoginEnabled(SharedToolkit.getApplicationContext())) {
      // The timer is stopped only when Presence login is disabled, and that check uses the
      // application context from SharedToolkit rather than the context passed in.
      OAuthUpdateTimerTask.getInstance().onStopOauthUpdate();
    }
    // clear() wipes every key in the member file, including the signed-in flag, so isSignedIn
    // returns false from here on unless a tap id is written again.
    clear(context);
    if (!AppPreference.isTmxSdkDisabled(context)) {
      TmxSdkDelegate.signOutTmx();
    }
    // Removes every Firebase App Indexing entry this app has published.
    FirebaseAppIndex.getInstance().removeAll();
    removeAllAppShortcutToOrders(context);
    //voltron - clear identity
    Identity.getInstance().clearStoredTokens();
    CookieUtil.clearAllNaIdentityCookies();
    // Posted last, so subscribers to UserSignOutEvent run after local storage, tokens, shortcuts
    // and cookies have already been cleared.
    EventBus.getDefault().post(new UserSignOutEvent());
  }

  private static void removeAllAppShortcutToOrders(Context context) {
    // The comparison passes on API 25 (N_MR1) and later, the levels where ShortcutManager is
    // available; on older devices no shortcuts are touched.
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
      ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
      shortcutManager.removeAllDynamicShortcuts();
    }
  }

  /**
   * Email and password are stored as the Member holds them, with no Utils.encrypt call, unlike
   * setMemberFromPresence. Because the tap id is written without setting TM_SIGNED_IN, the next
   * isSignedIn call will clear that tap id and set the flag.
   */
  public static void setMember(Context context, Member member) {
    setMemberFirstName(context, member.getFirstName());
    setMemberLastName(context, member.getLastName());
    setEncryptedMemberEmail(context, member.getEmail());
    setEncryptedMemberPassword(context, member.getPassword());
    setMemberCountry(context, member.getCountry());
    setMemberPostCode(context, member.getPostcode());
    setMemberLanguage(context, member.getLanguage());
    setMemberMarketId(context, member.getMarketId());
    // With a null token, neither the token nor its expiration is written, so any previously stored
    // token and expiry stay in place.
    if (member.getOAuthToken() != null) {
      setOAuthToken(context, member.getOAuthToken());
      setOAuthExpiration(context, member.getOAuthExpiresIn());
    }
    setTmMemberHmacid(context, member.getHmacId());
    setMemberTapId(context, member.getTapId());

  }

  public static void setMemberFromPresence(Context context,
                                           @Nullable final UserInfoManager.MemberInfo memberInfo) {
    // A null MemberInfo changes nothing at all, leaving earlier member data intact.
    if (memberInfo == null) {
      return;
    }
    setMemberFirstName(context, memberInfo.getName());
    try {
      // The email is encrypted before storing. If encryption throws, the exception is only logged
      // and the previously stored email is left unchanged.
      setEncryptedMemberEmail(context, Utils.encrypt(memberInfo.getEmail()));
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    setTmMemberHmacid(context, memberInfo.getHmacId());
    setMemberPostCode(context, memberInfo.getPostCode());
    // The Presence member id is stored in the tap id slot, which feeds the tap-id branch of
    // isSignedIn.
    setMemberTapId(context, memberInfo.getMemberId());

    setMemberLanguage(context, memberInfo.getPreferredLanguage());
    // The country is derived from the post code through Country.getCountryCode, not taken from
    // MemberInfo. Last name, password, market id and OAuth values are not touched by this method.
    int countryCode = Country.getCountryCode(memberInfo.getPostCode());
    setMemberCountry(context, countryCode);
  }

  public static void postUserSignInEvent() {
    // Only posts the event; it does not set TM_SIGNED_IN.
    EventBus.getDefault().post(new UserSignInEvent());
  }

  public static int getFailedLoginAttemptCount(Context context) {
    // Defaults to 0, so an absent counter reads as no failed attempts; clear() resets it that way
    // on sign-out.
    return getSharedPreferences(context).getInt(TM_MEMBER_LOGIN_FAIL_COUNTER, 0);
  }

  public static void setFailedLoginAttemptCount(Context context, int nCount) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);

    preferenceEditor.putInt(TM_MEMBER_LOGIN_FAIL_COUNTER, nCount);
    preferenceEditor.apply();
  }


  public static void setOAuthToken(Context context, String oAuthToken) {
    // This method and the other five OAuth and fan wallet accessors lock on the class object, but
    // token and expiration are set in separate locked sections, so a reader can still see a new
    // token paired with the old expiration.
    synchronized (MemberPreference.class) {
      SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);
      preferenceEditor.putString(TM_MEMBER_OAUTH_TOKEN, oAuthToken);
      preferenceEditor.apply();
    }
  }

  public static String getOAuthToken(Context context) {
    synchronized (MemberPreference.class) {
      // Unlike most getters here, the default is null rather than "", so callers must null-check
      // the token.
      return getSharedPreferences(context).getString(TM_MEMBER_OAUTH_TOKEN, null);
    }
  }

  public static long getOAuthExpiration(Context context) {
    synchronized (MemberPreference.class) {
      // 0 is returned when no expiration has been stored.
      return getSharedPreferences(context).getLong(TM_MEMBER_OAUTH_EXPIRATION_TIME, 0);
    }
  }

  public static void setOAuthExpiration(Context context, long oAuthExpiration) {
    synchronized (MemberPreference.class) {
      SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);
      preferenceEditor.putLong(TM_MEMBER_OAUTH_EXPIRATION_TIME, oAuthExpiration);
      preferenceEditor.apply();
    }
  }

  public static String getFanWalletClientToken(Context context) {
    synchronized (MemberPreference.class) {
      return getSharedPreferences(context).getString(TM_FAN_WALLET_CLIENT_TOKEN, "");
    }
  }

  public static void setFanWalletClientToken(Context context, String fanWalletClientToken) {
    synchronized (MemberPreference.class) {
      SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);
      preferenceEditor.putString(TM_FAN_WALLET_CLIENT_TOKEN, fanWalletClientToken);
      preferenceEditor.apply();
    }
  }

  public static void setUserHasSignedIn(Context context) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);
    // Only ever writes true; the flag goes away only when clear() wipes the file.
    preferenceEditor.putBoolean(TM_SIGNED_IN, true);
    preferenceEditor.apply();
  }

  /**
   * Location search history
   */
  public static void setLocationSearchHistory(Context context, String history) {
    // The whole history is kept as one string under a key listed in PERSONAL_IDENTIFIERS.
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);

    preferenceEditor.putString(TM_LOCATION_SEARCH_HISTORY, history);
    preferenceEditor.apply();
  }

  public static String getLocationSearchHistory(Context context) {
    return getSharedPreferences(context).getString(TM_LOCATION_SEARCH_HISTORY, "");
  }

  /**
   * secnameE, secnameF, stored under a prefixed key
   */
  public static void setSecnameE(Context context, String key, String value) {
    setSecname(context, key, value, TM_SECNAME_E_KEY_PREFIX);
  }

  public static void setSecnameF(Context context, String key, String value) {
    setSecname(context, key, value, TM_SECNAME_F_KEY_PREFIX);
  }

  private static void setSecname(Context context, String key, String value,
                                 String secnamePrefixKey) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);
    // The key is prefix plus caller key; for example, key "42" through setSecnameE is stored as
    // "TM_SECNAME_E_KEY_PREFIX42", so the E and F families never collide.
    preferenceEditor.putString(secnamePrefixKey + key, value);
    preferenceEditor.apply();
  }

  public static String getSecnameE(Context context, String key) {
    return getSecname(context, key, TM_SECNAME_E_KEY_PREFIX);
  }

  public static String getSecnameF(Context context, String key) {
    return getSecname(context, key, TM_SECNAME_F_KEY_PREFIX);
  }

  private static String getSecname(Context context, String key, String secnamePrefixKey) {
    // Returns "" when nothing is stored under the prefixed key.
    return getSharedPreferences(context).getString(secnamePrefixKey + key, "");
  }

  /**
   * Used by signout
   */
  private static void clear(Context context) {
    SharedPreferences.Editor preferenceEditor = getSharedPreferencesEditor(context);
    // Removes every entry in the member file, including billing ids, the failed-login counter and
    // all prefixed secname entries, not only the profile fields.
    preferenceEditor.clear();
    preferenceEditor.apply();
    //voltron - clear identity
    Identity.getInstance().clearStoredTokens();
  }

  /**
   * Build the Member from all the shared preferences
   */
  public static Member getMember(Context context) {
    // isSignedIn can write to storage, clearing the tap id and setting the flag, so calling
    // getMember may change the file before the fields below are read.
    if (!isSignedIn(context)) {
      return null;
    }
    Member member = new Member();
    member.setFirstName(getMemberFirstName(context));
    member.setLastName(getMemberLastName(context));
    // Email and password go into the Member in their stored, still-encrypted form.
    member.setEmail(getEncryptedMemberEmail(context));
    member.setPassword(getEncryptedMemberPassword(context));
    member.setCountry(getMemberCountry(context));
    member.setPostcode(getMemberPostCode(context));
    member.setLanguage(getMemberLanguage(context));
    member.setMarketId(getMemberMarketId(context));
    // With no stored token this passes null with an expiration of 0.
    member.setOAuthToken(getOAuthToken(context), getOAuthExpiration(context));
    // Read after isSignedIn, so it can already have been cleared by the tap-id branch in that
    // call.
    member.setTapId(getMemberTapId(context));
    member.setHmacId(getTmMemberHmacid(context));

    return member;
  }

  /**
   * Returns the constant file name used by both the plain and the secured accessors above.
   */
  private static String getPreferenceName() {
    return PREF_NAME;
  }
}
