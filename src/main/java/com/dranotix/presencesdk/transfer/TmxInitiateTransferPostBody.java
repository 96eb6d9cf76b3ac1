/*
 * Describes the JSON body posted to start a ticket transfer: the event, the seats or tickets to
 * move, the recipient, an optional note and whether the price is shown. The fields and the
 * constructor are package-private, so only code in this package fills it in, and toJson and
 * fromJson convert it with a default Gson.
 */
package com.dranotix.presencesdk.transfer;

import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class TmxInitiateTransferPostBody
{
    @Nullable
    @SerializedName("event_id")
    String mEventId;

    @Nullable
    @SerializedName("seat_transfer_ids")
    List<String> mSeatTransferIds;

    @Nullable
    @SerializedName("ticket_ids")
    List<String> mTicketIds;

    @Nullable
    @SerializedName("recipient")
    TransferRecipient mRecipient;

    @Nullable
    @SerializedName("note")
    String mNote;

    /**
     * Boxed so that an unset value stays null and Gson leaves it out, instead of sending false.
     */
    @Nullable
    @SerializedName("is_display_price")
    Boolean mIsDisplayPrice;

    TmxInitiateTransferPostBody()
    {
    }

    @Nullable
    public String getEventId()
    {
        return mEventId;
    }

    @Nullable
    public List<String> getSeatTransferIds()
    {
        return mSeatTransferIds;
    }

    @Nullable
    public List<String> getTicketIds()
    {
        return mTicketIds;
    }

    @Nullable
    public String getNote()
    {
        return mNote;
    }

    @Nullable
    public Boolean isDisplayPrice() {
        return mIsDisplayPrice;
    }

    @Nullable
    static TmxInitiateTransferPostBody fromJson(String str)
    {
        return new GsonBuilder().create().fromJson(str, TmxInitiateTransferPostBody.class);
    }

    static String toJson(TmxInitiateTransferPostBody transferBody)
    {
        return new GsonBuilder().create().toJson(transferBody);
    }

    public static class TransferRecipient
    {
        /**
         * Written under the key email even when it holds a phone number, since the JSON name is
         * fixed by the annotation.
         */
        @Nullable
        @SerializedName("email")
        public String   emailOrPhone;

        @Nullable
        @SerializedName("first_name")
        String      firstName;
        @Nullable
        @SerializedName("last_name")
        String      lastName;

        TransferRecipient(@Nullable String firstName, @Nullable String lastName, @Nullable String emailOrPhone)
        {
            this.firstName = firstName;
            this.lastName = lastName;
            this.emailOrPhone = emailOrPhone;
        }
    }
}
