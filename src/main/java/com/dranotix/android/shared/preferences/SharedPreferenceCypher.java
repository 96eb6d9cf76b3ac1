package com.dranotix.android.shared.preferences;

/**
 * Turns preference values into their stored form and back, for SecuredSharedPreference.
 * decrypt(encrypt(x)) must give x.
 */
public interface SharedPreferenceCypher {

  String encrypt(String value);

  String decrypt(String value);
}
