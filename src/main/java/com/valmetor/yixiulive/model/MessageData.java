/*
 * Serializable payload of a Message: the text plus related uid, vid and link_url.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class MessageData implements Serializable {
    public String text;// 消息的内容
    public String uid;
    public String vid;
    public String link_url;
}
