package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.List;

/**
 * next_page is an int, and user_list stays null until assigned.
 */
public class ResUserSimpleInfo implements Serializable {
    public int next_page;
    public List<UserSimpleInfo> user_list;
}
