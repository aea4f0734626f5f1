/*
 * Describes one photo or video item, with location, date, device, format, size and several editing
 * and selection flags, all as public fields. It can travel between Android components as a Parcel.
 * writeToParcel and the Parcel constructor handle the fields in one fixed sequence. Adding or
 * moving a field means changing both methods at the same position, or every later field is read
 * from the wrong bytes.
 */
package com.lorronia.texttranslator.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable {

    public String uuid;
    public String imagePath;


    /**
     * Coordinates start at 0.0 and are independent of doesContainsLocation in this class; nothing
     * here keeps the two in step.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;

    public boolean isCapturedFromApp;
    public long mediaDate;
    public boolean isVideo = false;
    public String mediaAddress;

    public boolean isExifData;
    public boolean isLatLongManuallyEntered;
    public boolean isMediaEdited;

    public String mediaDevice;
    public String mediaType;
    public String mediaFormat;
    public String mediaResolution;
    public long mediaSize;
    public String mediaSizeUnit;
    public String mediaPixel;
    public boolean doesContainsLocation;
    public String fileName;
    public String mediaUploadedDevice;
    public boolean isPoster;
    public String mediaWidth;
    public String mediaHeight;
    public String mediaOrientation;
    public boolean isfromCamera;
    public boolean isDateEditable;
    public boolean isLocationEditable;
    public boolean isMediaSelected;


    /**
     * Rebuilds an instance in exactly the writeToParcel order. Each boolean comes back from one
     * byte and is true when nonzero. A string that was written as null comes back null.
     */
    protected MediaInfo(Parcel in) {
        uuid = in.readString();
        imagePath = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        isCapturedFromApp = in.readByte() != 0;
        mediaDate = in.readLong();
        isVideo = in.readByte() != 0;
        mediaAddress = in.readString();
        isExifData = in.readByte() != 0;
        isLatLongManuallyEntered = in.readByte() != 0;
        isMediaEdited = in.readByte() != 0;
        mediaDevice = in.readString();
        mediaType = in.readString();
        mediaFormat = in.readString();
        mediaResolution = in.readString();
        mediaSize = in.readLong();
        mediaSizeUnit = in.readString();
        mediaPixel = in.readString();
        doesContainsLocation = in.readByte() != 0;
        fileName = in.readString();
        mediaUploadedDevice = in.readString();
        isPoster = in.readByte() != 0;
        mediaWidth = in.readString();
        mediaHeight = in.readString();
        mediaOrientation = in.readString();
        isDateEditable = in.readByte() != 0;
        isLocationEditable = in.readByte() != 0;
        isMediaSelected = in.readByte() != 0;
        // isfromCamera is read last, after isMediaSelected, although it is declared before
        // isDateEditable. The parcel order, not the declaration order, is what must match
        // writeToParcel.
        isfromCamera = in.readByte() != 0;
    }

    /**
     * Leaves every string field null, every number zero and every flag false.
     */
    public MediaInfo() {
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(imagePath);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Booleans are written as a single byte, 1 or 0, because the read side converts each one
        // back with != 0.
        dest.writeByte((byte) (isCapturedFromApp ? 1 : 0));
        dest.writeLong(mediaDate);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeString(mediaAddress);
        dest.writeByte((byte) (isExifData ? 1 : 0));
        dest.writeByte((byte) (isLatLongManuallyEntered ? 1 : 0));
        dest.writeByte((byte) (isMediaEdited ? 1 : 0));
        dest.writeString(mediaDevice);
        dest.writeString(mediaType);
        dest.writeString(mediaFormat);
        dest.writeString(mediaResolution);
        dest.writeLong(mediaSize);
        dest.writeString(mediaSizeUnit);
        dest.writeString(mediaPixel);
        dest.writeByte((byte) (doesContainsLocation ? 1 : 0));
        dest.writeString(fileName);
        dest.writeString(mediaUploadedDevice);
        dest.writeByte((byte) (isPoster ? 1 : 0));
        dest.writeString(mediaWidth);
        dest.writeString(mediaHeight);
        dest.writeString(mediaOrientation);
        dest.writeByte((byte) (isDateEditable ? 1 : 0));
        dest.writeByte((byte) (isLocationEditable ? 1 : 0));
        dest.writeByte((byte) (isMediaSelected ? 1 : 0));
        dest.writeByte((byte) (isfromCamera ? 1 : 0));
    }


}
