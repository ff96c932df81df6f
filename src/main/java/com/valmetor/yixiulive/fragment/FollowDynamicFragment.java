/*
 * Sets up a follow-feed screen. It inflates its layout and looks up the header, list, container,
 * bottom sheet and refresh views. It then sets the header title from a string resource and calls
 * loadContent.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.view.bottomsheet.BottomSheetLayout;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FollowDynamicFragment extends HkFragment
{
    private View headBackView;
    private TextView titleText;
    private RecyclerView recyclerView;
    private ContainerLayout containerLayout;
    private BottomSheetLayout bottomSheet;
    private SmartRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_follow_dynamic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        headBackView = findView(R.id.rl_head_back);
        titleText = (TextView) findView(R.id.tv_head_title);

        // The list is found on the inflated view directly, while the other views go through
        // findView.
        recyclerView = (RecyclerView) view.findViewById(R.id.pull_recycler_view);
        containerLayout = (ContainerLayout) findView(R.id.root_layout);
        bottomSheet = (BottomSheetLayout) findView(R.id.bottom_sheet);
        refreshLayout = (SmartRefreshLayout) findView(R.id.fling_layout);

        // Both calls run once per view creation, after every view field above has been assigned.
        setTitle();
        loadContent();
    }

    private void setTitle()
    {
        titleText.setText(R.string.tab_video_follow);
    }

    private void loadContent()
    {
    }
}
