/*
 * Holds a compact event record: nine required references plus a primitive long typeId, set through
 * a Builder or rebuilt from a Parcel. The Builder sets one BitSet bit per property in declaration
 * order, and build throws until all ten bits are set. The constructor then rejects any null
 * reference, so a successful build has no null field. writeToParcel and the Parcel constructor use
 * the same ten-step field order, which must stay aligned whenever a property is added or moved.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranotix.voltron.datamodel.common.CategoryData;
import com.dranotix.voltron.datamodel.common.EventDateData;
import com.dranotix.voltron.datamodel.common.VenueData;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_LightEventDetailData extends LightEventDetailData {
  private AutoParcel_LightEventDetailData(
      final String id,
      final String name,
      final String host,
      final String purchaseOrganization,
      final List<CategoryData> categories,
      final EventDateData eventDate,
      final long typeId,
      final String typeName,
      final List<LightArtistData> artists,
      final VenueData venue) {
    // Checks run field by field in declaration order, so when several values are null the
    // exception names the first one, for example id before name. typeId has no check because a
    // long cannot be null.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (host == null) {
      throw new NullPointerException("Null host");
    }
    this.host = host;
    if (purchaseOrganization == null) {
      throw new NullPointerException("Null purchaseOrganization");
    }
    this.purchaseOrganization = purchaseOrganization;
    if (categories == null) {
      throw new NullPointerException("Null categories");
    }
    // Both lists are stored by reference, not copied, so later changes through the caller's lists
    // show up in the accessors, equals and hashCode.
    this.categories = categories;
    if (eventDate == null) {
      throw new NullPointerException("Null eventDate");
    }
    this.eventDate = eventDate;
    this.typeId = typeId;
    if (typeName == null) {
      throw new NullPointerException("Null typeName");
    }
    this.typeName = typeName;
    if (artists == null) {
      throw new NullPointerException("Null artists");
    }
    this.artists = artists;
    if (venue == null) {
      throw new NullPointerException("Null venue");
    }
    this.venue = venue;
  }

  private final String id;

  @Override
  public String id() {
    return id;
  }

  private final String name;

  @Override
  public String name() {
    return name;
  }

  private final String host;

  @Override
  public String host() {
    return host;
  }

  private final String purchaseOrganization;

  @Override
  public String purchaseOrganization() {
    return purchaseOrganization;
  }

  private final List<CategoryData> categories;

  @Override
  public List<CategoryData> categories() {
    return categories;
  }

  private final EventDateData eventDate;

  @Override
  public EventDateData eventDate() {
    return eventDate;
  }

  private final long typeId;

  @Override
  public long typeId() {
    return typeId;
  }

  private final String typeName;

  @Override
  public String typeName() {
    return typeName;
  }

  private final List<LightArtistData> artists;

  @Override
  public List<LightArtistData> artists() {
    return artists;
  }

  private final VenueData venue;

  @Override
  public VenueData venue() {
    return venue;
  }

  @Override
  public String toString() {
    return "LightEventDetailData{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "host=" + host + ", "
        + "purchaseOrganization=" + purchaseOrganization + ", "
        + "categories=" + categories + ", "
        + "eventDate=" + eventDate + ", "
        + "typeId=" + typeId + ", "
        + "typeName=" + typeName + ", "
        + "artists=" + artists + ", "
        + "venue=" + venue
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LightEventDetailData) {
      LightEventDetailData that = (LightEventDetailData) o;
      // Any instance of the parent type is compared through its accessors. Strings, lists and
      // nested values use equals, and typeId uses ==. The chain stops at the first mismatch, so a
      // differing id ends it before any list is compared.
      return (this.id.equals(that.id()))
           && (this.name.equals(that.name()))
           && (this.host.equals(that.host()))
           && (this.purchaseOrganization.equals(that.purchaseOrganization()))
           && (this.categories.equals(that.categories()))
           && (this.eventDate.equals(that.eventDate()))
           && (this.typeId == that.typeId())
           && (this.typeName.equals(that.typeName()))
           && (this.artists.equals(that.artists()))
           && (this.venue.equals(that.venue()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Ten rounds of multiply by 1000003 then XOR, one round per field in declaration order, with
    // int overflow wrapping. Changing the field order changes every hash value.
    int h = 1;
    h *= 1000003;
    h ^= id.hashCode();
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= host.hashCode();
    h *= 1000003;
    h ^= purchaseOrganization.hashCode();
    h *= 1000003;
    h ^= categories.hashCode();
    h *= 1000003;
    h ^= eventDate.hashCode();
    h *= 1000003;
    // The long is folded to an int by XORing its high and low 32 bits, the same scheme as
    // Long.hashCode. For typeId = (1L << 32) | 5, the high half is 1 and the low half is 5, giving
    // 4.
    h ^= (int) ((typeId >>> 32) ^ typeId);
    h *= 1000003;
    h ^= typeName.hashCode();
    h *= 1000003;
    h ^= artists.hashCode();
    h *= 1000003;
    h ^= venue.hashCode();
    return h;
  }

  private AutoParcel_LightEventDetailData(Parcel in) {
    // Ten reads in the exact order writeToParcel writes them. typeId comes back as a boxed Long
    // and is unboxed for the long parameter, and the two lists come back as raw List. Reading out
    // of order would feed values to the wrong parameters and usually fail a cast.
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (List) in.readValue(CL),
        (EventDateData) in.readValue(CL),
        (Long) in.readValue(CL),
        (String) in.readValue(CL),
        (List) in.readValue(CL),
        (VenueData) in.readValue(CL));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(id);
      dest.writeValue(name);
      dest.writeValue(host);
      dest.writeValue(purchaseOrganization);
      dest.writeValue(categories);
      dest.writeValue(eventDate);
      // The primitive long is boxed to Long here, which is why the read side casts to Long.
      dest.writeValue(typeId);
      dest.writeValue(typeName);
      dest.writeValue(artists);
      dest.writeValue(venue);
  }

  /**
   * This class loader is passed to every readValue call so that the classes of nested values,
   * including list elements, can be resolved.
   */
  private static final ClassLoader CL = AutoParcel_LightEventDetailData.class.getClassLoader();

  public static final Parcelable.Creator<AutoParcel_LightEventDetailData> CREATOR
      = new Parcelable.Creator<AutoParcel_LightEventDetailData>() {
    @Override
    public AutoParcel_LightEventDetailData createFromParcel(Parcel in) {
      return new AutoParcel_LightEventDetailData(in);
    }

    @Override
    public AutoParcel_LightEventDetailData[] newArray(int size) {
      return new AutoParcel_LightEventDetailData[size];
    }
  };

  static final class Builder extends LightEventDetailData.Builder {
    private String id;
    private String name;
    private String host;
    private String purchaseOrganization;
    private List<CategoryData> categories;
    private EventDateData eventDate;
    private long typeId;
    private String typeName;
    private List<LightArtistData> artists;
    private VenueData venue;
    /**
     * Bits 0 to 9 follow the constructor's parameter order, from id at bit 0 to venue at bit 9.
     * typeId needs its bit 6 because its field default of 0 looks the same as a 0 that was set.
     */
    private final BitSet set$ = new BitSet();

    Builder() {
      // This constructor intentionally left blank.
    }

    /**
     * Copies all ten properties through the setters, so every bit is set. build then succeeds as
     * long as the source holds no nulls, which an instance of this class never does.
     */
    Builder(LightEventDetailData source) {
      this.id(source.id());
      this.name(source.name());
      this.host(source.host());
      this.purchaseOrganization(source.purchaseOrganization());
      this.categories(source.categories());
      this.eventDate(source.eventDate());
      this.typeId(source.typeId());
      this.typeName(source.typeName());
      this.artists(source.artists());
      this.venue(source.venue());
    }

    @Override
    public LightEventDetailData.Builder id(String id) {
      this.id = id;
      set$.set(0);
      return this;
    }

    @Override
    public LightEventDetailData.Builder name(String name) {
      this.name = name;
      set$.set(1);
      return this;
    }

    @Override
    public LightEventDetailData.Builder host(String host) {
      this.host = host;
      set$.set(2);
      return this;
    }

    @Override
    public LightEventDetailData.Builder purchaseOrganization(String purchaseOrganization) {
      this.purchaseOrganization = purchaseOrganization;
      set$.set(3);
      return this;
    }

    @Override
    public LightEventDetailData.Builder categories(List<CategoryData> categories) {
      this.categories = categories;
      set$.set(4);
      return this;
    }

    @Override
    public LightEventDetailData.Builder eventDate(EventDateData eventDate) {
      this.eventDate = eventDate;
      set$.set(5);
      return this;
    }

    @Override
    public LightEventDetailData.Builder typeId(long typeId) {
      this.typeId = typeId;
      set$.set(6);
      return this;
    }

    @Override
    public LightEventDetailData.Builder typeName(String typeName) {
      this.typeName = typeName;
      set$.set(7);
      return this;
    }

    @Override
    public LightEventDetailData.Builder artists(List<LightArtistData> artists) {
      this.artists = artists;
      set$.set(8);
      return this;
    }

    @Override
    public LightEventDetailData.Builder venue(VenueData venue) {
      this.venue = venue;
      set$.set(9);
      return this;
    }

    @Override
    public LightEventDetailData build() {
      // The names array is indexed by bit number, so it must list the properties in the same order
      // as the setters' bits. For example, with everything set except artists and venue, bits 8
      // and 9 are clear and the message is "Missing required properties: artists venue".
      if (set$.cardinality() < 10) {
        String[] propertyNames = {"id","name","host","purchaseOrganization","categories","eventDate","typeId","typeName","artists","venue",};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 10; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_LightEventDetailData(
          this.id,
          this.name,
          this.host,
          this.purchaseOrganization,
          this.categories,
          this.eventDate,
          this.typeId,
          this.typeName,
          this.artists,
          this.venue);
    }
  }

}
