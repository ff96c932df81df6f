package com.valmetor.yixiulive.model;

/**
 * @Package com.valmetor.yixiulive.model
 */
public class RadioSource {
}
