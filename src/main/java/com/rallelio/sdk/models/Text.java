/*
 * Wraps one string from an auth challenge in an immutable, parcelable value. fromDTO maps the
 * challenge's text DTO. writeToParcel writes the single string, and the Parcel constructor,
 * reached through CREATOR, reads it back, so the write and the read must stay in step.
 */
package com.rallelio.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.rallelio.sdk.internal.api.models.AuthChallengeDTO;

/**
 * A text shown by the SDK, as the service sends it in an auth challenge.
 */
public class Text implements Parcelable {

    private final String text;

    public Text(String text) {
        this.text = text;
    }

    protected Text(Parcel in) {
        text = in.readString();
    }

    /**
     * Null for a null DTO.
     */
    @Nullable
    public static Text fromDTO(@Nullable AuthChallengeDTO.TextDTO dto) {
        // A null DTO gives null rather than a Text that holds null. A DTO whose mText is null
        // still gives a Text.
        return dto == null ? null : new Text(dto.mText);
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Text)) {
            return false;
        }
        Text other = (Text) o;
        // Null-safe comparison: two Texts whose text is null are equal, which matches hashCode
        // returning 0 for null.
        return text != null ? text.equals(other.text) : other.text == null;
    }

    @Override
    public int hashCode() {
        return text != null ? text.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Text{text='" + text + "'}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the one string goes into the parcel; the protected constructor reads it back as the
        // sole value.
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Text> CREATOR = new Creator<Text>() {
        @Override
        public Text createFromParcel(Parcel in) {
            return new Text(in);
        }

        @Override
        public Text[] newArray(int size) {
            return new Text[size];
        }
    };
}
