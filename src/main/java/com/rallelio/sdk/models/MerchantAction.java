package com.rallelio.sdk.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A merchant link to open through the Button SDK: its URL and the publisher's reference for
 * attribution.
 */
public class MerchantAction implements Parcelable {

    /**
     * Status 0: nothing was opened; 1: the web fallback was opened; 2: the merchant app action.
     */
    public interface OnCompleteListener {
        void onMerchantActionComplete(MerchantAction action, int status, @Nullable Throwable throwable);
    }

    private final Uri url;
    private final String publisherReference;

    public MerchantAction(Uri url, String publisherReference) {
        this.url = url;
        this.publisherReference = publisherReference;
    }

    protected MerchantAction(Parcel in) {
        url = in.readParcelable(Uri.class.getClassLoader());
        publisherReference = in.readString();
    }

    public Uri getUrl() {
        return url;
    }

    public String getPublisherReference() {
        return publisherReference;
    }

    /**
     * The URL as java.net.URL, or null when it is missing or not a valid URL.
     */
    @Nullable
    public URL tryUrlForAction() {
        if (url == null) {
            return null;
        }
        try {
            return new URL(url.toString());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(url, flags);
        dest.writeString(publisherReference);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MerchantAction> CREATOR = new Creator<MerchantAction>() {
        @Override
        public MerchantAction createFromParcel(Parcel in) {
            return new MerchantAction(in);
        }

        @Override
        public MerchantAction[] newArray(int size) {
            return new MerchantAction[size];
        }
    };
}
