package com.valmetor.yixiulive.model;

import java.io.Serializable;

/**
 * Each payment channel carries its own max and state, both kept as strings.
 */
public class RechargeConfigModel implements Serializable {

    public WxBean wx_app;
    public WxBean wx_mp;
    public WxBean kuaijie;

    public WxBean wx;
    public WxBean alipay;

    public static class WxBean {
        public String max;
        public String state;
    }
}
