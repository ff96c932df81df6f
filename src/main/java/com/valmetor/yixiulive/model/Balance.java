/*
 * Serializable holder for a single account string.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class Balance implements Serializable{
    public String account;
}
