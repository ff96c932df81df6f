/*
 * Factory contract that supplies view holders of type VH through createViewHolder.
 */
package com.valmetor.yixiulive.view.mzbanner.holder;

/**
 * ViewHolder建造器
 */
public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder();
}
