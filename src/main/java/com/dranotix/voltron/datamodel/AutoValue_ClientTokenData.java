/*
 * Final concrete value type that passes the client token string unchanged to its abstract parent's
 * constructor.
 */
package com.dranotix.voltron.datamodel;

final class AutoValue_ClientTokenData extends $AutoValue_ClientTokenData {

  AutoValue_ClientTokenData(
      String clientToken) {
    super(clientToken);
  }
}
