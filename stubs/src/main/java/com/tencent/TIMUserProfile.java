// Stand-in for Tencent IM TIMUserProfile (old v2-style IMSDK API; not served): a user's profile as the IM keeps it.
package com.tencent;

public class TIMUserProfile {
    public enum TIMFriendAllowType {
        TIM_FRIEND_ALLOW_ANY, TIM_FRIEND_NEED_CONFIRM, TIM_FRIEND_DENY_ANY
    }

    private final String identifier;
    String nickName = "", faceUrl = "", remark = "";
    TIMFriendAllowType allowType = TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getRemark() {
        return remark;
    }

    public TIMFriendAllowType getAllowType() {
        return allowType;
    }
}
