/*
 * Serializable banner holding cover, type, inner and a nested DataBean of vid, topic and URLs;
 * position has no source here and stays 0 until assigned.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class Banner implements Serializable {
    public String cover_url;
    public String type;
    public String inner;
    public DataBean data;


    public int position;


    /**
     * Non-static, so each instance keeps a reference to its enclosing Banner.
     */
    public class DataBean implements Serializable {
        public String vid;
        public String topic;
        public String video_url;
        public String link_url;
    }
}
