/*
 * Data for an intercepted gift prize: the gift, the winning user, the count and diamonds, mostly
 * as strings.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

/**
 * 拦截奖项数据对象
 */

public class IntGiftPrizeModel implements Serializable {
    public int cmdID;
    public String giftID;
    public String giftTitle;
    public String uid;
    public String nickname;
    public String avatar;
    public String giftCount;
    public String diamond;
}
