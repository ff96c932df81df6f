/*
 * Response shape for a video list request: a state and message beside a data object whose
 * video_list holds one bean per video, with every field a string. Unlike VideoList, this bean
 * keeps video_url as a single string and is neither Parcelable nor Serializable.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

public class VideoListModel {

    public DataBean data;
    public String state;
    public String msg;

    public static class DataBean {
        public List<VideoListBean> video_list;

        public static class VideoListBean {

            public String vid;
            public String uid;
            public String nickname;
            public String avatar;
            public String city;
            public String title;
            public String video_url;
            public String cover_url;
            public String current_viewer;
            public String type;
            public String haokan_id;
            public String category;
            public String direction;
            public String share_title;
            public String share_url;
            public String group_id;
            public String play_rtmp;
        }
    }
}
