/*
 * Groups a list of Gift objects under one assort id and a display name.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

public class AssortGift {
    public String assort;
    public String assort_name;
    public List<Gift> gift_list;
}
