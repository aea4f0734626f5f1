package com.lorronia.texttranslator.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of AdDataResponse's list. Nothing in the app reads an entry's fields, so it carries
 * none; it only has to travel inside AdDataResponse's parcel.
 */
public class AdData implements Parcelable {

    public AdData() {
    }

    protected AdData(Parcel in) {
    }

    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel in) {
            return new AdData(in);
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
