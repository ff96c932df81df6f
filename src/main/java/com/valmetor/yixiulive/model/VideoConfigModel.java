/*
 * Serializable holder for a live room's configuration, with nested beans for PK entries, the mix
 * stream, gift totals, tree level icons and red packet limits. Most flags are strings. Several
 * have defaults such as "0" or "" that stay in place until another value is assigned.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoConfigModel implements Serializable {
    /**
     * These initial values hold for any instance whose fields are not overwritten after
     * construction, so readers can see "2", "0" or "" rather than null.
     */
    public String kick = "2";
    public String guard_num = "0"; //守护数
    public String im_post = "1";
    public String tree_url = "";
    public String has_tree;//是否有神树
    public String week_star = "";//是否开启周星
    public String is_wheel;//是否开启转盘
    public String is_h5game_open;//是否开启h5小游戏
    public String h5game_url;//h5小游戏入口
    public String is_red_packet_open;//是否开启抢红包
    public RedPacketConfig red_packet_config;
    public String week_star_url;//周星地址
    public String fudai = "0";//是否有福袋
    public String fudai_url = "";//福袋的地址
    public String zajindan = "0";//是否有砸金蛋
    public String zajindan_url = "";//砸金蛋的地址
    public int is_guard;//是否已开启守护
    public int anchor_water;//主播个人流水
    public ArrayList<GiftWater> gift_water;
    public String hanger;//挂件
    public MixBean mix;
    public String video_type;//直播状态
    public List<PkInfoBean> pk_info;
    public String pk_id;
    public ArrayList<Integer> tree_level_arr;//神树生长数
    public ArrayList<TreeLevelBean> tree_level_icon_arr;//神树生长图

    public List<List<Float>> multiple;

    public String live_type;

    /**
     * Every nested bean implements Serializable, because serializing the outer model walks into
     * these fields; a nested field type that did not implement it would make serialization of the
     * whole object throw.
     */
    public static class PkInfoBean implements Serializable {
        /**
         * vid : 播放地址id
         * duration : 时长
         * start_time : 开始时间
         */

        public String uid;
        public String nickname;
        public String avatar;
        public String vid;
        public String duration;
        public String start_time;
        public String ticket; //票
        public String process;//进度
        public String punish_id;
        public String punish_title;//惩罚标题
        public String punish_duration;//惩罚周期
        public String punish_start;
    }

    public static class MixBean implements Serializable {
        public String mix_id;
        public String mix_rtmp;
    }

    public static class GiftWater implements Serializable {
        public int water;
        public String gift_id;
    }

    public static class TreeLevelBean implements Serializable {

        public String score;
        public String icon;
    }

    /**
     * The bounds are strings, so any min/max comparison needs parsing first.
     */
    public static class RedPacketConfig implements Serializable {
        public String diamond_min;
        public String diamond_max;
        public String number_min;
        public String number_max;
    }


}
