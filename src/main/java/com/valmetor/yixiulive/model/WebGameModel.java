/*
 * Holds a type, a URL and a data string, all plain text.
 */
package com.valmetor.yixiulive.model;

public class WebGameModel {
    public String type;
    public String url;
    public String data;
}
