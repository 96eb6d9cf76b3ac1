/*
 * Represents an attraction's details as an immutable value. It has eight nullable references
 * (lists of classifications and images, plus id, locale, name, type, url and legacyId) and two
 * primitive flags, test and active. The constructor stores every argument without checks, and
 * equals and hashCode treat a null field as its own value. The nested Builder holds the flags as
 * Boolean so it can detect unset ones. build() fails only when test or active was never given,
 * then creates an AutoValue_DiscoveryAttractionDetailsData.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.classification.DiscoveryClassificationData;
import com.dranotix.voltron.datamodel.common.DiscoveryImageData;

import java.util.List;

abstract class $AutoValue_DiscoveryAttractionDetailsData extends DiscoveryAttractionDetailsData {

  private final List<DiscoveryClassificationData> classification;

  private final List<DiscoveryImageData> images;

  private final String id;

  private final String locale;

  private final String name;

  /**
   * A primitive flag, so every value carries true or false. It is one of only two properties the
   * Builder requires.
   */
  private final boolean test;

  private final boolean active;

  private final String type;

  private final String url;

  private final String legacyId;

  /**
   * No argument is checked here. Even a null id or name is stored, so callers must handle null
   * from those accessors.
   */
  $AutoValue_DiscoveryAttractionDetailsData(
      @Nullable List<DiscoveryClassificationData> classification,
      @Nullable List<DiscoveryImageData> images,
      @Nullable String id,
      @Nullable String locale,
      @Nullable String name,
      boolean test,
      boolean active,
      @Nullable String type,
      @Nullable String url,
      @Nullable String legacyId) {
    this.classification = classification;
    this.images = images;
    this.id = id;
    this.locale = locale;
    this.name = name;
    this.test = test;
    this.active = active;
    this.type = type;
    this.url = url;
    this.legacyId = legacyId;
  }

  @Nullable
  @Override
  public List<DiscoveryClassificationData> classification() {
    return classification;
  }

  @Nullable
  @Override
  public List<DiscoveryImageData> images() {
    return images;
  }

  @Nullable
  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public String locale() {
    return locale;
  }

  @Nullable
  @Override
  public String name() {
    return name;
  }

  @Override
  public boolean test() {
    return test;
  }

  @Override
  public boolean active() {
    return active;
  }

  @Nullable
  @Override
  public String type() {
    return type;
  }

  @Nullable
  @Override
  public String url() {
    return url;
  }

  @Nullable
  @Override
  public String legacyId() {
    return legacyId;
  }

  @Override
  public String toString() {
    return "DiscoveryAttractionDetailsData{"
        + "classification=" + classification + ", "
        + "images=" + images + ", "
        + "id=" + id + ", "
        + "locale=" + locale + ", "
        + "name=" + name + ", "
        + "test=" + test + ", "
        + "active=" + active + ", "
        + "type=" + type + ", "
        + "url=" + url + ", "
        + "legacyId=" + legacyId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DiscoveryAttractionDetailsData) {
      DiscoveryAttractionDetailsData that = (DiscoveryAttractionDetailsData) o;
      // Each reference field is compared null-safely: two nulls match, a null against a non-null
      // fails, and otherwise equals decides. The two flags are compared with ==. The other object
      // may be any DiscoveryAttractionDetailsData.
      return ((this.classification == null) ? (that.classification() == null) : this.classification.equals(that.classification()))
           && ((this.images == null) ? (that.images() == null) : this.images.equals(that.images()))
           && ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
           && ((this.locale == null) ? (that.locale() == null) : this.locale.equals(that.locale()))
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && (this.test == that.test())
           && (this.active == that.active())
           && ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
           && ((this.url == null) ? (that.url() == null) : this.url.equals(that.url()))
           && ((this.legacyId == null) ? (that.legacyId() == null) : this.legacyId.equals(that.legacyId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Ten steps, in field order, each multiply by 1000003 and then XOR in a field hash. A null
    // field adds 0. The flags use the Boolean.hashCode convention, 1231 for true and 1237 for
    // false, so swapping the values of test and active normally changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (classification == null) ? 0 : classification.hashCode();
    h$ *= 1000003;
    h$ ^= (images == null) ? 0 : images.hashCode();
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (locale == null) ? 0 : locale.hashCode();
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    // For test true the step XORs in 1231; for false, 1237.
    h$ ^= test ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= active ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= (url == null) ? 0 : url.hashCode();
    h$ *= 1000003;
    h$ ^= (legacyId == null) ? 0 : legacyId.hashCode();
    return h$;
  }

  static final class Builder extends DiscoveryAttractionDetailsData.Builder {
    private List<DiscoveryClassificationData> classification;
    private List<DiscoveryImageData> images;
    private String id;
    private String locale;
    private String name;
    /**
     * Boxed, unlike the value's own field, so null here means test was never set, not false.
     */
    private Boolean test;
    private Boolean active;
    private String type;
    private String url;
    private String legacyId;

    Builder() {
    }

    /**
     * Copying from an existing value boxes both flags, so build() always succeeds on such a
     * builder.
     */
    Builder(DiscoveryAttractionDetailsData source) {
      this.classification = source.classification();
      this.images = source.images();
      this.id = source.id();
      this.locale = source.locale();
      this.name = source.name();
      this.test = source.test();
      this.active = source.active();
      this.type = source.type();
      this.url = source.url();
      this.legacyId = source.legacyId();
    }

    @Override
    public DiscoveryAttractionDetailsData.Builder classification(@Nullable List<DiscoveryClassificationData> classification) {
      this.classification = classification;
      return this;
    }

    @Override
    public DiscoveryAttractionDetailsData.Builder images(@Nullable List<DiscoveryImageData> images) {
      this.images = images;
      return this;
    }

    @Override
    public DiscoveryAttractionDetailsData.Builder id(@Nullable String id) {
      this.id = id;
      return this;
    }

    @Override
    public DiscoveryAttractionDetailsData.Builder locale(@Nullable String locale) {
      this.locale = locale;
      return this;
    }

    @Override
    public DiscoveryAttractionDetailsData.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    /**
     * Autoboxes the flag, which marks test as set even when the value is false.
     */
    @Override
    public DiscoveryAttractionDetailsData.Builder test(boolean test) {
      this.test = test;
      return this;
    }

    @Override
    public DiscoveryAttractionDetailsData.Builder active(boolean active) {
      this.active = active;
      return this;
    }

    @Override
    public DiscoveryAttractionDetailsData.Builder type(@Nullable String type) {
      this.type = type;
      return this;
    }

    @Override
    public DiscoveryAttractionDetailsData.Builder url(@Nullable String url) {
      this.url = url;
      return this;
    }

    @Override
    public DiscoveryAttractionDetailsData.Builder legacyId(@Nullable String legacyId) {
      this.legacyId = legacyId;
      return this;
    }

    @Override
    public DiscoveryAttractionDetailsData build() {
      // Only the two flags are required; every reference field may stay null. For example, a
      // builder with only active set throws "Missing required properties: test".
      String missing = "";
      if (this.test == null) {
        missing += " test";
      }
      if (this.active == null) {
        missing += " active";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Both Boolean flags are non-null at this point, so auto-unboxing them for the constructor
      // cannot throw.
      return new AutoValue_DiscoveryAttractionDetailsData(
          this.classification,
          this.images,
          this.id,
          this.locale,
          this.name,
          this.test,
          this.active,
          this.type,
          this.url,
          this.legacyId);
    }
  }

}
