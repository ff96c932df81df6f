package com.valmetor.yixiulive.model;

import java.io.Serializable;

/**
 * Serializable record of one comment entry: the author's uid, nickname, level, avatar and sex,
 * plus the comment id, text, time, like count and is_like flag, all stored as strings.
 */
public class DynamicDescRecommend implements Serializable{

    public String nickname;
    public String uid;
    public String level;
    public String avatar;
    public String sex;
    public String comment_like_num;
    public String comment_id;
    public String  comment;
    public String time;
    public String  is_like;
}
