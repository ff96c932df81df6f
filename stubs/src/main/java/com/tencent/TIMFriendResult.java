// Stand-in for Tencent IM TIMFriendResult (old v2-style IMSDK API; not served): per-user result of a black-list change.
package com.tencent;

public class TIMFriendResult {
    private final String identifier;

    TIMFriendResult(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
