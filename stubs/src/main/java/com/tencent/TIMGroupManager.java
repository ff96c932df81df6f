// Stand-in for Tencent IM TIMGroupManager (old v2-style IMSDK API; not served): groups of the in-process IM (ImServer)
// with member roles and silences. Joining a group that does not exist yet creates it (as the server would have for a
// live room), with the first member as its Owner. The Owner sets roles; Owner and Admins silence lower members.
package com.tencent;

import java.util.LinkedHashMap;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private static int nextGroup = 1;

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * The name argument is ignored in this stub, unlike the SDK, which gives it to the new group.
     * The id comes from a per-JVM counter that skips ids already in use. The creator becomes the
     * Owner through join, because the group is still empty when it joins.
     */
    public void createAVChatroomGroup(String name, TIMValueCallBack<String> callBack) {
        String id;
        synchronized (ImServer.LOCK) {
            if (!ImServer.loggedIn()) {
                ImServer.error(callBack, ImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            do {
                id = "@TGS#a" + nextGroup++;
            } while (ImServer.groups.containsKey(id));
            join(id);
        }
        ImServer.value(callBack, id);
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        synchronized (ImServer.LOCK) {
            if (!ImServer.loggedIn()) {
                ImServer.error(callBack, ImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (groupId == null || groupId.isEmpty()) {
                ImServer.error(callBack, ImServer.ERR_INVALID_PARAMETERS, "empty group id");
                return;
            }
            join(groupId);
        }
        ImServer.ok(callBack);
    }

    private static void join(String groupId) {
        Map<String, ImServer.Member> g = ImServer.groups.get(groupId);
        if (g == null) ImServer.groups.put(groupId, g = new LinkedHashMap<>());
        if (!g.containsKey(ImServer.loginUser)) {
            g.put(ImServer.loginUser, new ImServer.Member(
                    g.isEmpty() ? TIMGroupMemberRoleType.Owner : TIMGroupMemberRoleType.Normal));
        }
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        synchronized (ImServer.LOCK) {
            Map<String, ImServer.Member> g = ImServer.groups.get(groupId);
            if (g == null || g.remove(ImServer.loginUser) == null) {
                ImServer.error(callBack, ImServer.ERR_NO_PERMISSION, "not a member of " + groupId);
                return;
            }
        }
        ImServer.ok(callBack);
    }

    public void modifyGroupMemberInfoSetRole(String groupId, String identifier, TIMGroupMemberRoleType role,
                                             TIMCallBack callBack) {
        synchronized (ImServer.LOCK) {
            ImServer.Member target = check(groupId, identifier, callBack, true);
            if (target == null) return;
            if (role != TIMGroupMemberRoleType.Admin && role != TIMGroupMemberRoleType.Normal) {
                ImServer.error(callBack, ImServer.ERR_INVALID_PARAMETERS, "role " + role);
                return;
            }
            target.role = role;
        }
        ImServer.ok(callBack);
    }

    /** Silences the member for the given seconds (0 lifts it). */
    public void modifyGroupMemberInfoSetSilence(String groupId, String identifier, long seconds, TIMCallBack callBack) {
        synchronized (ImServer.LOCK) {
            ImServer.Member target = check(groupId, identifier, callBack, false);
            if (target == null) return;
            target.silentUntil = seconds <= 0 ? 0 : System.currentTimeMillis() + seconds * 1000;
        }
        ImServer.ok(callBack);
    }

    /** The target member when the login user may change it (owner only, or owner/admin over a lower role). */
    private static ImServer.Member check(String groupId, String identifier, TIMCallBack callBack, boolean ownerOnly) {
        if (!ImServer.loggedIn()) {
            ImServer.error(callBack, ImServer.ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        if (!ImServer.groups.containsKey(groupId)) {
            ImServer.error(callBack, ImServer.ERR_GROUP_NOT_FOUND, "group not found");
            return null;
        }
        ImServer.Member me = ImServer.member(groupId, ImServer.loginUser);
        ImServer.Member target = ImServer.member(groupId, identifier);
        boolean allowed = me != null && target != null && (ownerOnly ? me.role == TIMGroupMemberRoleType.Owner
                : me.role.ordinal() >= TIMGroupMemberRoleType.Admin.ordinal() && me.role.ordinal() > target.role.ordinal());
        if (!allowed) {
            ImServer.error(callBack, ImServer.ERR_NO_PERMISSION, "no permission over " + identifier);
            return null;
        }
        return target;
    }
}
