/*
 * Describes a local video with its cover, title, file, direction, duration and location strings,
 * and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the same 11 fields in the same order: id, then eight strings, then the two ints
 * mPosition and isPause.
 */
package com.valmetor.yixiulive.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadVideoInfo implements Parcelable {
    public int id;
    public String videoUri;
    public String coverUri;
    public String videoTitle;
    public String fileName;
    public String direction;
    public String duration;
    public String mLong;
    public String mLat;
    public int mPosition;
    /**
     * Kept as an int rather than a boolean, and parcelled with writeInt and readInt.
     */
    public int isPause;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly; a new field has to be added at the
        // same place on both sides.
        dest.writeInt(this.id);
        dest.writeString(this.videoUri);
        dest.writeString(this.coverUri);
        dest.writeString(this.videoTitle);
        dest.writeString(this.fileName);
        dest.writeString(this.direction);
        dest.writeString(this.duration);
        dest.writeString(this.mLong);
        dest.writeString(this.mLat);
        dest.writeInt(this.mPosition);
        dest.writeInt(this.isPause);
    }

    public UploadVideoInfo() {
    }

    /**
     * Reads back in write order; any mismatch silently shifts the later strings and ints.
     */
    protected UploadVideoInfo(Parcel in) {
        this.id = in.readInt();
        this.videoUri = in.readString();
        this.coverUri = in.readString();
        this.videoTitle = in.readString();
        this.fileName = in.readString();
        this.direction = in.readString();
        this.duration = in.readString();
        this.mLong = in.readString();
        this.mLat = in.readString();
        this.mPosition = in.readInt();
        this.isPause = in.readInt();
    }

    public static final Parcelable.Creator<UploadVideoInfo> CREATOR = new Parcelable.Creator<UploadVideoInfo>() {
        @Override
        public UploadVideoInfo createFromParcel(Parcel source) {
            return new UploadVideoInfo(source);
        }

        @Override
        public UploadVideoInfo[] newArray(int size) {
            return new UploadVideoInfo[size];
        }
    };
}
