/*
 * Serializable description of a car animation: ids, an icon and image lists. car_images and
 * car_res_path start as empty lists, while cloud_images stays null until assigned.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarAnimResouce implements Serializable{
    public String carid;
    public String icon;
    public String subtype;
    public List<String> car_images = new ArrayList<>();
    public List<String> cloud_images;
    public String airCraft_image;
    public String animation_id;

    //res路径
    public List<String> car_res_path = new ArrayList<>();
}
