/*
 * Builds the home screen: a TabLayout kept in step with a paged HkViewPager whose pages come from
 * NewHomeAdapter, plus search and ranking entries that open their activities. Tab selection moves
 * the pager, and a page change selects the matching tab and marks it in the adapter, so the two
 * stay in sync whichever one the user touches. setupTabs must run after the views are found,
 * because it wires the listeners, tabs and adapter in one pass.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.RankingActivity;
import com.valmetor.yixiulive.activity.SearchActivity;
import com.valmetor.yixiulive.adapter.NewHomeAdapter;
import com.valmetor.yixiulive.view.widget.HkViewPager;

public class NewHomeFragment extends HkFragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener {


    public static NewHomeFragment newInstance() {
        return new NewHomeFragment();
    }

    private HkViewPager viewPager;
    private TabLayout tabLayout;
    private NewHomeAdapter adapter;
    private View searchView;
    private View rankView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (HkViewPager) findView(R.id.inner_view_pager);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        searchView = findView(R.id.rl_search);
        rankView = findView(R.id.rl_rank);

        //初始化
        searchView.setOnClickListener(this);
        rankView.setOnClickListener(this);
        setupTabs();
    }


    /**
     * The tab listener is added before the tabs so that it is already registered as the tabs are
     * created and selected. Each tab gets its custom view from the adapter for the same index.
     */
    private void setupTabs() {
        adapter = new NewHomeAdapter(getContext(), getChildFragmentManager());
        tabLayout.addOnTabSelectedListener(this);
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(adapter.createTabView(i));
            tabLayout.addTab(tab);
        }

        //设置viewPager缓存多少个
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        // Selects the first tab and page, and marks tab 0 in the adapter, so the tab, adapter and
        // pager start out agreeing.
        tabLayout.getTabAt(0).select();
        adapter.selectTab(0);
        viewPager.setCurrentItem(0);
        // setOnPageChangeListener replaces any earlier listener instead of adding another.
        viewPager.setOnPageChangeListener(this);
    }



    @Override
    public void onResume() {
        super.onResume();
    }



    //搜索、排行
    @Override
    public void onClick(View v) {
        // Both checks run on every click, but a click comes from at most one of these two views.
        if(v == searchView){
            startActivity(new Intent(getContextSafe(),SearchActivity.class));
        }
        if(v == rankView){
            startActivity(new Intent(getContextSafe(),RankingActivity.class));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A page change selects its tab. When that tab is already selected, TabLayout calls
        // onTabReselected, which is empty, so the two listeners do not loop. Exceptions, such as a
        // missing tab, are swallowed.
        try {
            adapter.selectTab(position);
            tabLayout.getTabAt(position).select();
        } catch (Exception e) {
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        try {
            // Scrolls the pager to the tapped tab's position with animation; any exception is
            // ignored.
            viewPager.setCurrentItem(tab.getPosition(), true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
