package com.valmetor.yixiulive.common.event;

import com.valmetor.yixiulive.model.DynamicHostModel;

/**
 * A post was published, changed or deleted. dynamicHostModel is the post when one is known (null
 * after publishing); dataChange asks the lists to reload.
 */
public class DynamicUpdateEvent {
    public DynamicHostModel dynamicHostModel;
    public boolean dataChange;

    public DynamicUpdateEvent(DynamicHostModel dynamicHostModel, boolean dataChange) {
        this.dynamicHostModel = dynamicHostModel;
        this.dataChange = dataChange;
    }
}
