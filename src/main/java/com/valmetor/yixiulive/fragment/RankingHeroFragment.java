/*
 * Hosts three hero ranking pages (day, week and total) in a tabbed pager backed by the child
 * fragment manager. The fragment and title lists are built in onViewCreated and handed to a shared
 * RankingPageAdapter, then the tab strip is bound to the pager.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.RankingPageAdapter;
import com.valmetor.yixiulive.view.widget.RankingViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the other tab hosts here, it defines no newInstance factory, only the implicit
 * no-argument constructor.
 */
public class RankingHeroFragment extends HkFragment {

    public static final String TAG = RankingHeroFragment.class.getSimpleName();

    private TabLayout tabLayout;
    private RankingViewPager viewPager;
    private RankingPageAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_ranking_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) findView(R.id.tl_ranking);
        viewPager = (RankingViewPager) findView(R.id.vp_ranking);

        // Index-aligned lists: entry i of fragmentList is labelled by entry i of titleList.
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        RankingHeroDayFragment dayFragment = RankingHeroDayFragment.newInstance();
        RankingHeroWeekFragment weekFragment = RankingHeroWeekFragment.newInstance();
        RankingHeroTotalFragment totalFragment = RankingHeroTotalFragment.newInstance();

        fragmentList.add(dayFragment);
        fragmentList.add(weekFragment);
        fragmentList.add(totalFragment);

        titleList.add("日榜");
        titleList.add("周榜");
        titleList.add("总榜");

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Three tabs are added by hand from titleList. setupWithViewPager below rebuilds the tab
        // list from pagerAdapter, so the tabs finally shown come from the adapter's page count and
        // titles.
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(2)));

        pagerAdapter = new RankingPageAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(pagerAdapter);
        // Page 0 is selected before the tabs are linked, so the tab strip starts on the first
        // page.
        viewPager.setCurrentItem(0);

        tabLayout.setupWithViewPager(viewPager);
    }

}
