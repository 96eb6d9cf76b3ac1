/*
 * Holds a bank account's routing number, last digits, account type, currency, country and
 * validation flag, and carries it between Android components as a Parcel. The account type can be
 * set from an enum value or from its text form, which maps through AccountType.getType.
 * writeToParcel and the private Parcel constructor must handle the fields in exactly the same
 * order, since a Parcel carries no field names.
 */
package com.obrenor.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ACHAccount extends AbstractEntity implements Serializable,Parcelable
{
    private String lastDigits;
    private String routingNumber;
    private AccountType accountType;
    private String currency;
    private Country country;
    private boolean validated = false;

    /**
     * Each constant carries the text form used by setAccountType(String). A Parcel stores the
     * constant's ordinal, not this text, so reordering the constants changes how parcelled values
     * are read back.
     */
    public enum AccountType
    {
        CHECKING("checking"),SAVINGS("savings"),CHECKING_SAVINGS("checking/savings"),DEBIT("debit");
        String type = "";

        private AccountType(String type)
        {
            this.type = type;
        }

        public String getType() {
            return type;
        }
        /**
         * Compares the text with each constant's type string in turn. Null or unmatched text, such
         * as "credit", falls back to CHECKING rather than returning null.
         */
        public static AccountType getType(String type)
        {
            if (CHECKING.getType().equals(type)){
                return CHECKING;

            }else if (SAVINGS.getType().equals(type)){
                return SAVINGS;

            }else if (CHECKING_SAVINGS.getType().equals(type)){
                return CHECKING_SAVINGS;

            }else if (DEBIT.getType().equals(type)){
                return DEBIT;
            }
            return CHECKING;
        }
    }

    public AccountType getAccountType()
    {
        return accountType;
    }

    public void setAccountType(AccountType type){
        accountType = type;
    }
    public void setAccountType(String type){
        accountType = AccountType.getType(type);
    }

    public Country getCountry()
    {
        return country;
    }

    public void setCountry(Country country){
        this.country = country;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency){
        this.currency = currency;
    }

    public String getLastDigits()
    {
        return lastDigits;
    }

    public void setLastDigits(String lastDigits){
        this.lastDigits = lastDigits;
    }

    public String getRoutingNumber()
    {
        return routingNumber;
    }

    public void setRoutingNumber(String routingNumber){
        this.routingNumber = routingNumber;
    }

    public boolean isValidated()
    {
        return validated;
    }

    public void setValidated(boolean validated){
        this.validated = validated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order that writeToParcel writes: id, routing number, last digits, type
     * ordinal, country, currency, validated byte. The id goes straight into the inherited field.
     */
    private ACHAccount(Parcel inParcel)
    {
        id = inParcel.readString();
        setRoutingNumber(inParcel.readString());
        setLastDigits(inParcel.readString());
        setAccountType(AccountType.values()[inParcel.readInt()]);
        setCountry((Country) inParcel.readParcelable(Country.class.getClassLoader()));
        setCurrency(inParcel.readString());
        setValidated(inParcel.readByte() == 1);
    }

    public ACHAccount() {
    }

    public static final Creator<ACHAccount> CREATOR = new Creator<ACHAccount>() {
        @Override
        public ACHAccount createFromParcel(Parcel source) {
            return new ACHAccount(source);
        }

        @Override
        public ACHAccount[] newArray(int size) {
            return new ACHAccount[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(getId());
        dest.writeString(getRoutingNumber());
        dest.writeString(getLastDigits());
        // A null account type is written as CHECKING's ordinal, so after a round trip a null type
        // comes back as CHECKING.
        dest.writeInt((getAccountType() != null ) ? getAccountType().ordinal(): AccountType.CHECKING.ordinal());
        dest.writeParcelable(getCountry(), 0);
        dest.writeString(getCurrency());
        // validated is stored as one byte, 1 for true and 0 for false. The constructor treats only
        // 1 as true.
        dest.writeByte((byte)(isValidated() ? 1:0));
    }
}
