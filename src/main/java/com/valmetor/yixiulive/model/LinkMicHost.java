/*
 * Holds the list of hosts available for co-hosting, parsed from the "data" array of a response.
 * Each element becomes a LinkHostItem. The parsing constructor keeps only hosts whose mix_id
 * parses to zero or less, so hosts that already have a positive mix id are left out.
 */
package com.valmetor.yixiulive.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 连麦主播对象
 */
public class LinkMicHost {

    public List<LinkHostItem> hosts;

    public LinkMicHost(){
        hosts = new ArrayList<>();
    }

    public LinkMicHost(JSONObject obj) {
        hosts = new ArrayList<>();
        // Integer.parseInt needs mix_id to be a decimal integer: "0" or "-1" is kept, "12" is
        // dropped.
        JSONArray array = obj.optJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            LinkHostItem item = new LinkHostItem(array.optJSONObject(i));
            if (Integer.parseInt(item.mix_id) <= 0) hosts.add(item);
        }
    }

    public List<LinkHostItem> getHosts() {
        return hosts;
    }

    public void setHosts(List<LinkHostItem> hosts) {
        this.hosts = hosts;
    }

    /**
     * A non-static inner class, so creating one outside LinkMicHost needs an enclosing LinkMicHost
     * instance. position is never set from JSON and stays 0.
     */
    public class LinkHostItem {
        public String uid;
        public String nickname;
        public String avatar;
        public String sex;
        public String ticket;
        public String mix_id;
        public int position;

        public LinkHostItem(){

        }

        public LinkHostItem(JSONObject obj){
            uid = obj.optString("uid");
            nickname = obj.optString("nickname");
            avatar = obj.optString("avatar");
            sex = obj.optString("sex");
            ticket = obj.optString("ticket");
            mix_id = obj.optString("mix_id");
        }
    }

}
