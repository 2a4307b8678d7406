/*
 * Carries the three strings of a Weibo super-group post between components as a Parcelable.
 * writeToParcel writes superGroup, section and text in that order, and the Parcel constructor
 * reads them back in the same order, so the two must change together.
 */
package com.galnotra.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A post to a Weibo super group: the group, its section and the post's text.
 */
public class WBSuperGroupObject implements Parcelable {
    public final String superGroup;
    public final String section;
    public final String text;

    public WBSuperGroupObject(String superGroup, String section, String text) {
        this.superGroup = superGroup;
        this.section = section;
        this.text = text;
    }

    protected WBSuperGroupObject(Parcel in) {
        // Java evaluates arguments left to right, so the three reads match the write order of
        // writeToParcel.
        this(in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(superGroup);
        dest.writeString(section);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // text is left out of the string form, so logs show only where the post goes.
        return "WBSuperGroupObject{superGroup=" + superGroup + ", section=" + section + "}";
    }

    public static final Creator<WBSuperGroupObject> CREATOR = new Creator<WBSuperGroupObject>() {
        @Override
        public WBSuperGroupObject createFromParcel(Parcel in) {
            return new WBSuperGroupObject(in);
        }

        @Override
        public WBSuperGroupObject[] newArray(int size) {
            return new WBSuperGroupObject[size];
        }
    };
}
