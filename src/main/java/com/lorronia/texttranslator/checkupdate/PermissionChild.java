/*
 * Carries one permission name across a Parcel: writeToParcel writes the single string, the Parcel
 * constructor reads it back in the same order, and CREATOR uses that constructor to rebuild
 * instances and arrays.
 */
package com.lorronia.texttranslator.checkupdate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable child permission of a PermissionGroup: the permission's name.
 */
public class PermissionChild implements Parcelable {

    private String permission;

    public PermissionChild(String permission) {
        this.permission = permission;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.permission);
    }

    /**
     * Reads fields in the order writeToParcel wrote them, so any added field must go into both
     * methods at the same position.
     */
    protected PermissionChild(Parcel in) {
        this.permission = in.readString();
    }

    public static final Creator<PermissionChild> CREATOR = new Creator<PermissionChild>() {
        @Override
        public PermissionChild createFromParcel(Parcel source) {
            return new PermissionChild(source);
        }

        @Override
        public PermissionChild[] newArray(int size) {
            return new PermissionChild[size];
        }
    };
}
