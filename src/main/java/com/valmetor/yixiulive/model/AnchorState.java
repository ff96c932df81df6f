/*
 * Plain holder for an anchor's room_id, group_id, vid and share_url strings.
 */
package com.valmetor.yixiulive.model;

public class AnchorState {
    public String room_id;
    public String group_id;
    public String vid;
    public String share_url;
}
