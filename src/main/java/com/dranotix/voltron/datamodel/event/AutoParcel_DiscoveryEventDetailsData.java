/*
 * Implements DiscoveryEventDetailsData as a final value holding twenty fields: nine identity and
 * text strings, two required booleans (test and isResaleSoftLanding), nested sales, dates,
 * promoter and host-settings objects, and lists of classifications, attractions, venues, images
 * and price ranges. Instances come from the nested Builder, which refuses to build until both
 * booleans are set, or from CREATOR, which reads a Parcel in the same order writeToParcel writes
 * it. equals and hashCode fold in every field, deferring to the nested objects' and lists' own
 * methods, so two events are equal only when all twenty parts are equal.
 */
package com.dranotix.voltron.datamodel.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;
import com.dranotix.voltron.datamodel.DiscoveryAttractionDetailsData;
import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.datamodel.classification.DiscoveryClassificationData;
import com.dranotix.voltron.datamodel.common.DiscoveryImageData;
import java.util.List;

/**
 * Immutable Parcelable DiscoveryEventDetailsData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_DiscoveryEventDetailsData extends DiscoveryEventDetailsData {
  /**
   * Android reads this static field to recreate an event from a Parcel; createFromParcel delegates
   * to the private Parcel constructor, and newArray only sizes an empty array.
   */
  public static final Parcelable.Creator<AutoParcel_DiscoveryEventDetailsData> CREATOR =
      new Parcelable.Creator<AutoParcel_DiscoveryEventDetailsData>() {
    @Override
    public AutoParcel_DiscoveryEventDetailsData createFromParcel(Parcel in) {
      return new AutoParcel_DiscoveryEventDetailsData(in);
    }

    @Override
    public AutoParcel_DiscoveryEventDetailsData[] newArray(int size) {
      return new AutoParcel_DiscoveryEventDetailsData[size];
    }
  };

  /**
   * Loader handed to every readValue so that class-bound values, such as Parcelable objects and
   * the elements inside the lists, can be resolved.
   */
  private static final ClassLoader CL = AutoParcel_DiscoveryEventDetailsData.class.getClassLoader();

  /**
   * Every field is final and set once; only test and isResaleSoftLanding are primitives, and the
   * constructor accepts null for all the others.
   */
  private final String id;
  private final String url;
  private final String locale;
  private final String name;
  private final String type;
  private final boolean test;
  private final String info;
  private final String pleaseNote;
  private final String legacyId;
  private final String source;
  private final boolean isResaleSoftLanding;
  private final SalesData sales;
  private final EventDatesData dates;
  /**
   * The five list fields hold the list references passed in; nothing in this class copies or wraps
   * them, so the event and whoever built it share the same list objects.
   */
  private final List<DiscoveryClassificationData> classification;
  private final List<DiscoveryAttractionDetailsData> attractionDataList;
  private final List<DiscoveryVenueDetailsData> venueDataList;
  private final PromoterData promoter;
  private final List<DiscoveryImageData> images;
  private final HostSettingsData hostSettings;
  private final List<PriceRangeData> priceRanges;

  /**
   * Private and reached only from Builder.build() and the Parcel constructor, both of which pass
   * values by position, so this parameter order must match both call sites.
   */
  private AutoParcel_DiscoveryEventDetailsData(
      @Nullable String id,
      @Nullable String url,
      @Nullable String locale,
      @Nullable String name,
      @Nullable String type,
      boolean test,
      @Nullable String info,
      @Nullable String pleaseNote,
      @Nullable String legacyId,
      @Nullable String source,
      boolean isResaleSoftLanding,
      @Nullable SalesData sales,
      @Nullable EventDatesData dates,
      @Nullable List<DiscoveryClassificationData> classification,
      @Nullable List<DiscoveryAttractionDetailsData> attractionDataList,
      @Nullable List<DiscoveryVenueDetailsData> venueDataList,
      @Nullable PromoterData promoter,
      @Nullable List<DiscoveryImageData> images,
      @Nullable HostSettingsData hostSettings,
      @Nullable List<PriceRangeData> priceRanges) {
    this.id = id;
    this.url = url;
    this.locale = locale;
    this.name = name;
    this.type = type;
    this.test = test;
    this.info = info;
    this.pleaseNote = pleaseNote;
    this.legacyId = legacyId;
    this.source = source;
    this.isResaleSoftLanding = isResaleSoftLanding;
    this.sales = sales;
    this.dates = dates;
    this.classification = classification;
    this.attractionDataList = attractionDataList;
    this.venueDataList = venueDataList;
    this.promoter = promoter;
    this.images = images;
    this.hostSettings = hostSettings;
    this.priceRanges = priceRanges;
  }

  @Nullable
  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public String url() {
    return url;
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

  @Nullable
  @Override
  public String type() {
    return type;
  }

  @Override
  public boolean test() {
    return test;
  }

  @Nullable
  @Override
  public String info() {
    return info;
  }

  @Nullable
  @Override
  public String pleaseNote() {
    return pleaseNote;
  }

  @Nullable
  @Override
  public String legacyId() {
    return legacyId;
  }

  @Nullable
  @Override
  public String source() {
    return source;
  }

  @Override
  public boolean isResaleSoftLanding() {
    return isResaleSoftLanding;
  }

  @Nullable
  @Override
  public SalesData sales() {
    return sales;
  }

  @Nullable
  @Override
  public EventDatesData dates() {
    return dates;
  }

  /**
   * Returns the stored list itself, which may be null as well as empty; check for both before
   * iterating.
   */
  @Nullable
  @Override
  public List<DiscoveryClassificationData> classification() {
    return classification;
  }

  @Nullable
  @Override
  public List<DiscoveryAttractionDetailsData> attractionDataList() {
    return attractionDataList;
  }

  @Nullable
  @Override
  public List<DiscoveryVenueDetailsData> venueDataList() {
    return venueDataList;
  }

  @Nullable
  @Override
  public PromoterData promoter() {
    return promoter;
  }

  @Nullable
  @Override
  public List<DiscoveryImageData> images() {
    return images;
  }

  @Nullable
  @Override
  public HostSettingsData hostSettings() {
    return hostSettings;
  }

  @Nullable
  @Override
  public List<PriceRangeData> priceRanges() {
    return priceRanges;
  }

  /**
   * String concatenation prints a null field as "null", and nested objects and lists print through
   * their own toString.
   */
  @Override
  public String toString() {
    return "DiscoveryEventDetailsData{"
        + "id=" + id
        + ", url=" + url
        + ", locale=" + locale
        + ", name=" + name
        + ", type=" + type
        + ", test=" + test
        + ", info=" + info
        + ", pleaseNote=" + pleaseNote
        + ", legacyId=" + legacyId
        + ", source=" + source
        + ", isResaleSoftLanding=" + isResaleSoftLanding
        + ", sales=" + sales
        + ", dates=" + dates
        + ", classification=" + classification
        + ", attractionDataList=" + attractionDataList
        + ", venueDataList=" + venueDataList
        + ", promoter=" + promoter
        + ", images=" + images
        + ", hostSettings=" + hostSettings
        + ", priceRanges=" + priceRanges
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof DiscoveryEventDetailsData) {
      DiscoveryEventDetailsData that = (DiscoveryEventDetailsData) obj;
      // Accepts any DiscoveryEventDetailsData and reads the other side through its accessors.
      // Every nullable field uses a null-safe check, lists compare element by element in order
      // through List.equals, and the && chain stops at the first field that differs.
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
           && ((this.url == null) ? (that.url() == null) : this.url.equals(that.url()))
           && ((this.locale == null) ? (that.locale() == null) : this.locale.equals(that.locale()))
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
           && (this.test == that.test())
           && ((this.info == null) ? (that.info() == null) : this.info.equals(that.info()))
           && ((this.pleaseNote == null) ? (that.pleaseNote() == null) : this.pleaseNote.equals(that.pleaseNote()))
           && ((this.legacyId == null) ? (that.legacyId() == null) : this.legacyId.equals(that.legacyId()))
           && ((this.source == null) ? (that.source() == null) : this.source.equals(that.source()))
           && (this.isResaleSoftLanding == that.isResaleSoftLanding())
           && ((this.sales == null) ? (that.sales() == null) : this.sales.equals(that.sales()))
           && ((this.dates == null) ? (that.dates() == null) : this.dates.equals(that.dates()))
           && ((this.classification == null) ? (that.classification() == null) : this.classification.equals(that.classification()))
           && ((this.attractionDataList == null) ? (that.attractionDataList() == null) : this.attractionDataList.equals(that.attractionDataList()))
           && ((this.venueDataList == null) ? (that.venueDataList() == null) : this.venueDataList.equals(that.venueDataList()))
           && ((this.promoter == null) ? (that.promoter() == null) : this.promoter.equals(that.promoter()))
           && ((this.images == null) ? (that.images() == null) : this.images.equals(that.images()))
           && ((this.hostSettings == null) ? (that.hostSettings() == null) : this.hostSettings.equals(that.hostSettings()))
           && ((this.priceRanges == null) ? (that.priceRanges() == null) : this.priceRanges.equals(that.priceRanges()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before XOR-ing in each field in declaration order, so the result
    // depends on field position, and int overflow wraps silently. A null contributes 0, each
    // boolean contributes 1231 or 1237 as Boolean.hashCode does, and each list contributes
    // List.hashCode of its current elements. Example: with id null, h is still 1000003 after the
    // first XOR.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (url == null) ? 0 : url.hashCode();
    h *= 1000003;
    h ^= (locale == null) ? 0 : locale.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= (type == null) ? 0 : type.hashCode();
    h *= 1000003;
    h ^= test ? 1231 : 1237;
    h *= 1000003;
    h ^= (info == null) ? 0 : info.hashCode();
    h *= 1000003;
    h ^= (pleaseNote == null) ? 0 : pleaseNote.hashCode();
    h *= 1000003;
    h ^= (legacyId == null) ? 0 : legacyId.hashCode();
    h *= 1000003;
    h ^= (source == null) ? 0 : source.hashCode();
    h *= 1000003;
    h ^= isResaleSoftLanding ? 1231 : 1237;
    h *= 1000003;
    h ^= (sales == null) ? 0 : sales.hashCode();
    h *= 1000003;
    h ^= (dates == null) ? 0 : dates.hashCode();
    h *= 1000003;
    h ^= (classification == null) ? 0 : classification.hashCode();
    h *= 1000003;
    h ^= (attractionDataList == null) ? 0 : attractionDataList.hashCode();
    h *= 1000003;
    h ^= (venueDataList == null) ? 0 : venueDataList.hashCode();
    h *= 1000003;
    h ^= (promoter == null) ? 0 : promoter.hashCode();
    h *= 1000003;
    h ^= (images == null) ? 0 : images.hashCode();
    h *= 1000003;
    h ^= (hostSettings == null) ? 0 : hostSettings.hashCode();
    h *= 1000003;
    h ^= (priceRanges == null) ? 0 : priceRanges.hashCode();
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_DiscoveryEventDetailsData(Parcel in) {
    // Twenty reads in the exact order of writeToParcel. The (List) casts are raw, so element types
    // are not checked here, and the (boolean) casts unbox the Boolean objects that writeValue
    // stored. Adding a field means adding a read here and a write there at the same position;
    // otherwise every later value shifts.
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (boolean) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (boolean) in.readValue(CL),
        (SalesData) in.readValue(CL),
        (EventDatesData) in.readValue(CL),
        (List) in.readValue(CL),
        (List) in.readValue(CL),
        (List) in.readValue(CL),
        (PromoterData) in.readValue(CL),
        (List) in.readValue(CL),
        (HostSettingsData) in.readValue(CL),
        (List) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes each field tagged with its runtime type, nulls included, so optional fields keep
    // their positions. Nested objects and list elements must be types Parcel.writeValue accepts,
    // or this call throws at runtime.
    dest.writeValue(id);
    dest.writeValue(url);
    dest.writeValue(locale);
    dest.writeValue(name);
    dest.writeValue(type);
    dest.writeValue(test);
    dest.writeValue(info);
    dest.writeValue(pleaseNote);
    dest.writeValue(legacyId);
    dest.writeValue(source);
    dest.writeValue(isResaleSoftLanding);
    dest.writeValue(sales);
    dest.writeValue(dates);
    dest.writeValue(classification);
    dest.writeValue(attractionDataList);
    dest.writeValue(venueDataList);
    dest.writeValue(promoter);
    dest.writeValue(images);
    dest.writeValue(hostSettings);
    dest.writeValue(priceRanges);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  /**
   * Collects values one setter at a time; setters may be called in any order and more than once,
   * and the last value is kept.
   */
  static final class Builder extends DiscoveryEventDetailsData.Builder {
    private String id;
    private String url;
    private String locale;
    private String name;
    private String type;
    private boolean test;
    private String info;
    private String pleaseNote;
    private String legacyId;
    private String source;
    private boolean isResaleSoftLanding;
    private SalesData sales;
    private EventDatesData dates;
    private List<DiscoveryClassificationData> classification;
    private List<DiscoveryAttractionDetailsData> attractionDataList;
    private List<DiscoveryVenueDetailsData> venueDataList;
    private PromoterData promoter;
    private List<DiscoveryImageData> images;
    private HostSettingsData hostSettings;
    private List<PriceRangeData> priceRanges;
    /**
     * Bit 0 marks test as set and bit 1 marks isResaleSoftLanding; only these bits let build()
     * tell an explicit false apart from a boolean that was never set.
     */
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public DiscoveryEventDetailsData.Builder id(@Nullable String id) {
      this.id = id;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder url(@Nullable String url) {
      this.url = url;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder locale(@Nullable String locale) {
      this.locale = locale;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder type(@Nullable String type) {
      this.type = type;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder test(boolean test) {
      this.test = test;
      // The bit is set even when the value is false, so test(false) satisfies the requirement.
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder info(@Nullable String info) {
      this.info = info;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder pleaseNote(@Nullable String pleaseNote) {
      this.pleaseNote = pleaseNote;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder legacyId(@Nullable String legacyId) {
      this.legacyId = legacyId;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder source(@Nullable String source) {
      this.source = source;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder isResaleSoftLanding(boolean isResaleSoftLanding) {
      this.isResaleSoftLanding = isResaleSoftLanding;
      // Bit 1 lines up with the second name in build()'s propertyNames array, so a rename must
      // change both.
      PROPERTY_FLAGS.set(1);
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder sales(@Nullable SalesData sales) {
      this.sales = sales;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder dates(@Nullable EventDatesData dates) {
      this.dates = dates;
      return this;
    }

    /**
     * Keeps the list reference as given; calling this again replaces the list rather than
     * appending to it.
     */
    @Override
    public DiscoveryEventDetailsData.Builder classification(@Nullable List<DiscoveryClassificationData> classification) {
      this.classification = classification;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder attractionDataList(@Nullable List<DiscoveryAttractionDetailsData> attractionDataList) {
      this.attractionDataList = attractionDataList;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder venueDataList(@Nullable List<DiscoveryVenueDetailsData> venueDataList) {
      this.venueDataList = venueDataList;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder promoter(@Nullable PromoterData promoter) {
      this.promoter = promoter;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder images(@Nullable List<DiscoveryImageData> images) {
      this.images = images;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder hostSettings(@Nullable HostSettingsData hostSettings) {
      this.hostSettings = hostSettings;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData.Builder priceRanges(@Nullable List<PriceRangeData> priceRanges) {
      this.priceRanges = priceRanges;
      return this;
    }

    @Override
    public DiscoveryEventDetailsData build() {
      // Fewer than two set bits means a required boolean was skipped. Example: a builder that
      // called test(true) but not isResaleSoftLanding has cardinality 1, the loop finds bit 1
      // clear, and the message becomes "Missing required properties: isResaleSoftLanding"; with
      // neither set, both names are listed in index order.
      if (PROPERTY_FLAGS.cardinality() < 2) {
        String[] propertyNames = {"test", "isResaleSoftLanding"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the fields by position in constructor order. The builder keeps its state
      // afterwards, so it can build further events that share these values, including the same
      // list references.
      return new AutoParcel_DiscoveryEventDetailsData(
          this.id,
          this.url,
          this.locale,
          this.name,
          this.type,
          this.test,
          this.info,
          this.pleaseNote,
          this.legacyId,
          this.source,
          this.isResaleSoftLanding,
          this.sales,
          this.dates,
          this.classification,
          this.attractionDataList,
          this.venueDataList,
          this.promoter,
          this.images,
          this.hostSettings,
          this.priceRanges);
    }
  }
}
