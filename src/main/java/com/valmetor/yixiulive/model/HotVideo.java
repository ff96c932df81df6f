/*
 * Describes a room or video entry in a list, to be passed between Android components as a
 * Parcelable. It can be filled from a JSON object whose key names are the string constants, or
 * from any of the three game-room entry types. Those game constructors set type "3", leave stream
 * addresses empty and copy uid into to_uid. writeToParcel and the Parcel constructor must list the
 * same fields in the same order. Any field missing from both sequences is lost in transit and
 * comes back at its default.
 */
package com.valmetor.yixiulive.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotVideo implements Parcelable {

    /**
     * JSON keys read by the JSON constructor. mix_id is read there through a literal equal to
     * MIX_ID.
     */
    public static final String VID = "vid";
    public static final String UID = "uid";
    public static final String NICK_NAME = "nickname";
    public static final String AVATAR = "avatar";
    public static final String CITY = "city";
    public static final String PLAY_RTMP = "play_rtmp";
    public static final String VIDEO_URL = "video_url";
    public static final String COVER_URL = "cover_url";
    public static final String CURRENT_VIEW = "current_viewer";
    public static final String TYPE = "type";
    public static final String SHARE_URL = "share_url";
    public static final String SHARE_TITLE = "share_title";
    public static final String CATEGORY = "category";
    public static final String GAME_ID = "game_id";
    public static final String TO_UID = "to_uid";
    public static final String TITLE = "title";
    public static final String GROUP_ID = "group_id";
    public static final String STREAM_URL = "stream_url";
    public static final String MIX_ID = "mix_id";
    //视频类型，2为录屏，1为视频
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_RECORD = 2;
    public static final int TYPE_LINK_MIC = 4;


    public String vid;
    public String uid;
    public String nickname;
    public String avatar;
    public String city;
    public String play_rtmp;
    /**
     * null after a game constructor. After the JSON constructor it is always a list, possibly
     * empty.
     */
    public ArrayList<String> video_url;
    public String cover_url;
    public String current_viewer;
    public String type;
    public String share_url;
    public String share_title;
    public String category;
    public String game_id;
    public String to_uid;
    public String group_id;
    public String title;
    public String password;
    public String mix_id;//连麦中的房间ID
    public boolean isSelected;
    public int position;
    /**
     * Initial "0", and also "0" after every game constructor.
     */
    public String fromList = "0";
    public String stream_url;
    public int pk_id;
    public int hot_rank;
    public int week_star;//主播周星排名


    public HotVideo() {
    }

    /**
     * The three game constructors copy the same fields. A null argument leaves every field at its
     * default, including fromList "0".
     */
    public HotVideo(RoomGameCommon.GameCommon gameCommon) {
        if (gameCommon != null) {
            this.vid = gameCommon.vid;
            this.uid = gameCommon.uid;
            this.nickname = gameCommon.nickname;
            this.avatar = gameCommon.avatar;
            this.city = gameCommon.city;
            this.group_id = gameCommon.group_id;
            // Game entries carry no stream address, so play_rtmp and stream_url are empty and
            // video_url is null.
            this.play_rtmp = "";
            this.video_url = null;
            this.cover_url = gameCommon.cover_url;
            this.current_viewer = gameCommon.current_viewer;
            this.type = "3";
            this.share_url = gameCommon.share_url;
            this.share_title = gameCommon.share_title;
            this.category = "";
            this.position = gameCommon.position;
            this.game_id = gameCommon.game_id;
            // to_uid takes the entry's uid, since game entries have no separate target user.
            this.to_uid = gameCommon.uid;
            this.fromList = "0";
            this.stream_url = "";
            this.password = gameCommon.password;

        }
    }
    /**
     * Same mapping as the GameCommon constructor, applied to a MyselfGameCommon.
     */
    public HotVideo(RoomGameCommon.MyselfGameCommon gameCommon) {
        if (gameCommon != null) {
            this.vid = gameCommon.vid;
            this.uid = gameCommon.uid;
            this.nickname = gameCommon.nickname;
            this.avatar = gameCommon.avatar;
            this.city = gameCommon.city;
            this.group_id = gameCommon.group_id;
            this.play_rtmp = "";
            this.video_url = null;
            this.cover_url = gameCommon.cover_url;
            this.current_viewer = gameCommon.current_viewer;
            this.type = "3";
            this.share_url = gameCommon.share_url;
            this.share_title = gameCommon.share_title;
            this.category = "";
            this.position = gameCommon.position;
            this.game_id = gameCommon.game_id;
            this.to_uid = gameCommon.uid;
            this.fromList = "0";
            this.stream_url = "";
            this.password = gameCommon.password;

        }
    }
    /**
     * Same mapping as the GameCommon constructor, applied to a GameFollow entry.
     */
    public HotVideo(RoomGameFollow.GameFollow gameCommon) {
        if (gameCommon != null) {
            this.vid = gameCommon.vid;
            this.uid = gameCommon.uid;
            this.nickname = gameCommon.nickname;
            this.avatar = gameCommon.avatar;
            this.city = gameCommon.city;
            this.group_id = gameCommon.group_id;
            this.play_rtmp = "";
            this.video_url = null;
            this.cover_url = gameCommon.cover_url;
            this.current_viewer = gameCommon.current_viewer;
            this.type = "3";
            this.share_url = gameCommon.share_url;
            this.share_title = gameCommon.share_title;
            this.category = "";
            this.position = gameCommon.position;
            this.game_id = gameCommon.game_id;
            this.to_uid = gameCommon.uid;
            this.fromList = "0";
            this.stream_url = "";
            this.password = gameCommon.password;

        }
    }

    /**
     * optString gives "" and optInt gives 0 for missing keys, so pk_id, hot_rank and week_star
     * default to 0. A null json leaves all fields at their defaults.
     */
    public HotVideo(JSONObject json) {
        if (json != null) {
            this.vid = json.optString(VID);
            this.uid = json.optString(UID);
            this.nickname = json.optString(NICK_NAME);
            this.avatar = json.optString(AVATAR);
            this.city = json.optString(CITY);
            this.play_rtmp = json.optString(PLAY_RTMP);
            this.title = json.optString(TITLE);
            this.group_id = json.optString(GROUP_ID);
            // video_url arrives as the text of a JSON array. It is parsed only if it starts with
            // "[" and ends with "]". Text such as ["a.mp4","b.mp4"] yields two entries, while a
            // plain URL yields an empty list.
            String url = json.optString(VIDEO_URL);
            this.video_url = new ArrayList<>();
            try {
                if (url.startsWith("[") && url.endsWith("]")) {
                    JSONArray jsonArray = new JSONArray(url);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        this.video_url.add(jsonArray.optString(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.cover_url = json.optString(COVER_URL);
            this.current_viewer = json.optString(CURRENT_VIEW);
            this.type = json.optString(TYPE);
            this.share_url = json.optString(SHARE_URL);
            this.share_title = json.optString(SHARE_TITLE);
            this.category = json.optString(CATEGORY);
            this.game_id = json.optString(GAME_ID);
            this.to_uid = json.optString(TO_UID);
            this.stream_url = json.optString(STREAM_URL);
            // JSON entries carry no password. Only the game constructors set one.
            this.password = "";
            this.mix_id = json.optString("mix_id");
            this.pk_id = json.optInt("pk_id");
            this.hot_rank = json.optInt("hot_rank");
            this.week_star = json.optInt("week_star");

        }
    }

    /**
     * Reads in exactly the order writeToParcel writes. Moving one read shifts every later field.
     */
    protected HotVideo(Parcel in) {
        vid = in.readString();
        uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        city = in.readString();
        group_id = in.readString();
        play_rtmp = in.readString();
        // A list written as null is read back as null, so the null video_url from the game
        // constructors survives parcelling.
        video_url = in.readArrayList(ArrayList.class.getClassLoader());
        cover_url = in.readString();
        current_viewer = in.readString();
        type = in.readString();
        share_url = in.readString();
        share_title = in.readString();
        category = in.readString();
        position = in.readInt();
        game_id = in.readString();
        to_uid = in.readString();
        fromList = in.readString();
        stream_url = in.readString();
        password = in.readString();
        mix_id = in.readString();
        pk_id = in.readInt();
        hot_rank = in.readInt();
        week_star = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * title and isSelected are not in this sequence, so a HotVideo rebuilt from a parcel has a
     * null title and isSelected false.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(vid);
        parcel.writeString(uid);
        parcel.writeString(nickname);
        parcel.writeString(avatar);
        parcel.writeString(city);
        parcel.writeString(group_id);
        parcel.writeString(play_rtmp);
        parcel.writeList(video_url);
        parcel.writeString(cover_url);
        parcel.writeString(current_viewer);
        parcel.writeString(type);
        parcel.writeString(share_url);
        parcel.writeString(share_title);
        parcel.writeString(category);
        parcel.writeInt(position);
        parcel.writeString(game_id);
        parcel.writeString(to_uid);
        parcel.writeString(fromList);
        parcel.writeString(stream_url);
        parcel.writeString(password);
        parcel.writeString(mix_id);
        parcel.writeInt(pk_id);
        parcel.writeInt(hot_rank);
        parcel.writeInt(week_star);
    }

    public static final Creator<HotVideo> CREATOR = new Creator<HotVideo>() {
        @Override
        public HotVideo createFromParcel(Parcel in) {
            return new HotVideo(in);
        }

        @Override
        public HotVideo[] newArray(int size) {
            return new HotVideo[size];
        }
    };
}
