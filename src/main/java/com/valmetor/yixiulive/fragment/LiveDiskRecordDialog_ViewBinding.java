/*
 * Binds LiveDiskRecordDialog's views. The constructor looks up rv_record into mRvRecord and routes
 * debounced clicks on iv_back to close(), and unbind() undoes both. The findRequired lookups throw
 * if the id is missing from the inflated layout.
 */
package com.valmetor.yixiulive.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class LiveDiskRecordDialog_ViewBinding implements Unbinder {
  private LiveDiskRecordDialog target;

  private View backView;

  @UiThread
  public LiveDiskRecordDialog_ViewBinding(final LiveDiskRecordDialog target, View source) {
    this.target = target;

    View view;
    target.mRvRecord = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'mRvRecord'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'close'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveDiskRecordDialog target = this.target;
    // A second unbind() throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvRecord = null;

    // Removing the listener drops the anonymous click handler, which holds a reference to target.
    backView.setOnClickListener(null);
    backView = null;
  }
}
