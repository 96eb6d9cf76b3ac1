/*
 * Holds a single required clientToken string as an immutable value. toString, equals and hashCode
 * are built from it. Its Builder creates an AutoValue_ClientTokenData only once the token has been
 * set.
 */
package com.dranotix.voltron.datamodel;

abstract class $AutoValue_ClientTokenData extends ClientTokenData {

  private final String clientToken;

  $AutoValue_ClientTokenData(
      String clientToken) {
    if (clientToken == null) {
      // A null token throws NullPointerException here, so the other methods can read the field
      // without a check.
      throw new NullPointerException("Null clientToken");
    }
    this.clientToken = clientToken;
  }

  @Override
  public String clientToken() {
    return clientToken;
  }

  @Override
  public String toString() {
    return "ClientTokenData{"
        + "clientToken=" + clientToken
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ClientTokenData) {
      ClientTokenData that = (ClientTokenData) o;
      // Any ClientTokenData with an equal token string matches, whatever its concrete class.
      return (this.clientToken.equals(that.clientToken()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The result is 1000003 XOR clientToken.hashCode().
    h$ ^= clientToken.hashCode();
    return h$;
  }

  static final class Builder extends ClientTokenData.Builder {
    private String clientToken;

    Builder() {
    }

    Builder(ClientTokenData source) {
      this.clientToken = source.clientToken();
    }

    @Override
    public ClientTokenData.Builder clientToken(String clientToken) {
      this.clientToken = clientToken;
      return this;
    }

    @Override
    public ClientTokenData build() {
      String missing = "";
      // The setter accepts null, so the check happens here. An unset token gives "Missing required
      // properties: clientToken".
      if (this.clientToken == null) {
        missing += " clientToken";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ClientTokenData(
          this.clientToken);
    }
  }

}
