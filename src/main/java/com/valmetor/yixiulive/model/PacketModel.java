/*
 * Has the same fields as PackModel, except that is_sequence is a String.
 */
package com.valmetor.yixiulive.model;

public class PacketModel {
    public String item_id;
    public String num;
    public String icon;
    public String name;
    public String is_sequence;
}
