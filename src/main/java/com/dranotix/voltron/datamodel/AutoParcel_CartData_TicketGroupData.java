/*
 * Holds the eleven values of a CartData.TicketGroupData in final fields and returns them through
 * accessors. It compares and hashes them field by field, and writes them to and reads them from an
 * Android Parcel in one fixed order. The nested Builder collects values through chained setters
 * and records each one in a BitSet, and build() refuses to construct an instance until every
 * property has been set. CREATOR rebuilds an instance from a Parcel through the private Parcel
 * constructor, which sends the values through the same null checks as the builder path.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;

/**
 * The constructors are private, so instances come only from the nested Builder or from CREATOR.
 */
final class AutoParcel_CartData_TicketGroupData extends CartData.TicketGroupData {

  /**
   * Every readValue call uses this loader so the Parcel can turn nested Parcelable values, such as
   * totals and the list elements, back into classes of this package.
   */
  private static final ClassLoader CL = AutoParcel_CartData_TicketGroupData.class.getClassLoader();

  private final long id;
  private final String eventId;
  private final boolean facilityFeeRollup;
  private final boolean serviceFeeRollup;
  private final boolean isGa;
  private final int xNum;
  private final String section;
  private final int numSeats;
  private final CartData.CartItemTotalData totals;
  private final List<CartTicketData> tickets;
  private final List<CartTicketAreaData> areas;

