/*
 * Plain holder for a message with the sender's uid, nickname, avatar and level strings.
 */
package com.valmetor.yixiulive.model;

/**
 * 腾讯IM发送普通消息实体
 */
public class ChatTIMElem {
    public String message;
    public String uid;
    public String nickname;
    public String avatar;
    public String level;
}
