/*
 * Wraps a picture as a file path and a Uri, lets it pass between Android components as a
 * Parcelable, and reports its adapter view type from whether a path is present.
 */
package com.valmetor.yixiulive.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DynamicPictureModel implements Parcelable, MultiItemEntity {

    public String picturePath;
    public Uri pictureUri;

    public DynamicPictureModel(String picturePath, Uri pictureUri) {
        this.picturePath = picturePath;
        this.pictureUri = pictureUri;
    }

    @Override
    public int getItemType() {
        // TextUtils.isEmpty is true for both null and "", so an entry with only a Uri reports type
        // 2; any non-empty path gives type 1.
        if(TextUtils.isEmpty(this.picturePath))
            return 2;
        else
            return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below reads the path, then the Uri, in this same order; changing
        // one side without the other corrupts the restored object.
        dest.writeString(this.picturePath);
        dest.writeParcelable(this.pictureUri, flags);
    }

    protected DynamicPictureModel(Parcel in) {
        this.picturePath = in.readString();
        this.pictureUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<DynamicPictureModel> CREATOR = new Creator<DynamicPictureModel>() {
        @Override
        public DynamicPictureModel createFromParcel(Parcel source) {
            return new DynamicPictureModel(source);
        }

        @Override
        public DynamicPictureModel[] newArray(int size) {
            return new DynamicPictureModel[size];
        }
    };
}
