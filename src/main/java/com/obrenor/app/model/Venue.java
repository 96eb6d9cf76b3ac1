/*
 * An Android venue model that can be Java-serialized and also passed in a Parcel. The address
 * fields feed the formatted-address methods, which join the non-empty, trimmed parts through the
 * shared append helper. Latitude and longitude use NaN to mean unknown. writeToParcel and the
 * Parcel constructor must list the same fields in the same order, base-entity values first,
 * because a Parcel carries no field names.
 */
package com.obrenor.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.dranotix.common.TmUtil;
import java.io.Serializable;

/**
 * A venue with its address, location, time zone and the box-office texts of its detail page.
 */
public class Venue extends AbstractEntity implements Serializable, Parcelable {

	private String venueName;
	private String street;
	private String city;
	private String region;
	private String postCode;
	private String timeZone;
	private String phone;
	private String seatingChartURL;
	private String imageURL;
	/**
	 * Kept as text here, unlike the int market id in UserPreferences.
	 */
	private String marketId;
	private String generalInfo;
	private String parkingInfo;
	private String transportationInfo;
	private String directionInfo;
	private String miscInfo;
	private String accessibilityInfo;
	private Country country;
	/**
	 * NaN, not 0, marks an unknown coordinate, because 0,0 is a real position. Test with
	 * Double.isNaN, since NaN == NaN is false.
	 */
	private double latitude = Double.NaN;
	private double longitude = Double.NaN;
	/**
	 * There is no setter; it is assigned only by the Parcel constructor.
	 */
	private int upcomingConcertCount;

