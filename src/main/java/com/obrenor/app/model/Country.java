package com.obrenor.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranotix.common.TmUtil;

import java.io.Serializable;

/**
 * The inherited id holds the numeric country code as a string. The CharSequence methods read
 * countryName, so they throw while the name is null.
 */
public class Country extends AbstractEntity implements Serializable, CharSequence, Parcelable {

	public static final int US_COUNTRY_CODE = 840;		// USA
	public static final int CANADA_COUNTRY_CODE = 124;
	public static final int UK_COUNTRY_CODE = 826;
	public static final int IE_COUNTRY_CODE = 372;
	public static final int AU_COUNTRY_CODE = 36;
	public static final int NZ_COUNTRY_CODE = 554;

	private String countryName;
	private String abbrev;
	
	public Country() {}
	

	public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {

		@Override
		public Country createFromParcel(Parcel source) {
			return new Country(source);
		}

		@Override
		public Country[] newArray(int size) {
			return new Country[size];
		}
		
	};

	

	/** 
	 * Getter to return the 2 letters country Code.
	 */
	public String getAbbrev() {
		// Derived from the id on first call and then cached, so a later setCountryCode leaves this
		// value unchanged.
		if (abbrev == null) {
			abbrev = convertCountryCodeToAbbre(getCountryCode());
		}
		return abbrev;
	}

	/** 
	 * Setter for the 2 letters country Code.  
	 */
	public void setAbbrev(String abbrev) {
		this.abbrev = abbrev;
	}

	/** True if a country code is set. */
	public boolean hasCountryCode() {
		return (!TmUtil.isEmpty(this.getId()));
	}

	/** Get the UN country code. */
	public int getCountryCode() {
		// Throws NumberFormatException for a null or non-numeric id; check hasCountryCode first.
		return Integer.valueOf(this.getId());
	}

	public void setCountryCode(int countyCode) {
		super.setId(String.valueOf(countyCode));
	}

	public String getCountryName() {
		// Only the returned text is shortened; the stored name stays unchanged.
		if ((countryName != null) && countryName.equals("United States Of America")) {
			return "United States";
		}
		return countryName;
	}

	public void setCountryName(String countyName) {
		this.countryName = countyName;
	}
	
	public int describeContents() {
		return 0;
	}
		
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("<");
		buf.append("countryId=").append(this.getId());
		buf.append(", countryName=").append(this.getCountryName());
		buf.append(", abbrev=").append(this.hasCountryCode() ? this.getAbbrev() : abbrev);
		buf.append(">");
		return buf.toString();
	}
	
	// CHARACTER SEQUENCE

	public int length () {
		return countryName.length();
	}

	public char charAt (int index) {
		return countryName.charAt(index);
	}

	public CharSequence subSequence (int start, int end) {
		return countryName.subSequence(start, end);
	}

	// parcelable

	public void writeToParcel(Parcel dest, int flags) {
		// Field order must match the Parcel constructor. The abbrev field is written as it stands,
		// possibly null, not through getAbbrev.
		dest.writeString(getId());
		dest.writeString(abbrev);
		dest.writeString(countryName);
	}
	
	private Country(Parcel src) {
		id = src.readString();
		abbrev = src.readString();
		countryName = src.readString();
	}

	// UTILITY

	/**
	 * Helper method to retrieve the numeric country code for US or Canada from a postal code.
	 */
	public static int getCountryCode(String postalCode) {
		// Empty input gives US, and so do all digits or a nine-digit ZIP such as "12345-6789".
		// Anything else gives Canada.
		if (TmUtil.isEmpty(postalCode)) {
			return US_COUNTRY_CODE;
		}
		// US if all numeric, with or without the ZIP+4 part.
		if (postalCode.matches("[0-9]+(-[0-9]{4})?")) {
			return US_COUNTRY_CODE;
		}

		return CANADA_COUNTRY_CODE;
	}

	private String convertCountryCodeToAbbre(int code) {
		String abbre = null;
		switch (code) {
		case US_COUNTRY_CODE:
			abbre = "US";
		    break;
		    
		case CANADA_COUNTRY_CODE:
			abbre = "CA";
		    break;
		    
		case UK_COUNTRY_CODE:
			abbre = "UK";
		    break;
		    
		case IE_COUNTRY_CODE:
			abbre = "IE";
		    break;

		case AU_COUNTRY_CODE:
			abbre = "AU";
		    break;

		case NZ_COUNTRY_CODE:
			abbre = "NZ";
		    break;

		// Unknown codes fall back to "US".
		default:
			abbre = "US";
		    break;
		}
		return abbre;
	}

}
