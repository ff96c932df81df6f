/*
 * Gift list payload: a version string plus gifts grouped as AssortGift entries.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

public class GiftListModel {
    public String version;
    public List<AssortGift> gift_list;
}
