package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.List;

/**
 * total_ticket is a string here, unlike the int total_ticket in ResGiftRank.
 */
public class ResTicketContributor implements Serializable {
    public List<TicketContributor> user_list;
    public String total_ticket;
}
