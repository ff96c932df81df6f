/*
 * Shows a single video cover image in a SimpleDraweeView. Its arguments can carry a
 * ShortVideoModel under "shortvideo", which is the only key newInstance writes, and a HotVideo
 * under "hotvideo". onCreate reads both keys, and onViewCreated loads cover_url from whichever of
 * them is present.
 */
package com.valmetor.yixiulive.fragment.litevideo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.HkFragment;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.ShortVideoModel;

/**
 * 显示视频的封面图
 */
public class PlayCoverFragment extends HkFragment {
    public static final String TAG = PlayCoverFragment.class.getSimpleName();

    private HotVideo hotVideo;
    private ShortVideoModel shortVideo;
    private SimpleDraweeView coverView;


    /**
     * Stores the short video as a Parcelable argument, so it is restored along with the fragment's
     * arguments when the fragment is recreated.
     */
    public static PlayCoverFragment newInstance(ShortVideoModel mVideo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("shortvideo", mVideo);
        PlayCoverFragment fragment = new PlayCoverFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play_cover, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, as it is when the fragment is created through
        // newInstance. A missing key simply leaves that field null.
        hotVideo = getArguments().getParcelable("hotvideo");
        shortVideo = getArguments().getParcelable("shortvideo");
        // The fragment starts out marked as not visible to the user.
        setUserVisibleHint(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coverView = (SimpleDraweeView) view.findViewById(R.id.sdv_cover);
        if (null != hotVideo) {
            coverView.setImageURI(hotVideo.cover_url);
        }
        // This check runs after the hot video one, so if both are present, the short video's cover
        // is the one that stays displayed.
        if (null != shortVideo) {
            coverView.setImageURI(shortVideo.cover_url);
        }

    }
}
