package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.List;

/**
 * This is a plain holder without a parser, so topic_list stays null until assigned.
 */
public class ResTopicInfo implements Serializable {

    public List<TopicInfo> topic_list;
}
