/*
 * Turns a server JSON array of resale posting policies into typed objects and lets each object and
 * its nested parts travel through Android Parcels. fromJson parses the array with Gson and checks
 * each entry's price limits before returning the list. Every nested type writes its fields to a
 * Parcel in one fixed order and reads them back in that same order in its Parcel constructor, so
 * the two methods of a type must always change together. The no-arg constructors seed every final
 * field with an empty object or list, which Gson keeps for any key the JSON leaves out.
 */
package com.dranotix.presencesdk.resale;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dranotix.presencesdk.util.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TmxResalePostingPolicyArchticsResponseBody {

  /**
   * Log tag used only by the conversion error in PricingFormula.toJSON.
   */
  private static final String TAG = "TmxResalePostingPolicyArchticsResponseBody";

  /**
   * Parses a JSON array of policies and rejects the whole response if any entry lacks a posting
   * policy, a minimum or maximum price, or a non-empty amount on either price. The thrown message
   * does not include the JSON text.
   */
  public static List<ArchticsPostingPolicy> fromJson(final String json) throws Exception {
    // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson builds
    // ArchticsPostingPolicy objects instead of plain maps.
    Type type = new TypeToken<List<ArchticsPostingPolicy>>() {
    }.getType();
    List<ArchticsPostingPolicy> list = new Gson().fromJson(json,type);
    // Gson fills fields after the no-arg constructor runs, so an absent key leaves the empty
    // default in place while an explicit JSON null replaces it with null; the null checks catch
    // the latter case. The first entry that fails ends parsing, so no partial list is ever
    // returned.
    for (ArchticsPostingPolicy policy : list) {
      if (policy.mPostingPolicy == null ||
          policy.mPostingPolicy.mMinimumPrice == null ||
          policy.mPostingPolicy.mMaximumPrice == null ||
          TextUtils.isEmpty(policy.mPostingPolicy.mMinimumPrice.mAmount) ||
          TextUtils.isEmpty(policy.mPostingPolicy.mMaximumPrice.mAmount)) {
        throw new Exception("Not valid server response");
      }
    }
    return list;
  }

  /**
   * One policy entry; Gson builds it through the no-arg constructor, and Android rebuilds it from
   * a Parcel through CREATOR and the Parcel constructor.
   */
  public final static class ArchticsPostingPolicy implements Parcelable {

    /**
     * Initialized at declaration so the Parcel constructor can read straight into it, since
     * readStringList fills an existing list rather than returning one.
     */
    @SerializedName("allowed_payout_methods")
    @Nullable
    public final List<String> mAllowedPaymentMethods = new ArrayList<>();

    @SerializedName("posting_policy")
    @Nullable
    public final PostingPolicy mPostingPolicy;

    @SerializedName("is_host")
    public boolean mIsHost;

    @SerializedName("is_archtics")
    public boolean mIsArcthics;

    @SerializedName("ticket_ids")
    @Nullable
    public List<String> mTicketIds;

    @SerializedName("seat_descriptions")
    @Nullable
    public final List<SeatDescription> mSeatDescriptions;

    @SerializedName("deposit_account")
    @Nullable
    public final DepositAccount mDepositAccount;

    @SerializedName("expiration_cutoff")
    public int mExpirationCutoff;

    @SerializedName("market_sell_price")
    @Nullable
    public final ResalePostingPrice mMarketSellPrice;

    /**
     * Runs before Gson assigns fields, so these empty objects remain wherever the JSON omits the
     * matching key. mTicketIds gets no default and stays null when its key is absent.
     */
    public ArchticsPostingPolicy() {
      mPostingPolicy = new PostingPolicy();
      mSeatDescriptions = new ArrayList<>();
      mDepositAccount = new DepositAccount();
      mMarketSellPrice = new ResalePostingPrice();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving one read shifts every
     * later value into the wrong field. A nested parcelable that was null on write comes back as
     * null.
     */
    public ArchticsPostingPolicy(Parcel parcel) {
      parcel.readStringList(mAllowedPaymentMethods);
      // Passing PostingPolicy's class loader lets readParcelable find its CREATOR.
      mPostingPolicy = parcel.readParcelable(PostingPolicy.class.getClassLoader());
      mSeatDescriptions = new ArrayList<>();
      parcel.readList(mSeatDescriptions, SeatDescription.class.getClassLoader());
      mDepositAccount = parcel.readParcelable(DepositAccount.class.getClassLoader());
      // Booleans travel as ints, 1 for true and 0 for false, matching the writes below.
      mIsHost = parcel.readInt() == 1;
      mIsArcthics = parcel.readInt() == 1;
      // A fresh list is needed because readStringList only fills a given list; if mTicketIds was
      // null when written, it comes back here as an empty list rather than null.
      mTicketIds = new ArrayList<>();
      parcel.readStringList(mTicketIds);
      mExpirationCutoff = parcel.readInt();
      mMarketSellPrice = parcel.readParcelable(ResalePostingPrice.class.getClassLoader());
    }


    @Override
    public int describeContents() {
      // 0 means the object carries no file descriptors.
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
      // This order is the wire format shared with the Parcel constructor; i passes the caller's
      // flags down to the nested parcelables.
      parcel.writeStringList(mAllowedPaymentMethods);
      parcel.writeParcelable(mPostingPolicy,i);
      // writeList tags each SeatDescription with its class name, which is why the reader supplies
      // SeatDescription's class loader.
      parcel.writeList(mSeatDescriptions);
      parcel.writeParcelable(mDepositAccount,i);
      parcel.writeInt(mIsHost ? 1 : 0);
      parcel.writeInt(mIsArcthics ? 1 : 0);
      parcel.writeStringList(mTicketIds);
      parcel.writeInt(mExpirationCutoff);
      parcel.writeParcelable(mMarketSellPrice,i);
    }

    /**
     * Parcel.readParcelable and Android components look up this static CREATOR by reflection to
     * rebuild instances.
     */
    public static final Creator<ArchticsPostingPolicy> CREATOR = new Creator<ArchticsPostingPolicy>() {
      @Override
      public ArchticsPostingPolicy createFromParcel(Parcel parcel) {
        return new ArchticsPostingPolicy(parcel);
      }

      @Override
      public ArchticsPostingPolicy[] newArray(int i) {
        return new ArchticsPostingPolicy[i];
      }
    };

    /**
     * Price limits and pricing options of one policy; fromJson requires both limits to be present
     * with non-empty amounts.
     */
    public final static class PostingPolicy implements Parcelable{

      /**
       * Seeds every final member so Gson keeps empty objects for omitted keys.
       */
      public PostingPolicy() {
        mPricingFormula = new PricingFormula();
        mMinimumPrice = new ResalePostingPrice();
        mMaximumPrice = new ResalePostingPrice();
        mPricingMethods = new ArrayList<>();
      }

      @SerializedName("minimum_price")
      @Nullable
      public final ResalePostingPrice mMinimumPrice;

      @SerializedName("maximum_price")
      @Nullable
      public final ResalePostingPrice mMaximumPrice;

      @SerializedName("pricing_methods")
      @Nullable
      public final List<String> mPricingMethods;

      @SerializedName("price_formula")
      @Nullable
      public final PricingFormula mPricingFormula;

      /**
       * Same order as writeToParcel: minimum price, maximum price, pricing methods, then formula.
       */
      public PostingPolicy(Parcel parcel) {
        mMinimumPrice = parcel.readParcelable(ResalePostingPrice.class.getClassLoader());
        mMaximumPrice = parcel.readParcelable(ResalePostingPrice.class.getClassLoader());
        mPricingMethods = new ArrayList<>();
        parcel.readStringList(mPricingMethods);
        mPricingFormula = parcel.readParcelable(PricingFormula.class.getClassLoader());
      }


      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(mMinimumPrice,i);
        parcel.writeParcelable(mMaximumPrice,i);
        parcel.writeStringList(mPricingMethods);
        parcel.writeParcelable(mPricingFormula,i);
      }

      public static final Creator<PostingPolicy> CREATOR = new Creator<PostingPolicy>() {
        @Override
        public PostingPolicy createFromParcel(Parcel parcel) {
          return new PostingPolicy(parcel);
        }

        @Override
        public PostingPolicy[] newArray(int i) {
          return new PostingPolicy[i];
        }
      };

      /**
       * The float members stay 0 when the JSON omits them, because Gson skips absent keys and the
       * no-arg constructor sets nothing.
       */
      public final static class PricingFormula implements Parcelable {

        @SerializedName("addend")
        public float mAddend;

        @SerializedName("multiplier")
        public float mMultiplier;

        @SerializedName("rounding_strategy")
        @Nullable
        public String mRoundingStrategy;

        public PricingFormula() {}

        /**
         * Reads addend, multiplier, then rounding strategy, the order writeToParcel uses.
         */
        public PricingFormula(Parcel parcel) {
          mAddend = parcel.readFloat();
          mMultiplier = parcel.readFloat();
          mRoundingStrategy = parcel.readString();
        }


        @Override
        public int describeContents() {
          return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
          parcel.writeFloat(mAddend);
          parcel.writeFloat(mMultiplier);
          parcel.writeString(mRoundingStrategy);
        }

        public static final Creator<PricingFormula> CREATOR = new Creator<PricingFormula>() {
          @Override
          public PricingFormula createFromParcel(Parcel parcel) {
            return new PricingFormula(parcel);
          }

          @Override
          public PricingFormula[] newArray(int i) {
            return new PricingFormula[i];
          }
        };

        /**
         * Serializes through Gson, so the keys are the SerializedName values, then reparses the
         * text into an org.json object. With addend 2.5, multiplier 1.5 and no rounding strategy
         * the result is {"addend":2.5,"multiplier":1.5}, because Gson drops null fields by
         * default. On a parse failure the error is logged and null is returned, so callers must
         * handle null.
         */
        @Nullable
        JSONObject toJSON() {
          final Gson gson = new Gson();
          final String json = gson.toJson(this);
          JSONObject jsonObject = null;
          try {
            jsonObject = new JSONObject(json);
          } catch (JSONException e) {
            Log.e(TAG, "Error converting SellerFee to JSONObject");
          }
          return jsonObject;
        }
      }
    }

    /**
     * One seat description line and whether it must be filled in.
     */
    public final static class SeatDescription implements Parcelable {

      @SerializedName("description")
      @Nullable
      public String mDescription;

      @SerializedName("is_required")
      public boolean mIsRequired;

      public SeatDescription() {}

      /**
       * The description string comes first, then the flag as 1 or 0, matching writeToParcel.
       */
      public SeatDescription(Parcel parcel) {
        mDescription = parcel.readString();
        mIsRequired = parcel.readInt() == 1;
      }


      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mDescription);
        parcel.writeInt(mIsRequired ? 1 : 0);

      }

      public static final Creator<SeatDescription> CREATOR = new Creator<SeatDescription>() {
        @Override
        public SeatDescription createFromParcel(Parcel parcel) {
          return new SeatDescription(parcel);
        }

        @Override
        public SeatDescription[] newArray(int i) {
          return new SeatDescription[i];
        }
      };
    }

    /**
     * Payout account details; the no-arg constructor supplies only an empty Address, leaving the
     * string fields null until Gson or a Parcel sets them.
     */
    public final static class DepositAccount implements Parcelable {

      @SerializedName("first_name")
      @Nullable
      public String mFirstName;

      @SerializedName("last_name")
      @Nullable
      public String mLastName;

      @SerializedName("routing_number")
      @Nullable
      public String mRouting;

      @SerializedName("account_type")
      @Nullable
      public String mAccountType;

      @SerializedName("account_number")
      @Nullable
      public String mAccountNumber;

      @SerializedName("address")
      @Nullable
      public final Address mAddress;

      @SerializedName("last_digits")
      @Nullable
      public String mLastDigits;

      public DepositAccount() {
        mAddress = new Address();
      }

      /**
       * The Address sits between the account number and the last digits in the stream, mirroring
       * writeToParcel.
       */
      public DepositAccount(Parcel parcel) {
        mFirstName = parcel.readString();
        mLastName = parcel.readString();
        mRouting = parcel.readString();
        mAccountType = parcel.readString();
        mAccountNumber = parcel.readString();
        mAddress = parcel.readParcelable(Address.class.getClassLoader());
        mLastDigits = parcel.readString();
      }


      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mFirstName);
        parcel.writeString(mLastName);
        parcel.writeString(mRouting);
        parcel.writeString(mAccountType);
        parcel.writeString(mAccountNumber);
        parcel.writeParcelable(mAddress,i);
        parcel.writeString(mLastDigits);
      }

      public static final Creator<DepositAccount> CREATOR = new Creator<DepositAccount>() {
        @Override
        public DepositAccount createFromParcel(Parcel parcel) {
          return new DepositAccount(parcel);
        }

        @Override
        public DepositAccount[] newArray(int i) {
          return new DepositAccount[i];
        }
      };

      /**
       * Keys line2 and line_2 map to separate fields, mLine2 and mLine_2, and each is parceled on
       * its own.
       */
      public final static class Address implements Parcelable {
        @SerializedName("line1")
        @Nullable
        public String mLine1;

        @SerializedName("line2")
        @Nullable
        public String mLine2;

        @SerializedName("city")
        @Nullable
        public String mCity;

        @SerializedName("postal_code")
        @Nullable
        public String mPostalCode;

        @SerializedName("region")
        @Nullable
        public final Place mRegion;

        @SerializedName("country")
        @Nullable
        public final Place mCountry;

        @SerializedName("home_phone")
        @Nullable
        public String mHomePhone;

        @SerializedName("mobile_phone")
        @Nullable
        public String mMobilePhone;

        @SerializedName("line_2")
        @Nullable
        public String mLine_2;

        /**
         * Seeds only the two Place members; the string fields stay null unless the JSON sets them.
         */
        public Address() {
          mRegion = new Place();
          mCountry = new Place();
        }

        /**
         * Unlike the JSON field order, the two Place objects come first in the stream, followed by
         * the strings, matching writeToParcel.
         */
        public Address(Parcel parcel) {
          mRegion = parcel.readParcelable(Place.class.getClassLoader());
          mCountry = parcel.readParcelable(Place.class.getClassLoader());
          mLine1 = parcel.readString();
          mLine2 = parcel.readString();
          mCity = parcel.readString();
          mPostalCode = parcel.readString();
          mHomePhone = parcel.readString();
          mMobilePhone = parcel.readString();
          mLine_2 = parcel.readString();
        }


        @Override
        public int describeContents() {
          return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
          parcel.writeParcelable(mRegion,i);
          parcel.writeParcelable(mCountry,i);
          parcel.writeString(mLine1);
          parcel.writeString(mLine2);
          parcel.writeString(mCity);
          parcel.writeString(mPostalCode);
          parcel.writeString(mHomePhone);
          parcel.writeString(mMobilePhone);
          parcel.writeString(mLine_2);
        }

        public static final Creator<Address> CREATOR = new Creator<Address>() {
          @Override
          public Address createFromParcel(Parcel parcel) {
            return new Address(parcel);
          }

          @Override
          public Address[] newArray(int i) {
            return new Address[i];
          }
        };

        /**
         * Holds only an abbreviation, under the JSON key abbrev, and serves as both region and
         * country.
         */
        public static class Place implements Parcelable {
          @SerializedName("abbrev")
          @Nullable
          public String mAbbrev;

          public Place() {}

          /**
           * A single string, read the same way writeToParcel writes it.
           */
          public Place(Parcel parcel) {
            mAbbrev = parcel.readString();
          }


          @Override
          public int describeContents() {
            return 0;
          }

          @Override
          public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(mAbbrev);
          }

          public static final Creator<Place> CREATOR = new Creator<Place>() {
            @Override
            public Place createFromParcel(Parcel in) {
              return new Place(in);
            }

            @Override
            public Place[] newArray(int size) {
              return new Place[size];
            }
          };
        }
      }
    }
  }
}
