package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.List;

/**
 * This is a plain holder without a parser, so gift_list stays null until assigned.
 */
public class ResGiftSend implements Serializable {
    public List<GiftSend> gift_list;

}
