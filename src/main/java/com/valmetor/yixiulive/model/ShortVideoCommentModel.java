/*
 * Plain holder for a comment text plus user profile fields, all kept as strings.
 */
package com.valmetor.yixiulive.model;

public class ShortVideoCommentModel {
    public String comment;
    public String uid;
    public String nickname;
    public String level;
    public String time;
    public String gender;
    public String avatar;
}
