/*
 * Holds a version string and the list of gift groups, each an AssortGift.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

public class AssortGiftListModel {

    public String version;

    public List<AssortGift> gift_list;

}
