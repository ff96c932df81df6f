/*
 * Fills gameID, vid, uid, anchor_uid, voteParty, an int voteValue, gameCode and multiple from a
 * JSON object by key, or leaves them empty with the no-argument constructor.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GameReceiveEntity implements Serializable{

    public String gameID;
    public String vid;
    public String uid;
    public String anchor_uid;
    public String voteParty;
    public int voteValue;
    public String gameCode;
    public String multiple;

    public GameReceiveEntity(){}

    public GameReceiveEntity(JSONObject json){
        if(json != null) {
            this.gameID = json.optString("gameID");
            this.vid = json.optString("vid");
            this.uid = json.optString("uid");
            this.anchor_uid = json.optString("anchor_uid");
            this.voteParty = json.optString("voteParty");
            // voteValue becomes 0 when it is absent or not numeric, whereas multiple stays a
            // string and is not converted.
            this.voteValue = json.optInt("voteValue");
            this.gameCode = json.optString("gameCode");
            this.multiple = json.optString("multiple");
        }
    }

}
