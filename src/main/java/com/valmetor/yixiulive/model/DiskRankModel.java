package com.valmetor.yixiulive.model;

/**
 * Plain public-field record for one ranking row: an integer rank plus nickname, avatar, score and
 * uid strings.
 */
public class DiskRankModel {

    public int rank;
    public String nickname;
    public String avatar;
    public String score;
    public String uid;
}
