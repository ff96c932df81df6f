/*
 * Serializable holder for three string settings: message_switch, haokan_id and security.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class SettingInfo implements Serializable {

    public String message_switch;
    public String haokan_id;
    public String security;
}
