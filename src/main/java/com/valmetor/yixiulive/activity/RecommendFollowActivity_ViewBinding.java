/*
 * Binds RecommendFollowActivity's annotated view fields from a root view and clears them again.
 * The constructor finds each id under source and assigns it to its field, and unbind sets every
 * field back to null. unbind may run only once; a second call throws IllegalStateException.
 */
package com.valmetor.yixiulive.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.view.bottomsheet.BottomSheetLayout;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecommendFollowActivity_ViewBinding implements Unbinder {
  private RecommendFollowActivity target;

  @UiThread
  public RecommendFollowActivity_ViewBinding(RecommendFollowActivity target, View source) {
    this.target = target;

    // The required lookup throws an error naming the field when its id is missing from source or
    // has a different view type, so every listed id must exist in the layout with that type.
    target.mHeadTittle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'mHeadTittle'", TextView.class);
    target.mHeadBack = Utils.findRequiredView(source, R.id.rl_head_back, "field 'mHeadBack'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fling_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.pull_recycler_view, "field 'mList'", RecyclerView.class);
    target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheet'", BottomSheetLayout.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mContainerLayout'", ContainerLayout.class);
  }

  

  @Override
  public void unbind() {
    // target is cleared before the fields are nulled, which makes any later unbind fail at the
    // check above.
    RecommendFollowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadTittle = null;
    target.mHeadBack = null;
    target.mRefreshLayout = null;
    target.mList = null;
    target.mBottomSheet = null;
    target.mContainerLayout = null;
  }
}
