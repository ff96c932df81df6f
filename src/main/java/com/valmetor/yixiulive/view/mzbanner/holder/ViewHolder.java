package com.valmetor.yixiulive.view.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * ViewHolder接口
 */
public interface ViewHolder<T> {
    /**
     * 初始化view
     */
    View createView(Context context);

    /**
     * 数据绑定
     */
    void onBind(Context context, int position, T data);
}
