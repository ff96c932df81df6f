package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.List;

/**
 * This is a plain holder, so list stays null until assigned.
 */
public class RewardListModel implements Serializable {
    public List<RewardModel> list;
}
