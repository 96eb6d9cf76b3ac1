/*
 * Wraps a single required error type string as an immutable value, with equality, hashing and a
 * text form based on that string. Builder keeps the type until build(), which throws
 * IllegalStateException if it was never set or set to null.
 */
package com.dranotix.voltron.datamodel;

abstract class $$AutoValue_RegisterData_ErrorData extends RegisterData.ErrorData {

  private final String type;

  $$AutoValue_RegisterData_ErrorData(
      String type) {
    // Any non-null string is accepted; there is no check on its content.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public String toString() {
    return "ErrorData{"
        + "type=" + type
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RegisterData.ErrorData) {
      RegisterData.ErrorData that = (RegisterData.ErrorData) o;
      // Matches any RegisterData.ErrorData whose type() is equal by String.equals.
      return (this.type.equals(that.type()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= type.hashCode();
    return h$;
  }

  static final class Builder extends RegisterData.ErrorData.Builder {
    private String type;
    Builder() {
    }
    Builder(RegisterData.ErrorData source) {
      this.type = source.type();
    }
    @Override
    public RegisterData.ErrorData.Builder type(String type) {
      this.type = type;
      return this;
    }
    @Override
    public RegisterData.ErrorData build() {
      // The only possible failure message is "Missing required properties: type".
      String missing = "";
      if (this.type == null) {
        missing += " type";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_RegisterData_ErrorData(
          this.type);
    }
  }

}
