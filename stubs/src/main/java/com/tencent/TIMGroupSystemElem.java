// Stand-in for Tencent IM TIMGroupSystemElem (old v2-style IMSDK API; not served): the group notice members receive
// when a group is dissolved. The public constructor is the stand-in's, so a server in the same JVM can post one (the
// end of a live room) through TIMManager.deliverFromServer.
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    private final String groupId;

    public TIMGroupSystemElem(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
