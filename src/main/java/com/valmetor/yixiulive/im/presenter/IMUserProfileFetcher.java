package com.valmetor.yixiulive.im.presenter;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * Looks up the IM profiles (nickname, avatar) of users by their identifiers.
 */
public class IMUserProfileFetcher {

    public static void fetchProfiles(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        TIMFriendshipManager.getInstance().getUsersProfile(identifiers, callBack);
    }
}
