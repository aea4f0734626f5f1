/*
 * Parcelable holder for one permission group: its identifiers, allowed and changed flags, two risk
 * numbers, child permissions and display text. It is filled through the full constructor, the
 * short display constructor or setters. It is copied across Android component boundaries by
 * writeToParcel and the Parcel constructor, which must handle the fields in the same order.
 */
package com.lorronia.texttranslator.checkupdate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PermissionGroup implements Parcelable {

    private String group;
    private String groupName;
    private boolean isAllowed;
    /**
     * Package-private, unlike the other fields, so classes in this package can set it directly as
     * well as through setChanged; no constructor sets it, but it is parcelled.
     */
    boolean isChanged;

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    private int riskLevel;
    private int riskValue;
    private List<PermissionChild> childList;
    private String allowOrNotString;

    public PermissionGroup() {
    }

    /**
     * Full constructor; allowOrNotString and isChanged keep their defaults of null and false. The
     * list reference is stored as given, so later changes to that list show through this object.
     */
    public PermissionGroup(String group, String groupName, boolean isAllowed, int riskLevel, int riskValue,
                           List<PermissionChild> childList) {
        this.group = group;
        this.groupName = groupName;
        this.isAllowed = isAllowed;
        this.riskLevel = riskLevel;
        this.riskValue = riskValue;
        this.childList = childList;
    }

    /**
     * Display-only constructor: group, both risk numbers and childList stay at their defaults, so
     * getChildList returns null for such an object.
     */
    public PermissionGroup(String groupName, boolean isAllowed, String allowOrNotString) {
        this.groupName = groupName;
        this.allowOrNotString = allowOrNotString;
        this.isAllowed = isAllowed;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isAllowed() {
        return isAllowed;
    }

    public void setAllowed(boolean allowed) {
        isAllowed = allowed;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public int getRiskValue() {
        return riskValue;
    }

    public void setRiskValue(int riskValue) {
        this.riskValue = riskValue;
    }

    public List<PermissionChild> getChildList() {
        return childList;
    }

    public void setChildList(List<PermissionChild> childList) {
        this.childList = childList;
    }

    public void setAllowOrNotString(String allowOrNotString) {
        this.allowOrNotString = allowOrNotString;
    }

    public String getAllowOrNotString() {
        return allowOrNotString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format, and the Parcel constructor reads in exactly this
     * order. Adding or moving a field needs the same change in both places. Booleans go out as one
     * byte each, 1 for true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group);
        dest.writeString(this.groupName);
        dest.writeByte(this.isAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChanged ? (byte) 1 : (byte) 0);
        dest.writeInt(this.riskLevel);
        dest.writeInt(this.riskValue);
        // A null childList is written as a marker that createTypedArrayList reads back as null;
        // each element writes itself through PermissionChild's own writeToParcel.
        dest.writeTypedList(this.childList);
        dest.writeString(this.allowOrNotString);
    }

    protected PermissionGroup(Parcel in) {
        this.group = in.readString();
        this.groupName = in.readString();
        // Any non-zero byte reads back as true.
        this.isAllowed = in.readByte() != 0;
        this.isChanged = in.readByte() != 0;
        this.riskLevel = in.readInt();
        this.riskValue = in.readInt();
        this.childList = in.createTypedArrayList(PermissionChild.CREATOR);
        this.allowOrNotString = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild PermissionGroup objects and arrays
     * from a Parcel.
     */
    public static final Creator<PermissionGroup> CREATOR = new Creator<PermissionGroup>() {
        @Override
        public PermissionGroup createFromParcel(Parcel source) {
            return new PermissionGroup(source);
        }

        @Override
        public PermissionGroup[] newArray(int size) {
            return new PermissionGroup[size];
        }
    };
}
