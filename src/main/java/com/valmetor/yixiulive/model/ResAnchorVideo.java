/*
 * Carries an answer's video_list in a public field that is null until assigned.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

public class ResAnchorVideo {
    public List<AnchorVideo> video_list;
}
