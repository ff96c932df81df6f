package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.List;

/**
 * rate is kept as a string, so callers parse it themselves.
 */
public class ResTicketDiamond implements Serializable {

    public List<TicketDiamond> item_list;
    public String rate;
}
