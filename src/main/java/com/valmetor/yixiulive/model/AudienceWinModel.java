/*
 * Carries a UserInfo and a reward string between Android components as a Parcelable. The Parcel
 * constructor, reached through CREATOR, reads the fields back in the same order that writeToParcel
 * writes them.
 */
package com.valmetor.yixiulive.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AudienceWinModel implements Parcelable {
    private UserInfo mUserInfo;
    private String mReward;

    public AudienceWinModel(UserInfo userInfo, String reward) {
        mUserInfo = userInfo;
        mReward = reward;
    }

    /**
     * Reads must stay in write order, UserInfo first as a Serializable and then the reward string;
     * changing the order on only one side breaks unparceling.
     */
    protected AudienceWinModel(Parcel in) {
        mUserInfo = (UserInfo) in.readSerializable();
        mReward = in.readString();
    }

    public static final Creator<AudienceWinModel> CREATOR = new Creator<AudienceWinModel>() {
        @Override
        public AudienceWinModel createFromParcel(Parcel in) {
            return new AudienceWinModel(in);
        }

        @Override
        public AudienceWinModel[] newArray(int size) {
            return new AudienceWinModel[size];
        }
    };

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public String getReward() {
        return mReward;
    }

    public void setReward(String reward) {
        mReward = reward;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mUserInfo);
        dest.writeString(mReward);
    }
}
