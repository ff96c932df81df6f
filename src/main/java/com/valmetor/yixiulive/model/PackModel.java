/*
 * One pack item: its id, icon, name and count as a string, plus an int sequence flag.
 */
package com.valmetor.yixiulive.model;

public class PackModel {
	public String item_id;
	public String icon;
	public String name;
	public String num;
	public int is_sequence;//是否连接赠送
}
