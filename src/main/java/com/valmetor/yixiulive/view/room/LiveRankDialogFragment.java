/*
 * Dialog fragment that shows a rank list. newInstance stores the rank type and group id as
 * arguments, onCreate reads them back, and onViewCreated passes them to a LiveRankFragment placed
 * in the container. The window spans the full width and half the screen height, anchored to the
 * bottom. Like the chat dialog, show skips calls made while the fragment is already added.
 */
package com.valmetor.yixiulive.view.room;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.LiveRankFragment;
import com.valmetor.yixiulive.utils.ScreenUtils;

public class LiveRankDialogFragment extends DialogFragment {

    private String rankType;
    private String rankId;

    public static LiveRankDialogFragment newInstance(String rankType, String groupId) {

        Bundle args = new Bundle();
        LiveRankDialogFragment fragment = new LiveRankDialogFragment();
        // rankType is stored under KEY_RANK_TYPE and groupId under KEY_RANK_ID. onCreate reads the
        // same keys back, so both sides must change together.
        args.putString(LiveRankFragment.KEY_RANK_TYPE, rankType);
        args.putString(LiveRankFragment.KEY_RANK_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        // Fragment arguments are kept when the system recreates the fragment, so rankType and
        // rankId survive restoration. getArguments is non-null only for instances built through
        // newInstance.
        rankType = getArguments().getString(LiveRankFragment.KEY_RANK_TYPE);
        rankId = getArguments().getString(LiveRankFragment.KEY_RANK_ID);
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Integer half of the screen height. Example: 1920 gives 960.
        layoutParams.height = ScreenUtils.getScreenHeight() / 2;
        layoutParams.gravity = Gravity.BOTTOM;

        getDialog().getWindow().setAttributes(layoutParams);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_live_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rankId holds the groupId given to newInstance and is passed on as the rank fragment's
        // id.
        getChildFragmentManager().beginTransaction().replace(R.id.container, LiveRankFragment.newInstance(rankType, rankId), LiveRankFragment.class.getSimpleName()).commit();

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Same guard as the chat dialog: a repeated or failing show is dropped without error.
            if (!isAdded()) {
                super.show(manager, tag);
            }
        } catch (IllegalArgumentException ignored) {
        }
    }
}