	public String getVenueName() {
		return venueName;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSeatingChartURL() {
		return seatingChartURL;
	}

	public void setSeatingChartURL(String seatingChartURL) {
		this.seatingChartURL = seatingChartURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getMarketId() {
		return marketId;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	public String getGeneralInfo() {
		return generalInfo;
	}

	public void setGeneralInfo(String generalInfo) {
		this.generalInfo = generalInfo;
	}

	public String getParkingInfo() {
		return parkingInfo;
	}

	public void setParkingInfo(String parkingInfo) {
		this.parkingInfo = parkingInfo;
	}

	public String getTransportationInfo() {
		return transportationInfo;
	}

	public void setTransportationInfo(String transportationInfo) {
		this.transportationInfo = transportationInfo;
	}

	public String getDirectionInfo() {
		return directionInfo;
	}

	public void setDirectionInfo(String directionInfo) {
		this.directionInfo = directionInfo;
	}

	public String getMiscInfo() {
		return miscInfo;
	}

	public void setMiscInfo(String miscInfo) {
		this.miscInfo = miscInfo;
	}

	public String getAccessibilityInfo() {
		return accessibilityInfo;
	}

	public void setAccessibilityInfo(String accessibilityInfo) {
		this.accessibilityInfo = accessibilityInfo;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getUpcomingConcertCount() {
		return upcomingConcertCount;
	}

	public Venue() {
	}

	/** A venue of the given market. */
	public Venue(String marketId) {
		// Only the market is set. Every other field keeps its default, including the NaN
		// coordinates.
		this.marketId = marketId;
	}

	public void setLatitude(Double latitude) {
		// A null box becomes NaN, so a missing value reads as unknown. Unboxing a null directly
		// would throw a NullPointerException.
		this.latitude = (latitude == null) ? Double.NaN : latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = (longitude == null) ? Double.NaN : longitude;
	}

	/** The region, e.g. the state of a US venue. */
	public String getVenueState() {
		// An alias of region: getVenueState and setVenueState read and write the same field as
		// getRegion and setRegion.
		return region;
	}

	public void setVenueState(String venueState) {
		this.region = venueState;
	}

	/** "city, region", leaving out the parts that are empty; "" when both are. */
	public String getFormattedCityState() {
		// For example, city " Austin " and region "TX" give "Austin, TX". With an empty city the
		// result is just "TX", with no leading separator.
		StringBuilder sb = new StringBuilder();
		append(sb, city, ", ");
		append(sb, region, ", ");
		return sb.toString();
	}

	/** "street, city, region postcode", leaving out the parts that are empty. */
	public String getFormattedAddress() {
		StringBuilder sb = new StringBuilder();
		// The city-state-zip text is appended as one part, so it gets a single ", " after the
		// street. For example, "1 Main St" and "Austin, TX 78701" give "1 Main St, Austin, TX
		// 78701".
		append(sb, street, ", ");
		append(sb, getFormattedCityStateZip(), ", ");
		return sb.toString();
	}

	/** "city, region postcode", leaving out the parts that are empty. */
	public String getFormattedCityStateZip() {
		StringBuilder sb = new StringBuilder();
		append(sb, city, ", ");
		append(sb, region, ", ");
		// The post code follows a space, not a comma, unless it is the only part. For example,
		// region "TX" and post code "78701" give "TX 78701".
		append(sb, postCode, " ");
		return sb.toString();
	}

	private static void append(StringBuilder sb, String part, String separator) {
		// Parts that TmUtil.isEmpty rejects are skipped. An accepted part is trimmed, and the
		// separator is added only after an earlier part, so the text never starts with one.
		if (!TmUtil.isEmpty(part)) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(part.trim());
		}
	}

	/** The name without a leading "The " or "the ", for sorting and sections; null without a name. */
	public String getSortingAndFilteringName() {
		if (venueName == null) {
			return null;
		}
		// The name is trimmed first so leading spaces do not hide the article; for example, " The
		// Forum" becomes "Forum". Only "The " and "the " are stripped, so "THE Forum" is kept.
		String name = venueName.trim();
		if (name.startsWith("The ") || name.startsWith("the ")) {
			name = name.substring(4);
		}
		return name;
	}

	/** True when the name or all of the box-office details are missing. */
	public boolean hasMissingData() {
		// A missing name is enough on its own. Otherwise the venue has missing data only when all
		// six info texts and the phone are empty, so a venue with just a phone number does not.
		return TmUtil.isEmpty(venueName)
				|| (TmUtil.isEmpty(generalInfo) && TmUtil.isEmpty(parkingInfo) && TmUtil.isEmpty(transportationInfo)
				&& TmUtil.isEmpty(directionInfo) && TmUtil.isEmpty(miscInfo) && TmUtil.isEmpty(accessibilityInfo)
				&& TmUtil.isEmpty(phone));
	}

	@Override
	public String toString() {
		return "<venue id=" + getId() + ", name=" + venueName + ", city=" + city + ", marketId=" + marketId + ">";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor exactly. The four base-entity values go
		// first, as string, string, string, long.
		dest.writeString(getId());
		dest.writeString(getTapId());
		dest.writeString(getDiscoveryID());
		dest.writeLong(getLastModified());
		// writeValue tags each value with its type, so null strings and the country can be read
		// back. Country must be a type writeValue accepts, such as Parcelable or Serializable.
		dest.writeValue(venueName);
		dest.writeValue(street);
		dest.writeValue(city);
		dest.writeValue(region);
		dest.writeValue(postCode);
		dest.writeValue(timeZone);
		dest.writeValue(phone);
		dest.writeValue(seatingChartURL);
		dest.writeValue(imageURL);
		dest.writeValue(marketId);
		dest.writeValue(generalInfo);
		dest.writeValue(parkingInfo);
		dest.writeValue(transportationInfo);
		dest.writeValue(directionInfo);
		dest.writeValue(miscInfo);
		dest.writeValue(accessibilityInfo);
		dest.writeValue(country);
		// The double coordinates are boxed to Double and the count to Integer, and the matching
		// reads cast them back.
		dest.writeValue(latitude);
		dest.writeValue(longitude);
		dest.writeValue(upcomingConcertCount);
	}

	/**
	 * Reads in the same order as writeToParcel. A new field has to be added at the same position
	 * in both.
	 */
	protected Venue(Parcel in) {
		setId(in.readString());
		setTapId(in.readString());
		setDiscoveryID(in.readString());
		setLastModified(in.readLong());
		venueName = (String) in.readValue(Venue.class.getClassLoader());
		street = (String) in.readValue(Venue.class.getClassLoader());
		city = (String) in.readValue(Venue.class.getClassLoader());
		region = (String) in.readValue(Venue.class.getClassLoader());
		postCode = (String) in.readValue(Venue.class.getClassLoader());
		timeZone = (String) in.readValue(Venue.class.getClassLoader());
		phone = (String) in.readValue(Venue.class.getClassLoader());
		seatingChartURL = (String) in.readValue(Venue.class.getClassLoader());
		imageURL = (String) in.readValue(Venue.class.getClassLoader());
		marketId = (String) in.readValue(Venue.class.getClassLoader());
		generalInfo = (String) in.readValue(Venue.class.getClassLoader());
		parkingInfo = (String) in.readValue(Venue.class.getClassLoader());
		transportationInfo = (String) in.readValue(Venue.class.getClassLoader());
		directionInfo = (String) in.readValue(Venue.class.getClassLoader());
		miscInfo = (String) in.readValue(Venue.class.getClassLoader());
		accessibilityInfo = (String) in.readValue(Venue.class.getClassLoader());
		country = (Country) in.readValue(Venue.class.getClassLoader());
		// The casts unbox to double and int. writeToParcel always writes these values, so the
		// reads return non-null boxes.
		latitude = (Double) in.readValue(Venue.class.getClassLoader());
		longitude = (Double) in.readValue(Venue.class.getClassLoader());
		upcomingConcertCount = (Integer) in.readValue(Venue.class.getClassLoader());
	}

	/**
	 * Android rebuilds a Venue from a Parcel through this field, which must be public, static and
	 * named CREATOR.
	 */
	public static final Parcelable.Creator<Venue> CREATOR = new Parcelable.Creator<Venue>() {
		@Override
		public Venue createFromParcel(Parcel source) {
			return new Venue(source);
		}

		@Override
		public Venue[] newArray(int size) {
			return new Venue[size];
		}
	};
}
