/*
 * Holds a user's profile and room state and converts it between four forms: JSON objects, a
 * database Cursor row, ContentValues for writing that row, and a Parcel. Each form carries a
 * different subset of fields. The Cursor, ContentValues and Parcel paths cover only the seven core
 * profile strings, with the Parcel adding new_year_hanger, so every other field falls back to its
 * default after a round trip. Getters turn null or empty strings into "", and getPrivilege hides
 * the privilege level once its expiry has passed.
 */
package com.valmetor.yixiulive.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valmetor.yixiulive.api.ApiRequest;

import org.json.JSONObject;

public class User implements Parcelable {
    public String uid = "";
    public String phone = "";
    public String auth = "";
    public String avatar = "";
    public String nickname = "";
    public String level = "";
    public String gender = "";
    public String bind_anchor;
    public String bind_phone = "";
    public String medal = "0";
    public String diamonds = "0";
    public String group_id = "";
    public String signature;
    /**
     * -1 means no room id has been set; getRoomId returns the value as it is.
     */
    public int room_id = -1;
    public String anchor_uid = "";
    public String gameID = "";
    /**
     * The expiry is in seconds and is multiplied by 1000 when compared. No constructor here sets
     * it, so it stays 0 unless assigned directly, and getPrivilege then returns 0.
     */
    public long privilege_expire;
    public int privilege;
    public int title;
    public int is_guard;
    public int guard_rank;
    public String vip = "0";
    public String carid = "";
    public int expenditure_diamond;
    public String billboard = "";
    public int position = 0;
    public String new_year_hanger = "0";

    public User() {}


    /**
     * Each named column must exist in the cursor's projection, and the cursor must be positioned
     * on a row. All other fields keep their initial values, such as room_id -1 and vip "0".
     */
    public User(Cursor cursor) {
        uid = cursor.getString(cursor.getColumnIndex("uid"));
        phone = cursor.getString(cursor.getColumnIndex("phone"));
        auth = cursor.getString(cursor.getColumnIndex("auth"));
        avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        level = cursor.getString(cursor.getColumnIndex("level"));
        gender = cursor.getString(cursor.getColumnIndex("gender"));
    }

    /**
     * Reads the eight strings in the order writeToParcel writes them. Fields that are not
     * parcelled, such as vip, room_id or privilege, come back at their defaults.
     */
    protected User(Parcel in) {
        uid = in.readString();
        phone = in.readString();
        auth = in.readString();
        avatar = in.readString();
        nickname = in.readString();
        level = in.readString();
        gender = in.readString();
        new_year_hanger = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * optString turns absent keys into empty strings and optInt turns them into 0, so the fields
     * read here are not left null. phone, auth and the room fields keep their initializers.
     */
    public User(JSONObject jsonRoot) {
        this.uid = jsonRoot.optString("uid");
        this.nickname = jsonRoot.optString("nickname");
        this.avatar = jsonRoot.optString("avatar");
        this.level = jsonRoot.optString("level");
        this.gender = jsonRoot.optString("gender");
        this.vip = jsonRoot.optString("vip");
        this.carid = jsonRoot.optString("carid", "");
        this.billboard = jsonRoot.optString("billboard", "");
        this.expenditure_diamond = jsonRoot.optInt("expenditure_diamond");
        this.is_guard = jsonRoot.optInt("is_guard");
        this.privilege = jsonRoot.optInt("privilege");
        this.guard_rank = jsonRoot.optInt("guard_rank");
        this.new_year_hanger = jsonRoot.optString("new_year_hanger");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor.
        dest.writeString(uid);
        dest.writeString(phone);
        dest.writeString(auth);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeString(level);
        dest.writeString(gender);
        dest.writeString(new_year_hanger);
    }

    public ContentValues contentValues() {
        ContentValues values = new ContentValues();
        // _id is fixed at 0, so every User written through these values targets the same row id.
        values.put("_id", 0);
        // A null or empty uid is left out entirely instead of being stored as an empty value.
        if (!TextUtils.isEmpty(uid)) {
            values.put("uid", uid);
        }
        values.put("phone", phone);
        values.put("auth", auth);
        values.put("avatar", avatar);
        values.put("nickname", nickname);
        values.put("level", level);
        values.put("gender", gender);
        return values;
    }
    public int getRoomId() {
        return room_id;
    }

    public void setRoomId(int room_id) {
        this.room_id = room_id;
    }
    /**
     * Returns "" for null or empty input so callers need no null check; the other string getters
     * below follow the same pattern.
     */
    public String getSignature() {
        return TextUtils.isEmpty(signature) ? "" : signature;
    }

    public void setSignature(String signature){
        this.signature = signature;
    }
    public String getGroupId() {
        return TextUtils.isEmpty(group_id) ? "" : group_id;
    }

    public void setGroupId(String groupId){
        this.group_id = groupId;
    }

    public String getUid() {
        return TextUtils.isEmpty(uid) ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAuth() {
        return TextUtils.isEmpty(auth) ? "" : auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getLevel() {
        return TextUtils.isEmpty(level) ? "" : level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Only null is mapped to ""; an empty nickname is returned as it is, which gives the same
     * result.
     */
    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return TextUtils.isEmpty(gender) ? "" : gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getPrivilege() {
        // privilege_expire is in seconds and is compared against estimateServerTime as
        // milliseconds. With privilege_expire 100 the limit is 100000, so a server time of 99000
        // returns privilege and 100001 returns 0. A zero or negative expiry always returns 0.
        if (privilege_expire > 0 && privilege_expire * 1000 >= ApiRequest.estimateServerTime()) {
            return privilege;
        } else {
            return 0;
        }
    }
}
