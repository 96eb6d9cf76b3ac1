package com.dranotix.android.shared.preferences;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Cloaks personal values in the preference files so they are not stored as readable text: the
 * UTF-8 bytes are stored Base64 encoded (no line wrap). This hides values from a casual look at
 * the file; it is not encryption.
 */
public class BasicSharedPreferenceCypher implements SharedPreferenceCypher {

  @Override
  public String encrypt(String value) {
    if (value == null) {
      return null;
    }
    return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
  }

  @Override
  public String decrypt(String value) {
    if (value == null) {
      return null;
    }
    try {
      return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      // Not in the stored form, e.g. a value written before it was secured: give it back as is.
      return value;
    }
  }
}
