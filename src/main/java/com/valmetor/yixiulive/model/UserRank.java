/*
 * Holds one user's entry in a ranking list, filled either from a server JSON object or from a
 * Parcel so it can be passed between Android components. The JSON constructor reads only some of
 * the fields. The Parcel constructor and writeToParcel move every field in one fixed order, and
 * both must keep that order. isVip turns the string vip into a yes/no flag.
 */
package com.valmetor.yixiulive.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UserRank implements Parcelable {
    /**
     * The default "Z" survives the JSON constructor, which never reads index.
     */
    public String index = "Z";//索引
    public String uid;
    public String nickname;
    public String avatar;
    public int sex;
    public int ticket;
    public int level;//用户等级
    public int auth;
    public int is_guard;
    public int guard_rank = 0;
    /**
     * Kept as a string; isVip parses it, so "0" or any text that is not a number counts as not
     * VIP.
     */
    public String vip = "0";
    public int position;
    public int role;
    public String new_year_hanger;
    public int expenditure_diamond;
    public int week_star;//是否是周星
    public int privilege;//是否是管理
    public int avatar_border;//头像框
    public int title;

    public UserRank() {
    }

    /**
     * optString and optInt give "" or 0 for missing keys, except vip, which falls back to "0". The
     * guard flag is read from the key "isGuard", not "is_guard". Fields sex, ticket, auth,
     * position, role, avatar_border and index keep their declared defaults.
     */
    public UserRank(JSONObject object) {
        this.uid = object.optString("uid");
        this.nickname = object.optString("nickname");
        this.avatar = object.optString("avatar");
        this.level = object.optInt("level");
        this.vip = object.optString("vip", "0");
        this.expenditure_diamond = object.optInt("expenditure_diamond");
        this.is_guard = object.optInt("isGuard");
        this.guard_rank = object.optInt("guard_rank");
        this.new_year_hanger = object.optString("new_year_hanger");
        this.week_star = object.optInt("week_star");
        this.privilege = object.optInt("privilege");
        this.title = object.optInt("title");
    }

    /**
     * Parses vip as an integer: "2" gives true, while "0" or a negative gives false. Input such as
     * "abc", or a null vip, throws NumberFormatException, which is caught so the result stays
     * false.
     */
    public boolean isVip() {
        boolean isVip = false;
        try {
            isVip = (Integer.parseInt(vip) > 0) ? true : false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return isVip;
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field in one but not the
     * other shifts every later value.
     */
    protected UserRank(Parcel in) {
        index = in.readString();
        uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        sex = in.readInt();
        ticket = in.readInt();
        level = in.readInt();
        auth = in.readInt();
        is_guard = in.readInt();
        guard_rank = in.readInt();
        vip = in.readString();
        position = in.readInt();
        role = in.readInt();
        new_year_hanger = in.readString();
        expenditure_diamond = in.readInt();
        week_star = in.readInt();
        privilege = in.readInt();
        avatar_border = in.readInt();
        title = in.readInt();
    }

    /**
     * Lets Parcel and Bundle code rebuild UserRank objects and arrays of them.
     */
    public static final Creator<UserRank> CREATOR = new Creator<UserRank>() {
        @Override
        public UserRank createFromParcel(Parcel in) {
            return new UserRank(in);
        }

        @Override
        public UserRank[] newArray(int size) {
            return new UserRank[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(index);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeInt(sex);
        dest.writeInt(ticket);
        dest.writeInt(level);
        dest.writeInt(auth);
        dest.writeInt(is_guard);
        dest.writeInt(guard_rank);
        dest.writeString(vip);
        dest.writeInt(position);
        dest.writeInt(role);
        dest.writeString(new_year_hanger);
        dest.writeInt(expenditure_diamond);
        dest.writeInt(week_star);
        dest.writeInt(privilege);
        dest.writeInt(avatar_border);
        dest.writeInt(title);
    }
}
