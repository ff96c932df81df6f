package com.valmetor.yixiulive.common;

/**
 * 一些协议文本
 */
public interface Protocol {

    /**充值协议*/
    String charge_protocol = "http://docs.example/doc/pa.html";

    /**用户注册协议*/
    String register_protocol = "http://docs.example/doc/ua.html";

    /**用户协议*/
    String user_protocol = "http://docs.example/doc/user_privacy.html";

    /**文明协议*/
    String civilized_protocol = "http://docs.example/doc/zbwm_convention.html";

    /**社区协议*/
    String community_protocol = "http://docs.example/doc/sq_convention.html";

    /**平台管理制度*/
    String platform_protocol = "http://docs.example/doc/guifan.html";

}
