package com.valmetor.yixiulive.model;

/**
 * Pairs an int image resource value with a text label; the constructor sets both and exposes them
 * as public fields.
 */
public class DynamicHostActionModel {
    public int resimg;
    public String text;


    public DynamicHostActionModel(int resimg, String text) {
        this.resimg = resimg;
        this.text = text;
    }
}
