/*
 * Holds one chat line for display, filled either through setters or in one step from a JSON
 * message. The JSON constructor maps server keys onto fields with other names, for example
 * nickname to grpSendName, message to context, privilege to nobility and title to chenghao.
 */
package com.valmetor.yixiulive.model;

import org.json.JSONObject;

public class ChatEntity {
    public String grpSendName;
    public String context;
    public String gender;
    public int level;
    public int type;

    /**
     * These starting zeros matter only for the no-argument constructor, because the JSON
     * constructor overwrites both fields.
     */
    public int medal = 0;
    public int week_star = 0;
    public int chenghao;

    public int nobility;
    public int cmdID;
    public String sendId;
    public int guard;

    /**
     * Never filled from JSON; stays 0 until assigned.
     */
    public int selectNumber;

    public ChatEntity() {
    }

    /**
     * jsonObject must not be null, since it is used without a check; optInt gives 0 for a missing
     * or non-numeric key and optString gives an empty string.
     */
    public ChatEntity(JSONObject jsonObject) {
        level = jsonObject.optInt("level");
        cmdID = jsonObject.optInt("cmdid");
        // type starts equal to cmdID because both read cmdid; setType later changes only type.
        type = jsonObject.optInt("cmdid");
        guard = jsonObject.optInt("is_guard");
        nobility = jsonObject.optInt("privilege");
        sendId = jsonObject.optString("uid");
        grpSendName = jsonObject.optString("nickname");
        context = jsonObject.optString("message");
        gender = jsonObject.optString("gender");
        medal = jsonObject.optInt("medal");
        week_star = jsonObject.optInt("week_star");
        chenghao = jsonObject.optInt("title");
    }


    public String getSenderName() {
        return grpSendName;
    }

    public void setSenderName(String uName) {
        this.grpSendName = uName;
    }

    public String getContent() {
        return context;
    }

    public void setContent(String content) {
        this.context = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getGuard() {
        return guard;
    }

    public void setGuard(int guard) {
        this.guard = guard;
    }

    public int getNobility() {
        return nobility;
    }

    public void setNobility(int nobility) {
        this.nobility = nobility;
    }
}
