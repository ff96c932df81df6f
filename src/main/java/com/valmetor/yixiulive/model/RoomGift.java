/*
 * Serializable holder that pairs a User with a Gift.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class RoomGift implements Serializable {
    public User user;
    public Gift gift;
}
