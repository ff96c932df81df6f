/*
 * Shows weekly star rankings as one tab per ranking entry, with a RankStarChildFragment per tab in
 * a RankingViewPager. onViewCreated sets up an empty pager and tab row, then makes a single
 * getWeeklyGift call for the current user. On a state-0 response each list entry adds a title and
 * a child fragment to the two lists the pager adapter holds by reference, and notifyDataSetChanged
 * makes the new pages and tabs appear. The pending call is cancelled in onDestroy.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.model.WeekStarInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.valmetor.yixiulive.view.widget.RankingViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 周星榜主界面fragment
 */
public class RankingWeekStarFragment extends HkFragment {

    public static final String TAG = RankingWeekStarFragment.class.getSimpleName();

    private ContainerLayout containerLayout;

    private TabLayout tabLayout;

    private RankingViewPager viewPager;

    private RankingPageAdapter pagerAdapter;

    private Request request;

    public static RankingWeekStarFragment newInstance() {
        return new RankingWeekStarFragment();
    }

    /**
     * Shared by reference with RankingPageAdapter; cleared on each view creation so a recreated
     * view starts with no pages instead of repeating the old ones.
     */
    List<RankStarChildFragment> childFragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_ranking_week_star_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerLayout = findView(R.id.contentView);
        tabLayout = findView(R.id.tl_ranking);
        viewPager = findView(R.id.vp_ranking);
        // Keeps up to four pages on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(4);
        // A fresh title list for each view creation, shared with the adapter and filled by the
        // response callback; the adapter counts pages from it.
        List<String> titles = new ArrayList<>();
        childFragments.clear();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter = new RankingPageAdapter(getChildFragmentManager(), childFragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Tabs are built from the adapter's page titles, so with no pages yet the tab row starts
        // empty.
        tabLayout.setupWithViewPager(viewPager);

        if (request != null) {
            request.cancel();
        }
        String userId = HkApplication.getInstance().getCurrentUserId();
        // Without a user id no request is sent and the pager stays empty.
        if (!TextUtils.isEmpty(userId)) {
            request = ApiClient.getInstance().getWeeklyGift(userId, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    containerLayout.showError();
                    if (request != null) {
                        request.cancel();
                        request = null;
                    }
                    if (error != null) {
                        showError(error);
                    }
                }

                public void parseResponse(JSONObject jsonObject) {
                    // A missing state reads as 0 through optInt; any nonzero state leaves the
                    // screen unchanged.
                    int state = jsonObject.optInt("state");
                    if (state == 0) {
                        containerLayout.showContent();
                        // optString yields an empty string when data is absent; pages are added
                        // only when parsing gives a list with at least one entry.
                        WeekStarInfo info = JsonUtils.fromJson(jsonObject.optString("data"), WeekStarInfo.class);
                        if (info != null && info.list != null && info.list.size() > 0) {
                            for (int i = 0; i < info.list.size(); i++) {
                                WeekStarInfo.WeekStarRank weekStarRank = info.list.get(i);
                                RankStarChildFragment fragment = RankStarChildFragment.newInstance(weekStarRank.title);
                                // The bundle carries the whole rank entry under weekStarInfo plus
                                // its title, and setArguments replaces any arguments newInstance
                                // may have set.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("weekStarInfo", weekStarRank);
                                bundle.putString("title", weekStarRank.title);
                                fragment.setArguments(bundle);
                                // Titles and fragments are appended together so index i of each
                                // list describes the same page; getCount relies on titles alone.
                                titles.add(weekStarRank.title);
                                childFragments.add(fragment);
                            }
                            viewPager.getAdapter().notifyDataSetChanged();
                        } else {
                            containerLayout.showEmpty();
                        }
                    }
                }
            });
            ApiClient.addToQueue(request);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * Pager adapter over the fragment's own lists, not copies, so entries appended later show up
     * after notifyDataSetChanged.
     */
    public class RankingPageAdapter extends FragmentPagerAdapter {

        private List<RankStarChildFragment> fragments;

        private List<String> titles;

        public RankingPageAdapter(FragmentManager fm, List<RankStarChildFragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions run from 0 to size minus 1, so the modulo returns the position itself;
            // with three titles, position 2 gives titles.get(2).
            return titles.get(position % titles.size());
        }
    }

}
