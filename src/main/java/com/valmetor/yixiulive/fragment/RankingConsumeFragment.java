/*
 * Hosts three child ranking pages (day, week and month) under a fixed-width tab strip.
 * onViewCreated builds parallel lists of fragments and titles and hands both to a
 * RankingPageAdapter backed by the child fragment manager. It then links the tabs to the pager.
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

public class RankingConsumeFragment extends HkFragment {

    public static final String TAG = RankingConsumeFragment.class.getSimpleName();

    private TabLayout tabLayout;
    private RankingViewPager viewPager;
    private RankingPageAdapter pagerAdapter;

    public static RankingConsumeFragment newInstance() {
        return new RankingConsumeFragment();
    }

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

        // Both lists are index-aligned: position 0 of fragmentList goes with position 0 of
        // titleList, so adding a page means adding to both at the same index.
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        RankingBossDayFragment dayFragment = RankingBossDayFragment.newInstance();
        RankingBossWeekFragment weekFragment = RankingBossWeekFragment.newInstance();
        RankingBossMonthFragment monthFragment = RankingBossMonthFragment.newInstance();

        fragmentList.add(dayFragment);
        fragmentList.add(weekFragment);
        fragmentList.add(monthFragment);

        titleList.add("日榜");
        titleList.add("周榜");
        titleList.add("月榜");

        // MODE_FIXED spreads the three tabs across the full width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        pagerAdapter = new RankingPageAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Linking last lets the tabs be built from the adapter and start on the page set just
        // above.
        tabLayout.setupWithViewPager(viewPager);
    }

}
