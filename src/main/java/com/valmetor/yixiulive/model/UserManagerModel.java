/*
 * Holds three string lists (manager, forbid and black), each starting empty and exposed through a
 * getter and a setter.
 */
package com.valmetor.yixiulive.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理model
 */

public class UserManagerModel {

    private List<String> mManagerList;
    private List<String> mForbidList;
    private List<String> mBlackList;

    public UserManagerModel() {
        mManagerList = new ArrayList<>();
        mForbidList = new ArrayList<>();
        mBlackList = new ArrayList<>();
    }

    /**
     * Returns the live list, so adding to it changes this model; the other two getters behave the
     * same way.
     */
    public List<String> getManagerList() {
        return mManagerList;
    }

    /**
     * Replaces the reference rather than copying the list, so a null argument makes the getter
     * return null; the other setters work the same way.
     */
    public void setManagerList(List<String> managerList) {
        mManagerList = managerList;
    }

    public List<String> getForbidList() {
        return mForbidList;
    }

    public void setForbidList(List<String> forbidList) {
        mForbidList = forbidList;
    }

    public List<String> getBlackList() {
        return mBlackList;
    }

    public void setBlackList(List<String> blackList) {
        mBlackList = blackList;
    }
}
