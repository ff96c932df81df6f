/*
 * Binds the activity's annotated view fields to views found in a source view, and clears them
 * again on unbind. The constructor looks up each id as a required view of the expected type.
 * unbind nulls the fields and the stored target, so a second unbind fails.
 */
package com.valmetor.yixiulive.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;
import com.tmall.ultraviewpager.UltraViewPager;

public class EquipPageActivity_ViewBinding implements Unbinder {
  private EquipPageActivity target;

  @UiThread
  public EquipPageActivity_ViewBinding(EquipPageActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", UltraViewPager.class);
    target.tvHas = Utils.findRequiredViewAsType(source, R.id.tvHas, "field 'tvHas'", TextView.class);
    // The two description views are gathered into one array in id order, so tvs[0] is tv1 and
    // tvs[1] is tv2.
    target.tvs = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tvs'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tvs'", TextView.class));
  }

  @Override

  public void unbind() {
    EquipPageActivity target = this.target;
    // The first call set target to null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tvHas = null;
    target.tvs = null;
  }
}
