/*
 * Names the person a transfer goes to, and can travel either as Serializable or as an Android
 * Parcel. writeToParcel writes six values in a fixed order and the Parcel constructor reads them
 * back in the same order, so the two must change together. CREATOR is the factory Android calls to
 * rebuild an instance and to make arrays of it.
 */
package com.obrenor.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * The person tickets are transferred to.
 */
public class Recipient implements Serializable, Parcelable {

	private String fname;
	private String lname;
	private String email;
	private String phone;
	private int regionCode;

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(int regionCode) {
		this.regionCode = regionCode;
	}

	/**
	 * Starts as an empty Address, so getAddress returns non-null unless setAddress(null) was
	 * called.
	 */
	private Address address = new Address();

	public Recipient() {
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	@Override
	public int describeContents() {
		// Returns 0, which tells Android that no special objects such as file descriptors are
		// included.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(fname);
		dest.writeValue(lname);
		dest.writeValue(email);
		dest.writeValue(phone);
		// writeValue boxes the int to an Integer; the constructor casts it back.
		dest.writeValue(regionCode);
		dest.writeValue(address);
	}

	protected Recipient(Parcel in) {
		// Each read uses this class's loader and has to follow the write order: fname, lname,
		// email, phone, regionCode, address.
		fname = (String) in.readValue(Recipient.class.getClassLoader());
		lname = (String) in.readValue(Recipient.class.getClassLoader());
		email = (String) in.readValue(Recipient.class.getClassLoader());
		phone = (String) in.readValue(Recipient.class.getClassLoader());
		// The cast unboxes to int, so this slot has to hold the Integer written for regionCode; a
		// null here would throw.
		regionCode = (Integer) in.readValue(Recipient.class.getClassLoader());
		address = (Address) in.readValue(Recipient.class.getClassLoader());
	}

	public static final Parcelable.Creator<Recipient> CREATOR = new Parcelable.Creator<Recipient>() {
		@Override
		public Recipient createFromParcel(Parcel source) {
			return new Recipient(source);
		}

		@Override
		public Recipient[] newArray(int size) {
			return new Recipient[size];
		}
	};
}
