/*
 * Holds a nullable title and a URI and travels between components as a Parcelable, as in the
 * WebViewActivity intent extra. writeToParcel and the Parcel constructor must keep the same order,
 * title then url, or the fields come back wrong.
 */
package com.rallelio.sdk.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * A web link with an optional title, shown by the SDK's web view.
 */
public class Link implements Parcelable {

    @Nullable
    private final String title;
    private final Uri url;

    public Link(@Nullable String title, Uri url) {
        this.title = title;
        this.url = url;
    }

    protected Link(Parcel in) {
        title = in.readString();
        // Uri's class loader is passed so that the Uri written by writeParcelable can be rebuilt.
        url = in.readParcelable(Uri.class.getClassLoader());
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public Uri getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(url, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild Links from a parcel.
     */
    public static final Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel in) {
            return new Link(in);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };
}
