/*
 * Final concrete value type that passes the boolean success flag unchanged to its abstract
 * parent's constructor.
 */
package com.dranotix.voltron.datamodel;

final class AutoValue_GenerateResetPasswordEmailData extends $AutoValue_GenerateResetPasswordEmailData {

  AutoValue_GenerateResetPasswordEmailData(
      boolean successful) {
    super(successful);
  }
}
