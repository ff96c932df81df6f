/*
 * Serializable message whose body fields live in the nested MessageData object.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class Message implements Serializable {
    public String time;// 消息发出的时间
    public String type;// 消息的类型
    public String inner;
    public MessageData data;
    public String message_id;
    public int position;
}
