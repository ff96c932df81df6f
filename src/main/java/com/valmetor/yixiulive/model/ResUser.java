package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.List;

/**
 * This is a plain holder without a parser, so user_list stays null until assigned.
 */
public class ResUser implements Serializable {
    public List<User> user_list;
}
