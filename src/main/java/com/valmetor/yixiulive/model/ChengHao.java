/*
 * Holds one title entry's ids, three descriptions, an owned flag and an int drawable.
 */
package com.valmetor.yixiulive.model;

public class ChengHao {
    public String title_id;
    public String desc;
    public String desc1;
    public String desc2;
    public String title_name;
    public boolean has;

    public int drawable;
}
