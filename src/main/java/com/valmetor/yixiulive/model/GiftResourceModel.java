/*
 * Describes where gift animations come from. Each GiftResource has a thumbnail icon, an
 * add_animation zip and a ResourceBean that holds separate horizontal and vertical zip locations,
 * so the layout picks one by screen orientation. This ResourceBean is distinct from
 * Gift.ResourceBean.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

/**
* 礼物资源对象
*/
public class GiftResourceModel {
    public String version;
    public List<GiftResource> gift_list;

    public static class GiftResource {
        public String gift_id;//礼物ID
        public String icon;//礼物动画缩略图
        public ZipBean add_animation;//礼物动画
        public ResourceBean resource;//礼物动画地址
        public String title;//礼物产品名称
        public int animation_id;//礼物动画类型
        public String play_duration;//礼物动画时长

        public static class ZipBean {
            public String zip;
            public String zip_name;
        }

        public static class ResourceBean {
            public ZipBean horizontal;//横屏礼物动画地址
            public ZipBean vertical;//竖屏礼物动画地址

        }
    }
}
