/*
 * Shows the end-of-broadcast screen. It reads the live id and room figures from the host activity
 * and the current user's avatar from the application, then binds the watch count and ticket income
 * into text views. The delete, back-home and five share views all send their clicks to this
 * fragment's onClick.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.LiveRoomInfo;

/**
 * 结束直播 fragment
 */
public class FinishLiveFragment extends HkFragment implements View.OnClickListener
{
    private TextView watchCountText;
    private TextView kanpiaoText;
    private TextView deleteVideoView;
    private TextView backHomeView;
    /**
     * The host activity, cast in onAttach. Every later read of the live id and room info goes
     * through it.
     */
    private LiveRoomProvider listener;
    private View weiboView;
    private View qqView;
    private View spaceView;
    private View weichatView;
    private View friendCircleView;
    private String avatarUrl;
    private String liveId;

    private Request request;

    public interface LiveRoomProvider
    {
        LiveRoomInfo getRoomInfo();

        String getLiveId();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Attaching to a context that does not implement LiveRoomProvider throws
        // IllegalArgumentException, so the host activity must implement it.
        if (context instanceof LiveRoomProvider)
            listener = (LiveRoomProvider) context;
        else
            throw new IllegalArgumentException();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_finish_live, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onAttach, so listener is already set here.
        liveId = listener.getLiveId();
        avatarUrl = HkApplication.getInstance().getCurrentUser().avatar;
        watchCountText = (TextView) findView(R.id.tv_watch_count);
        kanpiaoText = (TextView) findView(R.id.tv_get_kanpiao);
        deleteVideoView = (TextView) findView(R.id.tv_delete_video);
        backHomeView = (TextView) findView(R.id.tv_back_home);

        weiboView = findView(R.id.ll_share_weibo);
        qqView = findView(R.id.ll_share_qq);
        spaceView = findView(R.id.ll_share_space);
        weichatView = findView(R.id.ll_share_weichat);
        friendCircleView = findView(R.id.ll_share_friendcircle);

        deleteVideoView.setOnClickListener(this);
        backHomeView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        spaceView.setOnClickListener(this);
        weichatView.setOnClickListener(this);
        friendCircleView.setOnClickListener(this);

        LiveRoomInfo roomInfo = listener.getRoomInfo();
        // The counts are shown only when the provider returns room info; otherwise these text
        // views are left unchanged. String concatenation turns each figure into text for setText.
        if (roomInfo != null)
        {
            watchCountText.setText("" + roomInfo.getWatchCount());
            kanpiaoText.setText("" + roomInfo.getSinglerIncomeTickets());
        }
    }

    @Override
    public void onClick(View view)
    {
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Cancels any pending request when the view goes away, and clears the field so it is not
        // cancelled twice.
        if (null != request)
        {
            request.cancel();
            request = null;
        }
    }
}
