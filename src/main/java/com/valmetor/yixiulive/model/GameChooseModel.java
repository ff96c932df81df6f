/*
 * Represents a selectable game entry, built from an id and a selection flag or from a JSON object;
 * setSelected changes the flag later.
 */
package com.valmetor.yixiulive.model;

import org.json.JSONObject;

public class GameChooseModel {

    public String gameId;
    public String name;
    public String coverUrl;
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public GameChooseModel(String gameId, boolean isSelected) {
        this.gameId = gameId;
        this.isSelected = isSelected;
    }

    /**
     * json must be non-null; every entry built this way starts unselected.
     */
    public GameChooseModel(JSONObject json){
        this.gameId = json.optString("game_id");
        this.name = json.optString("name");
        this.coverUrl = json.optString("cover_url");

        this.isSelected = false;
    }
}
