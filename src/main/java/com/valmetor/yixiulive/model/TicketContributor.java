/*
 * Serializable holder for one contributor's profile strings, a ticket string, a follow flag and an
 * int position that nothing in this class assigns.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class TicketContributor implements Serializable {

    public String uid;
    public String sex;
    public String avatar;
    public String auth;
    public String nickname;
    public String ticket;
    public String level;
    public String is_follow;
    public int position;


}
