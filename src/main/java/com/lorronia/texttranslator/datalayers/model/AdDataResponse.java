/*
 * Holds an ad list, an error flag and a privacy link, and can be passed between Android components
 * as a Parcel. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lorronia.texttranslator.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdDataResponse implements Parcelable {
    private boolean isError = false;
    private List<AdData> data = null;
    private String privacyUrl = "";

    public AdDataResponse() {
    }

    /**
     * Reads the error flag byte, then the typed AdData list, then the string, in the same order
     * writeToParcel writes them. A nonzero byte means true.
     */
    protected AdDataResponse(Parcel in) {
        isError = in.readByte() != 0;
        data = in.createTypedArrayList(AdData.CREATOR);
        privacyUrl = in.readString();
    }

    public static final Creator<AdDataResponse> CREATOR = new Creator<AdDataResponse>() {
        @Override
        public AdDataResponse createFromParcel(Parcel in) {
            return new AdDataResponse(in);
        }

        @Override
        public AdDataResponse[] newArray(int size) {
            return new AdDataResponse[size];
        }
    };

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public boolean getIsError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public List<AdData> getData() {
        return data;
    }

    public void setData(List<AdData> data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as one byte, 1 for true and 0 for false. A null data list is written as
        // a length of -1 and read back as null.
        dest.writeByte((byte) (isError ? 1 : 0));
        dest.writeTypedList(data);
        dest.writeString(privacyUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
