/*
 * Holds one short video's metadata together with its selection, progress and cancel flags, and
 * moves it between Android components as a Parcelable. Objects come from the empty constructor,
 * from a HotVideo, or from a Parcel. writeToParcel and the Parcel constructor must stay in step,
 * writing and reading the same 24 values in the same order.
 */
package com.valmetor.yixiulive.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortVideoModel implements Parcelable {
    public String vid;
    public String uid;
    public String nickname;
    public String avatar;
    public String city;
    public String title;
    public String topic;
    public String video_url;
    public String cover_url;
    public String type;
    public String haokan_id;
    public String total_viewer;
    public String category;
    public String like_num;
    public String comment_num;
    public String create_time;
    public String share_url;
    public String share_title;
    public String width;
    public String height;
    public boolean isSelected;

    public ShortVideoModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; inserting or reordering a field
     * on only one side shifts every later value. Booleans travel as one byte, with nonzero meaning
     * true.
     */
    protected ShortVideoModel(Parcel in) {
        videoId = in.readLong();
        vid = in.readString();
        uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        city = in.readString();
        title = in.readString();
        topic = in.readString();
        video_url = in.readString();
        cover_url = in.readString();
        total_viewer = in.readString();
        type = in.readString();
        haokan_id = in.readString();
        category = in.readString();
        like_num = in.readString();
        comment_num = in.readString();
        create_time = in.readString();
        share_url = in.readString();
        share_title = in.readString();
        width = in.readString();
        height = in.readString();
        isSelected = in.readByte() != 0;
        upLoadProgress = in.readInt();
        isCancel = in.readByte() != 0;
    }

    /**
     * Required by Parcelable so that instances and arrays can be rebuilt from a Parcel.
     */
    public static final Creator<ShortVideoModel> CREATOR = new Creator<ShortVideoModel>() {
        @Override
        public ShortVideoModel createFromParcel(Parcel in) {
            return new ShortVideoModel(in);
        }

        @Override
        public ShortVideoModel[] newArray(int size) {
            return new ShortVideoModel[size];
        }
    };

    /**
     * These are declared after CREATOR but are still instance fields, so they are initialized
     * before any constructor body runs, and a Parcel read then overwrites them.
     */
    public long videoId;
    public int upLoadProgress;
    /**
     * Defaults to true for objects built by the empty or HotVideo constructor; only a Parcel can
     * carry a different value.
     */
    public boolean isCancel = true;

    /**
     * hotVideo.video_url must hold at least one element, because only index 0 is taken.
     */
    public ShortVideoModel(HotVideo hotVideo) {
        vid = hotVideo.vid;
        uid = hotVideo.uid;
        nickname = hotVideo.nickname;
        avatar = hotVideo.avatar;
        city = hotVideo.city;
        title = hotVideo.title;
        // Fields that HotVideo does not supply are set to empty strings, and the counts to "0", so
        // they are not left null after this constructor.
        topic = "";
        video_url = hotVideo.video_url.get(0);
        cover_url = hotVideo.cover_url;
        type = hotVideo.type;
        haokan_id = "";
        total_viewer = "";
        category = hotVideo.category;
        like_num = "0";
        comment_num = "0";
        create_time = "";
        share_url = hotVideo.share_url;
        share_title = hotVideo.share_url;
        width = "";
        height = "";
        // videoId, upLoadProgress and isCancel are not touched here, so they keep 0, 0 and true.
        isSelected = hotVideo.isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the layout that the Parcel constructor reads back.
        dest.writeLong(videoId);
        dest.writeString(vid);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(city);
        dest.writeString(title);
        dest.writeString(topic);
        dest.writeString(video_url);
        dest.writeString(cover_url);
        dest.writeString(total_viewer);
        dest.writeString(type);
        dest.writeString(haokan_id);
        dest.writeString(category);
        dest.writeString(like_num);
        dest.writeString(comment_num);
        dest.writeString(create_time);
        dest.writeString(share_url);
        dest.writeString(share_title);
        dest.writeString(width);
        dest.writeString(height);
        // Booleans are written as a single byte, 1 or 0.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(upLoadProgress);
        dest.writeByte((byte) (isCancel ? 1 : 0));
    }
}
