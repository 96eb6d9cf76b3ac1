/*
 * Wraps the reply to a transfer initiation, whose only annotated JSON value is the transfer URL,
 * plus recipient, type and note fields that callers set directly.
 */
package com.dranotix.presencesdk.transfer;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public final class TmxInitiateTransferResponseBody
{
    @SerializedName("transfer_url")
    @Nullable
    private String transferUrl;

    /**
     * These three public fields have no SerializedName, so Gson reads and writes them under their
     * Java field names.
     */
    public TransferRecipientType transferType;

    @Nullable
    public TmxInitiateTransferPostBody.TransferRecipient recipient;

    @Nullable
    public String note;

    private TmxInitiateTransferResponseBody(@Nullable String transferUrl)
    {
        this.transferUrl = transferUrl;
    }

    @Nullable
    public String getTransferUrl()
    {
        return transferUrl;
    }

    @Nullable
    public static TmxInitiateTransferResponseBody fromJson(String json)
    {
        return new Gson().fromJson(json, TmxInitiateTransferResponseBody.class);
    }

    public static String toJson(TmxInitiateTransferResponseBody transferResponse)
    {
        return new Gson().toJson(transferResponse);
    }
}
