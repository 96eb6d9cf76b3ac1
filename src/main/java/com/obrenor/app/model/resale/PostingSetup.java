/*
 * Holds the bounds and choices for creating a listing, and moves between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle fields in the same order,
 * because values are read back by position.
 */
package com.obrenor.app.model.resale;

import android.os.Parcel;
import android.os.Parcelable;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.Price;

/**
 * What a new listing may be: its price range, the payout and clawback options and the price
 * chosen so far.
 */
public class PostingSetup implements Parcelable {

	/**
	 * lowerPrice and higherPrice bound the payout price inclusively; either may be null, which
	 * leaves that side open.
	 */
	private Price lowerPrice;
	private Price higherPrice;
	private Price payoutPrice;
	private PaymentMethod payoutOption;
	private PaymentMethod clawbackOption;
	private boolean debitPayoutOptionDisabled;

	public Price getLowerPrice() {
		return lowerPrice;
	}

	public void setLowerPrice(Price lowerPrice) {
		this.lowerPrice = lowerPrice;
	}

	public Price getHigherPrice() {
		return higherPrice;
	}

	public void setHigherPrice(Price higherPrice) {
		this.higherPrice = higherPrice;
	}

	public void setPayoutPrice(Price payoutPrice) {
		this.payoutPrice = payoutPrice;
	}

	public PaymentMethod getPayoutOption() {
		return payoutOption;
	}

	public void setPayoutOption(PaymentMethod payoutOption) {
		this.payoutOption = payoutOption;
	}

	public PaymentMethod getClawbackOption() {
		return clawbackOption;
	}

	public void setClawbackOption(PaymentMethod clawbackOption) {
		this.clawbackOption = clawbackOption;
	}

	public boolean isDebitPayoutOptionDisabled() {
		return debitPayoutOptionDisabled;
	}

	public void setDebitPayoutOptionDisabled(boolean debitPayoutOptionDisabled) {
		this.debitPayoutOptionDisabled = debitPayoutOptionDisabled;
	}

	public PostingSetup() {
	}

	/** Ready when a payout option and a payout price within the allowed range are set. */
	public boolean isCreatePostingReady() {
		if (payoutOption == null || payoutPrice == null) {
			return false;
		}
		double amount = payoutPrice.getAmount();
		// With lower 10 and higher 100, a payout of 50 or exactly 100 passes and 5 fails. A null
		// bound skips that test.
		return (lowerPrice == null || amount >= lowerPrice.getAmount())
				&& (higherPrice == null || amount <= higherPrice.getAmount());
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue needs Price and PaymentMethod to be types Parcel accepts, such as Parcelable
		// or Serializable; otherwise it throws at run time.
		dest.writeValue(lowerPrice);
		dest.writeValue(higherPrice);
		dest.writeValue(payoutPrice);
		dest.writeValue(payoutOption);
		dest.writeValue(clawbackOption);
		// The boolean is boxed here and unboxed by the (Boolean) cast when read back.
		dest.writeValue(debitPayoutOptionDisabled);
	}

	protected PostingSetup(Parcel in) {
		// Reads follow the write order, so a new field must be added at the same position in both
		// methods.
		lowerPrice = (Price) in.readValue(PostingSetup.class.getClassLoader());
		higherPrice = (Price) in.readValue(PostingSetup.class.getClassLoader());
		payoutPrice = (Price) in.readValue(PostingSetup.class.getClassLoader());
		payoutOption = (PaymentMethod) in.readValue(PostingSetup.class.getClassLoader());
		clawbackOption = (PaymentMethod) in.readValue(PostingSetup.class.getClassLoader());
		debitPayoutOptionDisabled = (Boolean) in.readValue(PostingSetup.class.getClassLoader());
	}

	/**
	 * Parcel uses CREATOR to rebuild single objects and arrays of them.
	 */
	public static final Parcelable.Creator<PostingSetup> CREATOR = new Parcelable.Creator<PostingSetup>() {
		@Override
		public PostingSetup createFromParcel(Parcel source) {
			return new PostingSetup(source);
		}

		@Override
		public PostingSetup[] newArray(int size) {
			return new PostingSetup[size];
		}
	};
}
