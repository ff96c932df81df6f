package com.valmetor.yixiulive.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketMsgModel implements Parcelable{
    public String avatar;
    public String cmdID;
    public String nickname;
    public String uid;
    public String red_packet_id;

    public RedPacketMsgModel() {
    }

    /**
     * The read order must match writeToParcel exactly: avatar, cmdID, nickname, uid,
     * red_packet_id. Any mismatch shifts every later value into the wrong field.
     */
    protected RedPacketMsgModel(Parcel in) {
        avatar = in.readString();
        cmdID = in.readString();
        nickname = in.readString();
        uid = in.readString();
        red_packet_id = in.readString();
    }

    /**
     * The Parcelable contract needs this to rebuild single instances and arrays.
     */
    public static final Creator<RedPacketMsgModel> CREATOR = new Creator<RedPacketMsgModel>() {
        @Override
        public RedPacketMsgModel createFromParcel(Parcel in) {
            return new RedPacketMsgModel(in);
        }

        @Override
        public RedPacketMsgModel[] newArray(int size) {
            return new RedPacketMsgModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(cmdID);
        dest.writeString(nickname);
        dest.writeString(uid);
        dest.writeString(red_packet_id);
    }
}
