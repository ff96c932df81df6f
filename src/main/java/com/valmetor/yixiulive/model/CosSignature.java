/*
 * Holds one signature string and nothing else.
 */
package com.valmetor.yixiulive.model;

public class CosSignature {

    public String signature;
}
