/*
 * Carries a short user profile between Android components as a Parcelable, with nearly every field
 * kept as a string. The Parcel constructor and writeToParcel must list the fields in the same
 * order, since values are read back by position, not by name.
 */
package com.valmetor.yixiulive.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserSimpleInfo implements Parcelable {
    public String uid;
    public String nickname;
    public String avatar;
    public String is_follow;
    public String auth;
    public String sex;
    public String level;
    public String age;
    public int position;
    public String residual_amount;


    public UserSimpleInfo() {
    }

    /**
     * Mirrors writeToParcel field for field; the single int, position, sits between age and
     * residual_amount in both.
     */
    protected UserSimpleInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        is_follow = in.readString();
        auth = in.readString();
        sex = in.readString();
        level = in.readString();
        age = in.readString();
        position = in.readInt();
        residual_amount = in.readString();
    }

    public static final Creator<UserSimpleInfo> CREATOR = new Creator<UserSimpleInfo>() {
        @Override
        public UserSimpleInfo createFromParcel(Parcel in) {
            return new UserSimpleInfo(in);
        }

        @Override
        public UserSimpleInfo[] newArray(int size) {
            return new UserSimpleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine strings and one int; flags are ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(is_follow);
        dest.writeString(auth);
        dest.writeString(sex);
        dest.writeString(level);
        dest.writeString(age);
        dest.writeInt(position);
        dest.writeString(residual_amount);
    }
}
