/*
 * Prize display fields, all kept as strings, including interval, duration and the has_prize flag.
 */
package com.valmetor.yixiulive.model;

public class Prize {
    public String inner;
    public String interval;
    public String duration;
    public String url;
    public String has_prize;
    public String prize_image_url;
}