  /**
   * Only the five reference parameters are checked, in declaration order, so with several nulls
   * the message names the first one, e.g. eventId before section. Numbers such as numSeats or xNum
   * are accepted with any value, including zero or negative. The lists are stored as passed.
   */
  private AutoParcel_CartData_TicketGroupData(
      long id,
      String eventId,
      boolean facilityFeeRollup,
      boolean serviceFeeRollup,
      boolean isGa,
      int xNum,
      String section,
      int numSeats,
      CartData.CartItemTotalData totals,
      List<CartTicketData> tickets,
      List<CartTicketAreaData> areas) {
    this.id = id;
    if (eventId == null) {
      throw new NullPointerException("Null eventId");
    }
    this.eventId = eventId;
    this.facilityFeeRollup = facilityFeeRollup;
    this.serviceFeeRollup = serviceFeeRollup;
    this.isGa = isGa;
    this.xNum = xNum;
    if (section == null) {
      throw new NullPointerException("Null section");
    }
    this.section = section;
    this.numSeats = numSeats;
    if (totals == null) {
      throw new NullPointerException("Null totals");
    }
    this.totals = totals;
    if (tickets == null) {
      throw new NullPointerException("Null tickets");
    }
    this.tickets = tickets;
    if (areas == null) {
      throw new NullPointerException("Null areas");
    }
    this.areas = areas;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public String eventId() {
    return eventId;
  }

  @Override
  public boolean facilityFeeRollup() {
    return facilityFeeRollup;
  }

  @Override
  public boolean serviceFeeRollup() {
    return serviceFeeRollup;
  }

  @Override
  public boolean isGa() {
    return isGa;
  }

  @Override
  public int xNum() {
    return xNum;
  }

  @Override
  public String section() {
    return section;
  }

  @Override
  public int numSeats() {
    return numSeats;
  }

  @Override
  public CartData.CartItemTotalData totals() {
    return totals;
  }

  @Override
  public List<CartTicketData> tickets() {
    return tickets;
  }

  @Override
  public List<CartTicketAreaData> areas() {
    return areas;
  }

  @Override
  public String toString() {
    // Nested totals and the two lists print through their own toString, so the output shows the
    // whole tree below this group.
    return "TicketGroupData{"
        + "id=" + id
        + ", eventId=" + eventId
        + ", facilityFeeRollup=" + facilityFeeRollup
        + ", serviceFeeRollup=" + serviceFeeRollup
        + ", isGa=" + isGa
        + ", xNum=" + xNum
        + ", section=" + section
        + ", numSeats=" + numSeats
        + ", totals=" + totals
        + ", tickets=" + tickets
        + ", areas=" + areas
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors of the abstract type, so any TicketGroupData implementation
    // with the same values counts as equal. List equality depends on element order, so the same
    // tickets in another order make two groups unequal.
    if (o instanceof CartData.TicketGroupData) {
      CartData.TicketGroupData that = (CartData.TicketGroupData) o;
      return (this.id == that.id())
           && (this.eventId.equals(that.eventId()))
           && (this.facilityFeeRollup == that.facilityFeeRollup())
           && (this.serviceFeeRollup == that.serviceFeeRollup())
           && (this.isGa == that.isGa())
           && (this.xNum == that.xNum())
           && (this.section.equals(that.section()))
           && (this.numSeats == that.numSeats())
           && (this.totals.equals(that.totals()))
           && (this.tickets.equals(that.tickets()))
           && (this.areas.equals(that.areas()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before mixing in each field, so field order matters: swapping the
    // values of xNum and numSeats usually changes the hash.
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit id into 32 bits the way Long.hashCode does. For example, id 4294967297
    // (2^32 + 1) gives 1 ^ 4294967297 = 2^32, whose low 32 bits are 0.
    h ^= (int) ((id >>> 32) ^ id);
    h *= 1000003;
    h ^= eventId.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h ^= facilityFeeRollup ? 1231 : 1237;
    h *= 1000003;
    h ^= serviceFeeRollup ? 1231 : 1237;
    h *= 1000003;
    h ^= isGa ? 1231 : 1237;
    h *= 1000003;
    h ^= xNum;
    h *= 1000003;
    h ^= section.hashCode();
    h *= 1000003;
    h ^= numSeats;
    h *= 1000003;
    h ^= totals.hashCode();
    h *= 1000003;
    h ^= tickets.hashCode();
    h *= 1000003;
    h ^= areas.hashCode();
    return h;
  }

  /**
   * Reads values in exactly the order writeToParcel wrote them; reordering either side shifts
   * every later value into the wrong field. A null read for id, a flag, xNum or numSeats throws
   * NullPointerException while unboxing, and a null string or list fails the constructor checks.
   */
  private AutoParcel_CartData_TicketGroupData(Parcel in) {
    this(
        (Long) in.readValue(CL),
        (String) in.readValue(CL),
        (Boolean) in.readValue(CL),
        (Boolean) in.readValue(CL),
        (Boolean) in.readValue(CL),
        (Integer) in.readValue(CL),
        (String) in.readValue(CL),
        (Integer) in.readValue(CL),
        (CartData.CartItemTotalData) in.readValue(CL),
        (List<CartTicketData>) in.readValue(CL),
        (List<CartTicketAreaData>) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue boxes each primitive and tags it with its type, which is what lets readValue
    // return the matching Long, Boolean or Integer.
    dest.writeValue(id);
    dest.writeValue(eventId);
    dest.writeValue(facilityFeeRollup);
    dest.writeValue(serviceFeeRollup);
    dest.writeValue(isGa);
    dest.writeValue(xNum);
    dest.writeValue(section);
    dest.writeValue(numSeats);
    dest.writeValue(totals);
    dest.writeValue(tickets);
    dest.writeValue(areas);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Parcelable requires a static field named CREATOR to unmarshal this type.
   */
  public static final Parcelable.Creator<AutoParcel_CartData_TicketGroupData> CREATOR = new Parcelable.Creator<AutoParcel_CartData_TicketGroupData>() {
    @Override
    public AutoParcel_CartData_TicketGroupData createFromParcel(Parcel in) {
      return new AutoParcel_CartData_TicketGroupData(in);
    }

    @Override
    public AutoParcel_CartData_TicketGroupData[] newArray(int size) {
      return new AutoParcel_CartData_TicketGroupData[size];
    }
  };

  static final class Builder extends CartData.TicketGroupData.Builder {
    /**
     * Bit i is set once the i-th setter has run. Indices 0 to 10 follow field declaration order
     * and line up with propertyNames in build().
     */
    private final BitSet set$ = new BitSet();

    private long id;
    private String eventId;
    private boolean facilityFeeRollup;
    private boolean serviceFeeRollup;
    private boolean isGa;
    private int xNum;
    private String section;
    private int numSeats;
    private CartData.CartItemTotalData totals;
    private List<CartTicketData> tickets;
    private List<CartTicketAreaData> areas;

    Builder() {
    }

    /**
     * Runs every setter, so all eleven bits are set and build() can succeed at once, provided the
     * source's reference values are non-null.
     */
    Builder(CartData.TicketGroupData source) {
      id(source.id());
      eventId(source.eventId());
      facilityFeeRollup(source.facilityFeeRollup());
      serviceFeeRollup(source.serviceFeeRollup());
      isGa(source.isGa());
      xNum(source.xNum());
      section(source.section());
      numSeats(source.numSeats());
      totals(source.totals());
      tickets(source.tickets());
      areas(source.areas());
    }

    @Override
    public CartData.TicketGroupData.Builder id(long id) {
      this.id = id;
      set$.set(0);
      return this;
    }

    @Override
    public CartData.TicketGroupData.Builder eventId(String eventId) {
      // No null check here. A null eventId still marks the bit and fails only at build() with
      // NullPointerException, not IllegalStateException.
      this.eventId = eventId;
      set$.set(1);
      return this;
    }

    @Override
    public CartData.TicketGroupData.Builder facilityFeeRollup(boolean facilityFeeRollup) {
      // Primitive properties also need their setter called; leaving one unset fails build() even
      // though its default false or 0 would be a legal value.
      this.facilityFeeRollup = facilityFeeRollup;
      set$.set(2);
      return this;
    }

    @Override
    public CartData.TicketGroupData.Builder serviceFeeRollup(boolean serviceFeeRollup) {
      this.serviceFeeRollup = serviceFeeRollup;
      set$.set(3);
      return this;
    }

    @Override
    public CartData.TicketGroupData.Builder isGa(boolean isGa) {
      this.isGa = isGa;
      set$.set(4);
      return this;
    }

    @Override
    public CartData.TicketGroupData.Builder xNum(int xNum) {
      this.xNum = xNum;
      set$.set(5);
      return this;
    }

    @Override
    public CartData.TicketGroupData.Builder section(String section) {
      this.section = section;
      set$.set(6);
      return this;
    }

    @Override
    public CartData.TicketGroupData.Builder numSeats(int numSeats) {
      this.numSeats = numSeats;
      set$.set(7);
      return this;
    }

    @Override
    public CartData.TicketGroupData.Builder totals(CartData.CartItemTotalData totals) {
      this.totals = totals;
      set$.set(8);
      return this;
    }

    @Override
    public CartData.TicketGroupData.Builder tickets(List<CartTicketData> tickets) {
      this.tickets = tickets;
      set$.set(9);
      return this;
    }

    @Override
    public CartData.TicketGroupData.Builder areas(List<CartTicketAreaData> areas) {
      this.areas = areas;
      set$.set(10);
      return this;
    }

    @Override
    public CartData.TicketGroupData build() {
      // A count below 11 means at least one setter was never called. For example, after only id
      // and section, the message reads "Missing required properties: eventId facilityFeeRollup
      // serviceFeeRollup isGa xNum numSeats totals tickets areas".
      if (set$.cardinality() < 11) {
        String[] propertyNames = {
            "id",
            "eventId",
            "facilityFeeRollup",
            "serviceFeeRollup",
            "isGa",
            "xNum",
            "section",
            "numSeats",
            "totals",
            "tickets",
            "areas"
        };
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 11; i++) {
          if (!set$.get(i)) {
            missing.append(' ');
            missing.append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // All bits being set does not rule out null references; the constructor's checks catch those
      // here.
      return new AutoParcel_CartData_TicketGroupData(
          this.id, this.eventId, this.facilityFeeRollup, this.serviceFeeRollup, this.isGa, this.xNum, this.section, this.numSeats, this.totals, this.tickets, this.areas);
    }
  }

}
