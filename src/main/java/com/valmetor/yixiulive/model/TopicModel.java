package com.valmetor.yixiulive.model;

/**
 * Holds a topic string with an isNew flag, both set at construction.
 */
public class TopicModel {
    public String topic;
    public boolean isNew;

    public TopicModel(String topic, boolean isNew) {
        this.topic = topic;
        this.isNew = isNew;
    }
}
