/*
 * Holds a list of Float lists behind a plain getter and setter; no parsing or checks are done
 * here.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

public class GameMultipleModel {

    private List<List<Float>> multiple;

    public List<List<Float>> getMultiple() {
        return multiple;
    }

    public void setMultiple(List<List<Float>> multiple) {
        this.multiple = multiple;
    }

}
