/*
 * Connects UserDetailFragment's annotated fields and click handler to views in its layout, and
 * undoes this in unbind. The constructor finds each required view by id and assigns it into the
 * fragment. It attaches debouncing listeners to the back, more and two count views, and each
 * listener forwards to the fragment's onClick. unbind nulls the fragment's fields and the back and
 * more listeners, and throws if called a second time.
 */
package com.valmetor.yixiulive.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;

public class UserDetailFragment_ViewBinding implements Unbinder {
	private UserDetailFragment target;

	/**
	 * Kept only so that unbind can remove their listeners.
	 */
	private View headBackView;
	private View moreView;

	@UiThread
	public UserDetailFragment_ViewBinding(final UserDetailFragment target, View source) {
		this.target = target;

		View view;
		target.sdvAvatar = Utils.findRequiredViewAsType(source, R.id.civAvatar, "field 'sdvAvatar'", SimpleDraweeView.class);
		target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
		target.tvId = Utils.findRequiredViewAsType(source, R.id.tvId, "field 'tvId'", TextView.class);
		target.rlUserHead = Utils.findRequiredViewAsType(source, R.id.rlUserHead, "field 'rlUserHead'", RelativeLayout.class);
		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
		target.ivAvatarBg = Utils.findRequiredViewAsType(source, R.id.ivAvatarBg, "field 'ivAvatarBg'", ImageView.class);
		target.rlFollow = Utils.findRequiredViewAsType(source, R.id.rl_follow, "field 'rlFollow'", RelativeLayout.class);
		target.rlLetter = Utils.findRequiredViewAsType(source, R.id.rl_letter, "field 'rlLetter'", RelativeLayout.class);
		target.rlLive = Utils.findRequiredViewAsType(source, R.id.rl_live, "field 'rlLive'", RelativeLayout.class);
		// Found untyped because it is only used as a click target.
		view = Utils.findRequiredView(source, R.id.iv_head_back, "method 'onClick'");
		headBackView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ivMore, "method 'onClick'");
		moreView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// Follow then fans, which matches the index order the fragment uses for tvUserData.
		target.tvUserData = Utils.arrayOf(new TextView[]{
				Utils.findRequiredViewAsType(source, R.id.tvFollowCount, "field 'tvUserData'", TextView.class),
				Utils.findRequiredViewAsType(source, R.id.tvFansCount, "field 'tvUserData'", TextView.class)
		});
		// One listener is shared by both count views. The fragment's onClick tells them apart by
		// view id.
		DebouncingOnClickListener countClick = new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		};
		target.tvUserData[0].setOnClickListener(countClick);
		target.tvUserData[1].setOnClickListener(countClick);
	}

	@Override
	public void unbind() {
		UserDetailFragment target = this.target;
		// A repeated unbind throws because target was nulled by the first call.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields, so any later call is caught by the check above.
		this.target = null;

		target.sdvAvatar = null;
		target.tvName = null;
		target.tvId = null;
		target.rlUserHead = null;
		target.tabLayout = null;
		target.viewPager = null;
		target.ivAvatarBg = null;
		target.rlFollow = null;
		target.rlLetter = null;
		target.rlLive = null;
		target.tvUserData = null;

		headBackView.setOnClickListener(null);
		headBackView = null;
		moreView.setOnClickListener(null);
		moreView = null;
	}

}
