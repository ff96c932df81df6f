/*
 * Holds one message row as eight string fields and makes it Parcelable so it can be passed in
 * Intents and Bundles. A fresh instance starts with empty strings and time set to "0".
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because a
 * parcel stores values by position only.
 */
package com.valmetor.yixiulive.model.messagedao;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class MessageDataModel implements Parcelable {

    public static final String TAG = MessageDataModel.class.getSimpleName();


    public static final Creator<MessageDataModel> CREATOR = new Creator<MessageDataModel>() {
        @Override
        public MessageDataModel createFromParcel(Parcel in) {
            return new MessageDataModel(in);
        }

        @Override
        public MessageDataModel[] newArray(int size) {
            return new MessageDataModel[size];
        }
    };

    /**
     * vid is the column the DAO's delete and update match on.
     */
    @NonNull
    public String vid = "";
    public String uid = "";
    public String msg = "";
    public String highlight = "";
    public String link_url = "";
    public String time = "0";
    public String type = "";
    public String video_type = "";

    public MessageDataModel() {
    }

    /**
     * Reads in writeToParcel's order; readString can return null, so a rebuilt model may have null
     * fields despite the defaults.
     */
    protected MessageDataModel(Parcel in) {
        vid = in.readString();
        uid = in.readString();
        msg = in.readString();
        highlight = in.readString();
        link_url = in.readString();
        time = in.readString();
        type = in.readString();
        video_type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vid);
        dest.writeString(uid);
        dest.writeString(msg);
        dest.writeString(highlight);
        dest.writeString(link_url);
        dest.writeString(time);
        dest.writeString(type);
        dest.writeString(video_type);
    }
}
