package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.List;

/**
 * This is a plain holder without a parser, so gift_list stays null until assigned.
 */
public class ResGiftReceived implements Serializable {
    public List<GiftReceived> gift_list;
}
