/*
 * Bottom sheet offering start options. After its view is laid out, the control row slides up from
 * below with an overshoot. A tap on an option reports a fixed number to the listener, and every
 * click then closes the sheet, including a click on the close view. The rapid-video view is hidden
 * as soon as the view is created, so its option cannot be tapped while it stays gone.
 */
package com.valmetor.yixiulive.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmetor.yixiulive.R;

public class LiveEntranceDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private ImageView openLiveView, rapidVideoView, openVideoView, closeView;
    private LinearLayout controlLayout;

    /**
     * Optional; when it is null, clicks still dismiss the sheet but nothing is reported.
     */
    public LiveEntranceDialogFragment.OnOptionSelectedListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_live_entrance, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        openLiveView = view.findViewById(R.id.iv_open_live);
        rapidVideoView = view.findViewById(R.id.iv_rapid_video);
        openVideoView = view.findViewById(R.id.iv_open_video);
        controlLayout = view.findViewById(R.id.ll_control);
        closeView = view.findViewById(R.id.iv_close);

        openVideoView.setOnClickListener(this);
        rapidVideoView.setOnClickListener(this);
        openLiveView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        rapidVideoView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posting defers the animation until after layout, so controlLayout.getHeight() returns
        // the measured height instead of 0.
        openLiveView.post(new Runnable() {
            @Override
            public void run() {
                animateControlsIn();
            }
        });
    }

    private void animateControlsIn() {
        // The row starts one full height below its resting place and moves to 0; a 200px row
        // starts at translationY 200.
        ObjectAnimator animator = ObjectAnimator.ofFloat(controlLayout, View.TRANSLATION_Y,
                new float[]{controlLayout.getHeight(), 0f});
        animator.setDuration(500);
        animator.setInterpolator(new OvershootInterpolator());
        animator.start();
    }

    @Override
    public void onClick(View view) {
        if (view == openLiveView && listener != null) {
            listener.onOptionSelected(0);
        }
        if (view == openVideoView && listener != null) {
            listener.onOptionSelected(1);
        }

        if (view == rapidVideoView && listener != null) {
            listener.onOptionSelected(2);
        }

        // Runs for every click, after any listener call.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /** Option 0: open live, 1: open video, 2: rapid video. */
    public interface OnOptionSelectedListener {
        void onOptionSelected(int option);
    }

    public void setListener(LiveEntranceDialogFragment.OnOptionSelectedListener listener) {
        this.listener = listener;
    }
}
