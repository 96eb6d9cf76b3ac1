/*
 * Models a member's stored payment instrument and provides two ways to duplicate it. copy() builds
 * an editable copy: scalar fields are assigned directly, while the address and both cards go
 * through copyOf, a Java serialization round trip. Parcelable support writes the AbstractEntity
 * fields and then each of this class's own fields in a fixed order. The Parcel constructor reads
 * them back in that same order, so the two lists must stay in step.
 */
package com.obrenor.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * A stored payment instrument or payout option of the member: card, debit card or bank account,
 * with the billing name, phone and address.
 */
public class PaymentMethod extends AbstractEntity implements Serializable, Parcelable {

	private PaymentType type;
	private String firstName;
	private String lastName;
	private String homePhone;
	private String currencyCode;
	private String clawbackBillingId;
	private Address address;
	private PaymentCard paymentCard;
	private PaymentCard debitCard;
	private ACHAccount achAccount;

	public PaymentType getType() {
		return type;
	}

	public void setType(PaymentType type) {
		this.type = type;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setClawbackBillingId(String clawbackBillingId) {
		this.clawbackBillingId = clawbackBillingId;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public PaymentCard getPaymentCard() {
		return paymentCard;
	}

	public void setPaymentCard(PaymentCard paymentCard) {
		this.paymentCard = paymentCard;
	}

	public PaymentCard getDebitCard() {
		return debitCard;
	}

	public void setDebitCard(PaymentCard debitCard) {
		this.debitCard = debitCard;
	}

	public ACHAccount getAchAccount() {
		return achAccount;
	}

	public void setAchAccount(ACHAccount achAccount) {
		this.achAccount = achAccount;
	}

	/**
	 * Empty constructor for building the object field by field, as copy() does.
	 */
	public PaymentMethod() {
	}

	/** A copy for editing: nested card and address objects are copied too, so edits stay local. */
	public PaymentMethod copy() {
		PaymentMethod copy = new PaymentMethod();
		copy.setId(getId());
		copy.setTapId(getTapId());
		copy.setDiscoveryID(getDiscoveryID());
		copy.setLastModified(getLastModified());
		copy.type = type;
		copy.firstName = firstName;
		copy.lastName = lastName;
		copy.homePhone = homePhone;
		copy.currencyCode = currencyCode;
		copy.clawbackBillingId = clawbackBillingId;
		copy.address = copyOf(address);
		copy.paymentCard = copyOf(paymentCard);
		copy.debitCard = copyOf(debitCard);
		// The ACH account is not passed through copyOf, so the copy and this object share one
		// ACHAccount instance.
		copy.achAccount = achAccount;
		return copy;
	}

	/**
	 * Because S must extend Serializable, only Serializable types compile here, as Address and
	 * PaymentCard do. A null source returns null without serializing.
	 */
	private static <S extends Serializable> S copyOf(S source) {
		if (source == null) {
			return null;
		}
		try {
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
			out.writeObject(source);
			// Closing flushes the object stream, so the byte array holds the whole object before
			// it is read back.
			out.close();
			java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()));
			@SuppressWarnings("unchecked")
			S copy = (S) in.readObject();
			return copy;
		} catch (java.io.IOException | ClassNotFoundException e) {
			// Any failure, such as a nested object that cannot be serialized
			// (NotSerializableException is an IOException), becomes an unchecked exception, so
			// copy() declares no checked exceptions.
			throw new IllegalStateException("PaymentMethod.copy failed", e);
		}
	}

	@Override
	public String toString() {
		return "<paymentMethod id=" + getId() + ", type=" + type + ">";
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor must read these values in exactly this order, so a new field has
		// to be added at the same position in both methods.
		dest.writeString(getId());
		dest.writeString(getTapId());
		dest.writeString(getDiscoveryID());
		dest.writeLong(getLastModified());
		// writeValue tags each value with its kind, so null fields survive the trip and readValue
		// returns them as null.
		dest.writeValue(type);
		dest.writeValue(firstName);
		dest.writeValue(lastName);
		dest.writeValue(homePhone);
		dest.writeValue(currencyCode);
		dest.writeValue(clawbackBillingId);
		dest.writeValue(address);
		dest.writeValue(paymentCard);
		dest.writeValue(debitCard);
		dest.writeValue(achAccount);
	}

	protected PaymentMethod(Parcel in) {
		setId(in.readString());
		setTapId(in.readString());
		setDiscoveryID(in.readString());
		setLastModified(in.readLong());
		// Each readValue passes this class's loader so that serialized model objects can be
		// resolved when they are rebuilt.
		type = (PaymentType) in.readValue(PaymentMethod.class.getClassLoader());
		firstName = (String) in.readValue(PaymentMethod.class.getClassLoader());
		lastName = (String) in.readValue(PaymentMethod.class.getClassLoader());
		homePhone = (String) in.readValue(PaymentMethod.class.getClassLoader());
		currencyCode = (String) in.readValue(PaymentMethod.class.getClassLoader());
		clawbackBillingId = (String) in.readValue(PaymentMethod.class.getClassLoader());
		address = (Address) in.readValue(PaymentMethod.class.getClassLoader());
		paymentCard = (PaymentCard) in.readValue(PaymentMethod.class.getClassLoader());
		debitCard = (PaymentCard) in.readValue(PaymentMethod.class.getClassLoader());
		achAccount = (ACHAccount) in.readValue(PaymentMethod.class.getClassLoader());
	}

	/**
	 * Android looks up this static CREATOR field to rebuild the object from a Parcel; it calls the
	 * protected Parcel constructor.
	 */
	public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
		@Override
		public PaymentMethod createFromParcel(Parcel source) {
			return new PaymentMethod(source);
		}

		@Override
		public PaymentMethod[] newArray(int size) {
			return new PaymentMethod[size];
		}
	};
}
