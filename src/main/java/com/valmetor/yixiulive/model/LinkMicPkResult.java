/*
 * Result of a co-host PK: both sides' tickets and the winner, plus the punishment that follows.
 */
package com.valmetor.yixiulive.model;

/**
 * 连麦pk结果
 */
public class LinkMicPkResult {

    /**
     *
     * 用户编号 uid
     * 支持连麦获胜值
     */
    public static class UserWinnerBean{
        public String uid;
        public String ticket;
    }

    public String ticket_a;
    public String ticket_b;
    public String winner;
    //连麦惩罚结束跳转的cmdID
    public String cmdID;

    //连麦后惩罚ID
    public String punish_id;
    //连麦后惩罚时长
    public String punish_duration;
    //连麦后惩罚内容，文字
    public String punish_title;

}
