package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.List;

public class ResBanner implements Serializable {

    /**
     * This class has no parser of its own, so the list stays null until assigned.
     */
    public List<Banner> revolve_list;
}
