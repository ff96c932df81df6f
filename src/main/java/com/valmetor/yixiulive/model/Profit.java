/*
 * Serializable earnings summary of diamond, ticket and money, each kept as a string.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class Profit implements Serializable {
    public String diamond;
    public String ticket;
    public String money;
}
