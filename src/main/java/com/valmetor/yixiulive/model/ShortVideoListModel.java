/*
 * Wraps a list of ShortVideoModel items; the list is never initialized here and may be null.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

public class ShortVideoListModel {

    public List<ShortVideoModel> shortVideoModelList;
}
