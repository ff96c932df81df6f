/*
 * Abstract relative-layout base for card views: each subclass must accept a current multiple
 * through setCurrentMultiple, and the base supplies 0 as its layout id.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.util.AttributeSet;

import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;

public abstract class BaseCattleCardView extends BaseRelativeLayout {
    public BaseCattleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setCurrentMultiple(Float multiple);

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
