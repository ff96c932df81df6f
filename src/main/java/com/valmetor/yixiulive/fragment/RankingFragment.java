/*
 * Top-level ranking screen with three tabs whose headers are custom views, plus a back button.
 * onViewCreated fills the fragments and titles lists. The inner RankingPageAdapter reads the outer
 * fragments list directly, so the list contents decide the page count and which fragment each
 * position returns. The tabs created by setupWithViewPager then receive custom views inflated from
 * ranking_tab_item, each carrying its title.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.view.widget.NoHorizontalViewPager;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends HkFragment {

    public static final String TAG = RankingFragment.class.getSimpleName();

    private TabLayout tabLayout;
    private NoHorizontalViewPager viewPager;
    private RankingPageAdapter pageAdapter;

    /**
     * Shared with the inner adapter: getItem and getCount read this list, so it must be filled
     * before setAdapter.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Index-aligned with fragments: titles.get(i) labels the page at fragments.get(i).
     */
    List<String> titles = new ArrayList<>();


    /**
     * The arguments bundle is empty; setting it makes getArguments() return a bundle rather than
     * null.
     */
    public static RankingFragment newInstance() {
        Bundle args = new Bundle();
        RankingFragment fragment = new RankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_ranking_fragment_all, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) findView(R.id.tl_ranking);
        viewPager = (NoHorizontalViewPager) findView(R.id.vp_ranking);
        RankingWeekStarFragment rankWeekFragment = RankingWeekStarFragment.newInstance();
        RankingHostFragment rankHostFragment = RankingHostFragment.newInstance();
        RankingConsumeFragment rankConsumeFragment = RankingConsumeFragment.newInstance();

        // Pages go in as rankWeekFragment, rankConsumeFragment, rankHostFragment, which is not the
        // order they were created above; the titles below follow this added order.
        fragments.add(rankWeekFragment);
        fragments.add(rankConsumeFragment);
        fragments.add(rankHostFragment);

        titles.add("周星");
        titles.add("粉丝");
        titles.add("主播");

        tabLayout.setTabMode(TabLayout.MODE_FIXED);


        pageAdapter = new RankingPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);

        tabLayout.setupWithViewPager(viewPager);

        // The loop must come after setupWithViewPager because that call creates the tabs; getTabAt
        // returns null for an index with no tab, which the check skips.
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View customView = LayoutInflater.from(getContext()).inflate(R.layout.ranking_tab_item, null);
                tab.setCustomView(customView);
                ImageView tabImageView = customView.findViewById(R.id.imageView);
                TextView tabTextView = customView.findViewById(R.id.textView);
                // Only the first tab shows its image; for i of 1 and 2 it is GONE, so it takes no
                // space.
                tabImageView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                tabTextView.setText(titles.get(i));
            }
        }

        findView(R.id.ivBack).setOnClickListener(v -> goBack());
    }

    /**
     * An inner (non-static) class so it can read the enclosing fragment's fragments list. It
     * defines no getPageTitle, so the PagerAdapter default of null leaves the tabs without text,
     * and each label comes from the custom view set above.
     */
    public class RankingPageAdapter extends FragmentPagerAdapter {

        public RankingPageAdapter(FragmentManager fm) {
            super(fm);

        }


        @Override//重写getItem()方法，该方法是接收页面的位置，从而返回位置上的Fragment
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override//重写getCount()方法，判断有几个页面
        public int getCount() {
            return fragments.size();
        }
    }
}
