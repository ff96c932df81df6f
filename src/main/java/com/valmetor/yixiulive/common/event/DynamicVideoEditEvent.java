package com.valmetor.yixiulive.common.event;

/**
 * The video picked for a new post has been edited: where the video and its cover now are.
 */
public class DynamicVideoEditEvent {
    public String videoPath;
    public String coverPath;
}
