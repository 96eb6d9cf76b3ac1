/*
 * An immutable note for EventDetailData.EventNoteData, holding a required type and text plus an
 * optional link text and link URL, that can pass through an Android Parcel. The nested Builder
 * tracks only the two required properties, so the link fields may be left out and stay null.
 * CREATOR reads the four strings back in the order writeToParcel wrote them. Both paths end in the
 * same private constructor, which rejects a null type or text. equals and hashCode handle the
 * optional fields as possibly null.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_EventDetailData_EventNoteData extends EventDetailData.EventNoteData {

    private final String type;
    private final String text;
    private final String linkText;
    private final String linkUrl;

    private AutoParcel_EventDetailData_EventNoteData(
            String type,
            String text,
            String linkText,
            String linkUrl) {
        // type and text are checked here, while linkText and linkUrl are stored as given, so
        // either may be null.
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (text == null) {
            throw new NullPointerException("Null text");
        }
        this.text = text;
        this.linkText = linkText;
        this.linkUrl = linkUrl;
    }

    @Override
    public String type() {
        return type;
    }

    @Override
    public String text() {
        return text;
    }

    /**
     * Null when no link text was set; linkUrl below behaves the same way, and the two are not
     * required to be set together.
     */
    @Nullable
    @Override
    public String linkText() {
        return linkText;
    }

    @Nullable
    @Override
    public String linkUrl() {
        return linkUrl;
    }

    @Override
    public String toString() {
        return "EventNoteData{"
                + "type=" + type + ", "
                + "text=" + text + ", "
                + "linkText=" + linkText + ", "
                + "linkUrl=" + linkUrl
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EventDetailData.EventNoteData) {
            EventDetailData.EventNoteData that = (EventDetailData.EventNoteData) o;
            // The required strings are compared with equals, and the optional ones null-aware, so
            // a note with no link equals another note with no link and the same type and text.
            return ((this.type.equals(that.type()))
                    && (this.text.equals(that.text()))
                    && ((this.linkText == null) ? (that.linkText() == null) : this.linkText.equals(that.linkText()))
                    && ((this.linkUrl == null) ? (that.linkUrl() == null) : this.linkUrl.equals(that.linkUrl())));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.type.hashCode();
        h *= 1000003;
        h ^= this.text.hashCode();
        h *= 1000003;
        // A null optional field contributes 0, which matches the null-aware equality above.
        h ^= (this.linkText == null) ? 0 : this.linkText.hashCode();
        h *= 1000003;
        h ^= (this.linkUrl == null) ? 0 : this.linkUrl.hashCode();
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final ClassLoader CL = AutoParcel_EventDetailData_EventNoteData.class.getClassLoader();

    public static final Parcelable.Creator<AutoParcel_EventDetailData_EventNoteData> CREATOR =
            new Parcelable.Creator<AutoParcel_EventDetailData_EventNoteData>() {
                public AutoParcel_EventDetailData_EventNoteData createFromParcel(Parcel in) {
                    return new AutoParcel_EventDetailData_EventNoteData(in);
                }

                public AutoParcel_EventDetailData_EventNoteData[] newArray(int size) {
                    return new AutoParcel_EventDetailData_EventNoteData[size];
                }
            };

    /**
     * All four values are read as Strings in the order type, text, linkText, linkUrl; writing or
     * reading them in another order would silently swap fields, since every position has the same
     * type.
     */
    private AutoParcel_EventDetailData_EventNoteData(Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type);
        dest.writeValue(text);
        dest.writeValue(linkText);
        dest.writeValue(linkUrl);
    }

    static final class Builder extends EventDetailData.EventNoteData.Builder {
        private String type;
        private String text;
        private String linkText;
        private String linkUrl;
        /**
         * Bit 0 marks type and bit 1 marks text; the two link setters have no bit.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copies a note through the setters, including null link fields, leaving both required
         * bits set.
         */
        Builder(EventDetailData.EventNoteData source) {
            type(source.type());
            text(source.text());
            linkText(source.linkText());
            linkUrl(source.linkUrl());
        }

        @Override
        public EventDetailData.EventNoteData.Builder type(String type) {
            this.type = type;
            set$.set(0);
            return this;
        }

        @Override
        public EventDetailData.EventNoteData.Builder text(String text) {
            this.text = text;
            set$.set(1);
            return this;
        }

        /**
         * Leaves the BitSet alone, so skipping this setter, or linkUrl below, never blocks
         * build().
         */
        @Override
        public EventDetailData.EventNoteData.Builder linkText(String linkText) {
            this.linkText = linkText;
            return this;
        }

        @Override
        public EventDetailData.EventNoteData.Builder linkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        @Override
        public EventDetailData.EventNoteData build() {
            // If only text was set, cardinality is 1 and the message reads "Missing required
            // properties: type". A type or text set to null passes this check and fails in the
            // constructor instead.
            if (set$.cardinality() < 2) {
                String[] propertyNames = {"type", "text"};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 2; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_EventDetailData_EventNoteData(
                    this.type,
                    this.text,
                    this.linkText,
                    this.linkUrl);
        }
    }
}
