/*
 * Serializable pair of string values, ticket and diamond.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class TicketDiamond implements Serializable {

    public String ticket;
    public String diamond;
}
