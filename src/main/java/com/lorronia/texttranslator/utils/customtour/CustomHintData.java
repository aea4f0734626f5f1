/*
 * Holds the title and body text of one tour hint, and can be flattened into and rebuilt from a
 * Parcel.
 */
package com.lorronia.texttranslator.utils.customtour;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomHintData implements Parcelable {
    private String titleHint, contentHint;

    public CustomHintData(String titleHint, String content) {
        this.titleHint = titleHint;
        this.contentHint = content;
    }
    /**
     * Reads the fields in the order writeToParcel writes them, title then content; changing one
     * order without the other swaps the two texts.
     */
    public CustomHintData(Parcel in) {
        titleHint = in.readString();
        contentHint = in.readString();
    }

    /**
     * Parcelable needs this to rebuild single instances and typed arrays on the receiving side.
     */
    public static final Creator<CustomHintData> CREATOR = new Creator<CustomHintData>() {
        @Override
        public CustomHintData createFromParcel(Parcel in) {
            return new CustomHintData(in);
        }

        @Override
        public CustomHintData[] newArray(int size) {
            return new CustomHintData[size];
        }
    };

    public String getTitleHint() {
        return titleHint;
    }

    public void setTitleHint(String titleHint) {
        this.titleHint = titleHint;
    }

    public String getContentHint() {
        return contentHint;
    }

    public void setContentHint(String contentHint) {
        this.contentHint = contentHint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleHint);
        dest.writeString(contentHint);
    }
}
