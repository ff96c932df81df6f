/*
 * Lets the user choose the cut range of the video that VideoEditorManager holds. onViewCreated
 * takes the editor and its total duration, starts with the full range from 0 to the total
 * duration, and takes the timeline view from the host, which must be a VideoEditerActivity. It
 * then adds a range slider to that timeline. Each drag of the slider updates the stored range,
 * sends it to the editor and to VideoEditorManager, and shows both ends as text. The getters
 * return the current range.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetor.yixiulive.utils.TimeFormatUtils;
import com.library.liteav.tencent.shortvideo.editor.VideoEditorManager;
import com.library.liteav.tencent.shortvideo.editor.common.widget.videotimeline.RangeSliderViewContainer;
import com.library.liteav.tencent.shortvideo.editor.common.widget.videotimeline.VideoTimelineView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.litevideo.VideoEditerActivity;
import com.tencent.ugc.TXVideoEditer;

public class CutterFragment extends Fragment {

    private VideoTimelineView timelineView;
    private RangeSliderViewContainer sliderContainer;
    private TextView tipView;
    private TXVideoEditer    videoEditer;

    // 当前裁剪的开始与结束点
    private long startTime;
    /**
     * Both ends use the same units as the video info's duration; until the slider moves they are 0
     * and totalDuration.
     */
    private long endTime;

    // 视频的总时长
    private long totalDuration;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cutter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoEditer = VideoEditorManager.getInstance().getVideoEditer();
        totalDuration = videoEditer.getTXVideoInfo().duration;
        startTime = 0;
        endTime = totalDuration;
        // The cast requires the host to be VideoEditerActivity, and the timeline must be taken
        // before initViews, because setupSlider binds to it.
        timelineView = ((VideoEditerActivity) getActivity()).getTimelineView();
        initViews(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initViews(View view) {
        tipView = (TextView) view.findViewById(R.id.cutter_tv_tip);
        setupSlider();
    }

    /**
     * 当时间轴上的动画刷拖动的时候，更新开始和结束时间
     */
    private RangeSliderViewContainer.DurationChangeListener durationListener = new RangeSliderViewContainer.DurationChangeListener() {
        @Override
        public void onDurationChanged(long startDuration, long endDuration) {
            startTime = startDuration;
            endTime   = endDuration;
            videoEditer.setCutFromTime(startTime, endTime);
            tipView.setText(String.format("左侧 : %s, 右侧 : %s ", TimeFormatUtils.formatTime(startDuration), TimeFormatUtils.formatTime(endDuration)));
            VideoEditorManager.getInstance().setCutRange(startDuration, endDuration);
        }
    };

    private void setupSlider() {
        sliderContainer = new RangeSliderViewContainer(getActivity());
        // The slider covers the whole video from 0 to totalDuration, and at first both handles
        // mark the whole video.
        sliderContainer.bind(timelineView, 0, totalDuration, totalDuration);
        sliderContainer.setDurationChangeListener(durationListener);
        timelineView.addRangeSlider(sliderContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the last start point set by the slider, or 0 if it has not moved.
     */
    public long getCutStartTime(){
        return startTime;
    }

    public long getCutEndTime(){
        return endTime;
    }

}
