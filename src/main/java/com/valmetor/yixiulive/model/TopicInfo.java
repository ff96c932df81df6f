/*
 * Serializable pair of a topic string and its living_count string.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class TopicInfo implements Serializable {

    public String topic;
    public String living_count;

}
