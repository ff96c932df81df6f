/*
 * Home screen with a tab strip and a view pager over HomeAdapter's pages, plus search, ranking,
 * back and publish buttons and a message dot. onViewCreated builds one tab per page and selects
 * the start tab, and then tabs and pager follow each other: a tab selection moves the pager, and a
 * page selection selects the tab and tells the adapter. A broadcast receiver registered in
 * onViewCreated and unregistered in onDestroyView shows or hides the message dot. The publish
 * popup can start video recording, open the picture picker on page 0, or open text publishing.
 */
package com.valmetor.yixiulive.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.valmetor.yixiulive.activity.litevideo.TCVideoRecordEnterpriseActivity;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.DynamicPublishActivity;
import com.valmetor.yixiulive.activity.RankingActivity;
import com.valmetor.yixiulive.activity.SearchActivity;
import com.valmetor.yixiulive.adapter.HomeAdapter;
import com.valmetor.yixiulive.view.widget.HkViewPager;
import com.valmetor.yixiulive.widget.dynamic.DynamicSubmitPopuView;

public class HomeFragment extends HkFragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private View searchView;
	private View rankView;
	private View backView;
	private View dynamicView;

	private TabLayout tabLayout;
	private HkViewPager viewPager;
	/**
	 * Set only through newInstance; -1 maps to tab 1 in onViewCreated.
	 */
	private int initialTab;
	private HomeAdapter adapter;

	private Request request;

	//消息View
	private View messageDot;

	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts that arrive before the view has been bound are ignored.
			if (messageDot == null) {
				return;
			}
			if ("NewMessage".equals(action)) {
				// 收到推送的通知
				if(messageDot!=null) {
					messageDot.setVisibility(View.VISIBLE);
				}
			}
			if ("xg_message_removed".equals(action)) {
                if (messageDot != null) {
                    messageDot.setVisibility(View.GONE);
                }
			}
		}
	};

	/**
	 * -1 selects tab 1; any other value is used directly as the tab index.
	 */
	public static HomeFragment newInstance(int tab) {
		HomeFragment fragment = new HomeFragment();
		fragment.initialTab = tab;
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewPager = (HkViewPager) findView(R.id.inner_view_pager);
		tabLayout = (TabLayout) findView(R.id.tabLayout);
		searchView = findView(R.id.rl_search);
		rankView = findView(R.id.rl_rank);
		dynamicView = findView(R.id.rl_dynamic);
		backView=findView(R.id.iv_back);
		messageDot = findView(R.id.iv_message_dot);

		searchView.setOnClickListener(this);
		rankView.setOnClickListener(this);
		dynamicView.setOnClickListener(this);
		backView.setOnClickListener(this);

		// The child fragment manager is used so the pages are nested inside this fragment.
		adapter = new HomeAdapter(getContext(),getChildFragmentManager());
		tabLayout.addOnTabSelectedListener(this);
		for (int i = 0; i < adapter.getCount(); i++) {
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setCustomView(adapter.createTabView(i));
			tabLayout.addTab(tab);
		}
		// The off-screen limit equals the page count, so every page stays alive once it has been
		// created.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		viewPager.setAdapter(adapter);
		// newInstance(-1) gives 1, and newInstance(2) gives 2.
		int select = initialTab == -1 ? 1 : initialTab;
		// The tab listener is already attached, so this select also calls onTabSelected, which
		// moves the pager.
		tabLayout.getTabAt(select).select();
		// The page listener is attached only afterwards, so onPageSelected never runs for the
		// start page; the adapter and pager are set here directly.
		adapter.selectTab(select);
		viewPager.setCurrentItem(select);
		viewPager.setOnPageChangeListener(this);
		registerMessageReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any pending request gets cancel() and the reference is cleared when the fragment is
		// destroyed.
		if (request != null) {
			request.cancel();
			request = null;
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistering is paired with the registration in onViewCreated, so each view lifetime
		// registers the receiver once.
		unregisterMessageReceiver();
		super.onDestroyView();
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// false jumps to the page without smooth scrolling. onPageSelected then selects the same
		// tab again.
		viewPager.setCurrentItem(tab.getPosition(), false);
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The publish button shows only when the selected page is a DynamicHostListFragment.
		dynamicView.setVisibility(adapter.getItem(position) instanceof DynamicHostListFragment ? View.VISIBLE : View.GONE);
		adapter.selectTab(position);
		tabLayout.getTabAt(position).select();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		// Each check is separate, but a view matches at most one field.
		if (v == searchView) {
			startActivity(new Intent(getContextSafe(), SearchActivity.class));
		}
		if (v == rankView) {
			startActivity(new Intent(getContextSafe(), RankingActivity.class));
		}
		if (v == dynamicView) {
			showPublishPopup();
		}
		if (v == backView) {
			goBack();
		}
	}

	private void showPublishPopup() {
		final DynamicSubmitPopuView popup = DynamicSubmitPopuView.newInsatnce(getContext());
		popup.addOnClickEventListener(new DynamicSubmitPopuView.onClickEventListener() {
			@Override
			public void onSubmitTakePhoto() {
				popup.dismiss();
				Intent intent = new Intent(getActivity(), TCVideoRecordEnterpriseActivity.class);
				intent.putExtra("TCVideoRecordActivity", true);
				startActivity(intent);
			}

			@Override
			public void onSubmitChoosePhoto() {
				popup.dismiss();
				if (adapter != null) {
					// The picker always goes to page 0, whatever page is current, and asks for up
					// to 9 pictures.
					Fragment fragment = adapter.getItem(0);
					if (fragment != null && fragment instanceof DynamicHostListFragment) {
						((DynamicHostListFragment) fragment).openPicturePicker(9);
					}
				}
			}

			@Override
			public void onSubmitText() {
				popup.dismiss();
				// Opens text publishing with no images passed.
				DynamicPublishActivity.startWithImages(getContext(), null);
			}
		});
		popup.show(dynamicView, getActivity());
	}

	private void registerMessageReceiver() {
		// 动态注册推送广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("NewMessage");
		filter.addAction("xg_message_removed");
		// Listens for the two actions that messageReceiver handles.
		getContextSafe().registerReceiver(messageReceiver, filter);
	}

	private void unregisterMessageReceiver() {
		getContextSafe().unregisterReceiver(messageReceiver);
	}
}
