package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.List;

/**
 * This is a plain holder without a parser, so fields stay null or 0 until assigned.
 */
public class ResGiftRank implements Serializable {
    public List<UserRank> user_list;

    public int total_ticket;
}
