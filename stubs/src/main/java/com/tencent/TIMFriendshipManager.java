// Stand-in for Tencent IM TIMFriendshipManager (old v2-style IMSDK API; not served): profiles and the black list of
// the login user in the in-process IM (ImServer). A user on someone's black list cannot send C2C messages to them.
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        if (!ImServer.loggedIn()) ImServer.error(callBack, ImServer.ERR_NOT_LOGGED_IN, "not logged in");
        else ImServer.value(callBack, ImServer.profile(ImServer.loginUser));
    }

    /**
     * This stub answers even when nobody is logged in, unlike the SDK, which needs a login for
     * profile queries. Any identifier gets a profile, created with empty fields on first use.
     */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        List<TIMUserProfile> out = new ArrayList<>();
        for (String id : identifiers) out.add(ImServer.profile(id));
        ImServer.value(callBack, out);
    }

    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        changeBlackList(identifiers, true, callBack);
    }

    public void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        changeBlackList(identifiers, false, callBack);
    }

    private void changeBlackList(List<String> identifiers, boolean add, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> results = new ArrayList<>();
        synchronized (ImServer.LOCK) {
            if (!ImServer.loggedIn()) {
                ImServer.error(cb, ImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Set<String> black = ImServer.blackList(ImServer.loginUser);
            for (String id : identifiers) {
                if (add) black.add(id);
                else black.remove(id);
                results.add(new TIMFriendResult(id));
            }
        }
        ImServer.value(cb, results);
    }

    public void getBlackList(TIMValueCallBack<List<String>> callBack) {
        synchronized (ImServer.LOCK) {
            if (!ImServer.loggedIn()) {
                ImServer.error(callBack, ImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            ImServer.value(callBack, new ArrayList<>(ImServer.blackList(ImServer.loginUser)));
        }
    }
}
