// Stand-in for Tencent IM TIMGroupMemberRoleType (old v2-style IMSDK API; not served).
package com.tencent;

public enum TIMGroupMemberRoleType {
    NotMember, Normal, Admin, Owner
}
