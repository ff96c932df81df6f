package com.valmetor.yixiulive.live.upload;

/**
 * The identity logged in to the IM, or null while logged out. ImLoginManager keeps it.
 */
public class UserManager {

    public static class ImUser {
        public final String identifier;
        public final String userSig;

        ImUser(String identifier, String userSig) {
            this.identifier = identifier;
            this.userSig = userSig;
        }
    }

    private static final UserManager instance = new UserManager();
    private ImUser currentUser;

    public static UserManager getInstance() {
        return instance;
    }

    public ImUser getCurrentUser() {
        return currentUser;
    }

    void setCurrentUser(ImUser user) {
        currentUser = user;
    }
}
