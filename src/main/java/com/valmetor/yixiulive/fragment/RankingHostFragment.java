/*
 * Builds the ranking screen as four ranking pages in a pager with fixed tabs above it. Each tab is
 * titled by the string at the same index as its page. The pages are created in onViewCreated and
 * handed to RankingPageAdapter together with the child fragment manager.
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

public class RankingHostFragment extends HkFragment {
    public static final String TAG = RankingHostFragment.class.getSimpleName();

    private TabLayout tabLayout;
    private RankingViewPager viewPager;
    private RankingPageAdapter pagerAdapter;

    public static RankingHostFragment newInstance() {
        RankingHostFragment fragment = new RankingHostFragment();
        return fragment;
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

        // Pages and titles are paired by index, so adding or reordering a page needs the same
        // change in both lists.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        RankingDayFragment dayFragment = RankingDayFragment.newInstance();
        RankingWeekFragment weekFragment = RankingWeekFragment.newInstance();

        fragments.add(dayFragment);
        fragments.add(weekFragment);
        fragments.add(new RankingMonthFragment());
        fragments.add(new RankingTotalFragment());

        titles.add("日榜");
        titles.add("周榜");
        titles.add("月榜");
        titles.add("总榜");

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // With getChildFragmentManager the pages are children of this fragment and follow its
        // lifecycle rather than the activity's.
        pagerAdapter = new RankingPageAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The pager opens on the page at index 0, the first one added above.
        viewPager.setCurrentItem(0);
        // This is called after setAdapter so the tabs can be built from the pager's adapter;
        // MODE_FIXED shows all four tabs at once instead of scrolling.
        tabLayout.setupWithViewPager(viewPager);
    }
}
