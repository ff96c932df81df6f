package com.valmetor.yixiulive.model;

import com.valmetor.yixiulive.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RedPacketModel implements Serializable {
    /**
     * Meant as the argument for the second constructor, which never reads its flag, so any int
     * selects that constructor.
     */
    public static final int DETAIL_FLAG = 1;

    public int id;
    public String uid;
    public String nickname;
    public String avatar;
    public String total_num;
    public String total_diamond;
    /**
     * Neither constructor fills is_expire, the two counts below or is_click; they are set only
     * through their setters.
     */
    public String is_expire;
    public String unavailable_num;
    public String available_num;
    public String is_click;
    public String diamond;
    public String receive_time;
    /**
     * Not read from JSON; only setPosition sets it.
     */
    public int position;

    public RedPacketModel() {

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIs_expire() {
        return is_expire;
    }

    public void setIs_expire(String is_expire) {
        this.is_expire = is_expire;
    }

    /**
     * For example, a record built by the second constructor never sets total_num, so this returns
     * "0".
     */
    public String getTotal_num() {
        if (StringUtils.isEmpty(total_num))
            return "0";
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }



    public String getUnavailable_num() {
        return unavailable_num;
    }

    public void setUnavailable_num(String unavailable_num) {
        this.unavailable_num = unavailable_num;
    }

    public String getAvailable_num() {
        return available_num;
    }

    public void setAvailable_num(String available_num) {
        this.available_num = available_num;
    }

    public String getIs_click() {
        return is_click;
    }

    public void setIs_click(String is_click) {
        this.is_click = is_click;
    }

    /**
     * The first constructor never sets diamond, so its records report "0" here.
     */
    public String getDiamond() {
        if (StringUtils.isEmpty(diamond)) return "0";

        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getTotal_diamond() {
        if (StringUtils.isEmpty(total_diamond)) return "0";
        return total_diamond;
    }

    public void setTotal_diamond(String total_diamond) {
        this.total_diamond = total_diamond;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }



    public RedPacketModel(JSONObject object) {
        // optString gives an empty string for a missing key, so a missing id maps to 0; a
        // non-numeric value makes parseInt throw NumberFormatException.
        if (object.optString("red_packet_id").length() == 0) {
            id = 0;
        } else {
            id = Integer.parseInt(object.optString("red_packet_id"));
        }
        uid = object.optString("uid");
        nickname = object.optString("nickname");
        avatar = object.optString("avatar");
        total_num = object.optString("total_num");
        total_diamond = object.optString("total_diamond");


    }

    /**
     * The int argument only selects this overload. It reads the per-receiver diamond and
     * receive_time instead of the totals.
     */
    public RedPacketModel(JSONObject object,int flag) {
        if (object.optString("red_packet_id").length() == 0) {
            id = 0;
        } else {
            id = Integer.parseInt(object.optString("red_packet_id"));
        }
        uid = object.optString("uid");
        diamond = object.optString("diamond");
        nickname = object.optString("nickname");
        receive_time = object.optString("receive_time");
        avatar = object.optString("avatar");


    }

}
