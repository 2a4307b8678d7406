/*
 * Carries a web page shared to Weibo as five immutable strings that travel as a Parcelable.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order (title,
 * description, imagePath, actionUrl, defaultText), so adding or moving a field means changing
 * both.
 */
package com.galnotra.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A web page shared to Weibo: its title, description, image, link and the default text of the
 * post.
 */
public class WBWebObject implements Parcelable {
    public final String title;
    public final String description;
    public final String imagePath;
    public final String actionUrl;
    public final String defaultText;

    public WBWebObject(String title, String description, String imagePath, String actionUrl, String defaultText) {
        this.title = title;
        this.description = description;
        this.imagePath = imagePath;
        this.actionUrl = actionUrl;
        this.defaultText = defaultText;
    }

    protected WBWebObject(Parcel in) {
        // Arguments are evaluated left to right, so each read lands in the field written at the
        // same position.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imagePath);
        dest.writeString(actionUrl);
        dest.writeString(defaultText);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors among the contents.
        return 0;
    }

    public static final Creator<WBWebObject> CREATOR = new Creator<WBWebObject>() {
        @Override
        public WBWebObject createFromParcel(Parcel in) {
            return new WBWebObject(in);
        }

        @Override
        public WBWebObject[] newArray(int size) {
            return new WBWebObject[size];
        }
    };
}
