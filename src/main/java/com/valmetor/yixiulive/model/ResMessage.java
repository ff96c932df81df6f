package com.valmetor.yixiulive.model;

import java.util.ArrayList;

/**
 * This is a plain holder without a parser, so message_list stays null until assigned.
 */
public class ResMessage {

    public ArrayList<Message> message_list;

}
