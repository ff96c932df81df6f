package com.valmetor.yixiulive.model;

import java.io.Serializable;

/**
 * Serializable record of a suggested user: uid, avatar, nickname, follow and live flags, vid,
 * viewer, and an int list position.
 */
public class DynamicRecommendUser implements Serializable{

    public  String uid;
    public  String avatar;
    public String nickname;
    public String is_follow;
    public String is_living;
    public String vid;
    public String viewer;
    public int position;

}
