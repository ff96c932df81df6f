package com.valmetor.yixiulive.model;

import java.io.Serializable;

/**
 * This is a plain holder without a parser, so all three strings stay null until assigned.
 */
public class ResIM implements Serializable {
    public String message;

    public String nickname;
    public String avatar;

}
