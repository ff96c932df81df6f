/*
 * Plain holder for an ad's cover URL, link URL and inner field.
 */
package com.valmetor.yixiulive.model;

public class AdInfo {
    public String link_url;
    public String inner;
    public String cover_url;
}
