/*
 * Describes one live video entry, built from a server JSON object or rebuilt from a Parcel, with
 * the JSON key names kept as constants. The JSON constructor turns video_url, which arrives as
 * text holding a JSON array, into a list of URLs. The Parcel constructor and writeToParcel share
 * one field order, including the list written with writeList in the middle.
 */
package com.valmetor.yixiulive.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoList implements Parcelable {
    public String vid;
    public String uid;
    public String nickname;
    public String avatar;
    public String city;
    public String title;
    public String group_id;
    public int room_id;
    public ArrayList<String> video_url;//视频地址
    public String cover_url;//封面
    public String current_viewer;//在线人数
    public String type;
    /**
     * Key names used by the JSON constructor; changing one changes which server field is read.
     */
    public static final String VID = "vid";
    public static final String UID = "uid";
    public static final String NICK_NAME = "nickname";
    public static final String AVATAR = "avatar";
    public static final String CITY = "city";
    public static final String TITLE = "title";
    public static final String GROUP_ID = "group_id";
    public static final String ROOM_ID = "room_id";
    public static final String VIDEO_URL = "video_url";
    public static final String COVER_URL = "cover_url";
    public static final String CURRENT_VIEW = "current_viewer";
    public static final String TYPE = "type";


    public VideoList() {

    }


    /**
     * A null object leaves every field null and room_id 0. Otherwise missing keys give "" or 0,
     * and video_url is always a list, possibly empty.
     */
    public VideoList(JSONObject obj) {
        if (obj != null) {
            this.vid = obj.optString(VID);
            this.uid = obj.optString(UID);
            this.nickname = obj.optString(NICK_NAME);
            this.avatar = obj.optString(AVATAR);
            this.city = obj.optString(CITY);
            this.title = obj.optString(TITLE);
            this.group_id = obj.optString(GROUP_ID);
            this.room_id = obj.optInt(ROOM_ID);
            // optString returns the text form of the value whether the server sent a JSON array or
            // a string holding one, so both reach the same parsing below.
            String video_url = obj.optString(VIDEO_URL);
            this.video_url = new ArrayList<String>();
            try {
                // Only text that starts with "[" and ends with "]" is parsed; a plain URL string
                // is skipped and the list stays empty. For example, ["a","b"] yields two entries.
                // Malformed bracketed text throws in the JSONArray constructor before any entry is
                // added, so the list again stays empty.
                if (video_url.startsWith("[") && video_url.endsWith("]")) {
                    JSONArray jsonArray = new JSONArray(video_url);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        this.video_url.add(jsonArray.optString(j));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.cover_url = obj.optString(COVER_URL);
            this.current_viewer = obj.optString(CURRENT_VIEW);
            this.type = obj.optString(TYPE);
        }

    }

    protected VideoList(Parcel in) {
        vid = in.readString();
        uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        city = in.readString();
        title = in.readString();
        group_id = in.readString();
        room_id = in.readInt();
        // Reads back the list that writeList put at this same position, between room_id and
        // cover_url.
        video_url = in.readArrayList(ArrayList.class.getClassLoader());
        cover_url = in.readString();
        current_viewer = in.readString();
        type = in.readString();
    }

    public static final Creator<VideoList> CREATOR = new Creator<VideoList>() {
        @Override
        public VideoList createFromParcel(Parcel in) {
            return new VideoList(in);
        }

        @Override
        public VideoList[] newArray(int size) {
            return new VideoList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vid);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(city);
        dest.writeString(title);
        dest.writeString(group_id);
        dest.writeInt(room_id);
        dest.writeList(video_url);
        dest.writeString(cover_url);
        dest.writeString(current_viewer);
        dest.writeString(type);
    }
}
