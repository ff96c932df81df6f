/*
 * Trim screen for the TXVideoEditer shared through VideoEditorManager. onCreate binds the preview
 * to the video frame, builds a VideoTimelineView over the thumbnails at screen width, registers
 * for preview callbacks and starts looping playback over the manager's seek range. Preview
 * progress moves the timeline cursor, and dragging the timeline seeks the preview. CutterFragment
 * reaches the timeline through getTimelineView. Done stops playback, applies the manager's cut
 * range and generates a 540p file. The generate callbacks update the Done label and then route the
 * result. onDestroy releases both the editer and the manager.
 */
package com.valmetor.yixiulive.activity.litevideo;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.liteav.tencent.shortvideo.editor.VideoEditorManager;
import com.library.liteav.tencent.shortvideo.editor.common.widget.videotimeline.VideoProgressView;
import com.library.liteav.tencent.shortvideo.editor.common.widget.videotimeline.VideoTimelineView;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.BaseActivity;
import com.valmetor.yixiulive.common.event.DynamicVideoEditEvent;
import com.valmetor.yixiulive.fragment.CutterFragment;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Trims the video held by VideoEditorManager: the preview loops over the chosen range, the
 * timeline under it seeks, and CutterFragment sets the range. Done generates the trimmed video;
 * for a dynamic (type 7) it goes back to the publish screen as a DynamicVideoEditEvent, otherwise
 * to TCShortCoverActivity.
 */
public class VideoEditerActivity extends BaseActivity implements View.OnClickListener,
        VideoEditorManager.PreviewCallback, TXVideoEditer.TXVideoGenerateListener {

    private TXVideoEditer videoEditer;
    private VideoTimelineView timelineView;
    private TextView doneView;
    private int type;
    private String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editer);
        VideoEditorManager manager = VideoEditorManager.getInstance();
        videoEditer = manager.getVideoEditer();
        // Without an editer there is nothing to trim. The method returns before any view or field
        // is set, which is why the lifecycle hooks check videoEditer for null.
        if (videoEditer == null) {
            Toast.makeText(this, "状态异常，结束编辑", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A missing extra defaults to 4. Only 7 changes the route taken in onGenerateComplete.
        type = getIntent().getIntExtra("type", 4);
        findView(R.id.iv_back).setOnClickListener(this);
        doneView = findView(R.id.tv_done);
        doneView.setOnClickListener(this);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        VideoProgressView progressView = findView(R.id.editer_video_progress_view);
        // The progress strip and the timeline both get the screen width in pixels from the default
        // display.
        progressView.setViewWidth(size.x);
        progressView.setThumbnailData(manager.getThumbnails());
        // The editer's video info supplies the duration, which sets the length of the timeline.
        timelineView = new VideoTimelineView(videoEditer.getTXVideoInfo().duration);
        timelineView.setProgressView(progressView);
        timelineView.setDisplayWidth(size.x);
        timelineView.setOnSeekListener(new VideoTimelineView.OnSeekListener() {
            @Override
            public void onSeek(long currentTimeMs) {
                // Both dragging and releasing show the frame at the chosen time.
                videoEditer.previewAtTime(currentTimeMs);
            }

            @Override
            public void onSeekFinish(long currentTimeMs) {
                videoEditer.previewAtTime(currentTimeMs);
            }
        });

        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = (FrameLayout) findView(R.id.video_view);
        param.renderMode = 2;
        videoEditer.initWithPreview(param);
        // Registered before playback starts, so the first progress and finish callbacks reach this
        // activity.
        manager.addPreviewCallback(this);
        startPreview();

        // Added last, after timelineView is assigned, because CutterFragment reads it through
        // getTimelineView.
        getSupportFragmentTransaction().replace(R.id.fl_editer_tool, new CutterFragment(), "CutterFragment").commit();
    }

    /** The timeline CutterFragment binds its range slider to. */
    public VideoTimelineView getTimelineView() {
        return timelineView;
    }

    private void startPreview() {
        VideoEditorManager manager = VideoEditorManager.getInstance();
        // Preview plays between the manager's seek start and end, not between its cut points.
        videoEditer.startPlayFromTime(manager.getSeekStart(), manager.getSeekEnd());
    }

    @Override
    public void onPreviewProgress(int timeMs) {
        timelineView.setCurrentTime(timeMs);
    }

    @Override
    public void onPreviewFinished() {
        // Restarting when playback finishes makes the preview loop over the range.
        startPreview();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_done) {
            generate();
        }
    }

    private void generate() {
        VideoEditorManager manager = VideoEditorManager.getInstance();
        // Playback stops before cutting and generating. onGenerateComplete restarts it only on
        // failure.
        videoEditer.stopPlay();
        videoEditer.setCutFromTime(manager.getCutStart(), manager.getCutEnd());
        // Falls back to the internal cache when there is no external cache dir. The timestamp
        // keeps output names distinct.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        outputPath = new File(dir, "edit_" + System.currentTimeMillis() + ".mp4").getPath();
        // Done stays disabled while generating, so a second tap cannot start another run. It is
        // re-enabled only on failure.
        doneView.setEnabled(false);
        videoEditer.setVideoGenerateListener(this);
        videoEditer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_540P, outputPath);
    }

    @Override
    public void onGenerateProgress(float progress) {
        // progress is a fraction, truncated to a whole percent. For example, 0.374 becomes 37.
        doneView.setText(getString(R.string.video_generate_progress, (int) (progress * 100)));
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        // On failure the label, the button and the preview are restored, so the user can try
        // again.
        if (result.retCode != TXVideoEditConstants.GENERATE_RESULT_OK) {
            doneView.setEnabled(true);
            doneView.setText(R.string.video_editer_done);
            Toast.makeText(this, "视频生成失败：" + result.descMsg, Toast.LENGTH_SHORT).show();
            startPreview();
            return;
        }
        // The cover is taken from the newly generated file, not from the source video.
        String coverPath = VideoCoverActivity.extractCoverImage(outputPath, 0);
        if (type == 7) {
            DynamicVideoEditEvent event = new DynamicVideoEditEvent();
            event.videoPath = outputPath;
            event.coverPath = coverPath;
            EventBus.getDefault().post(event);
        } else {
            VideoEditorManager manager = VideoEditorManager.getInstance();
            Intent intent = new Intent(this, TCShortCoverActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a TCShortCoverActivity already in the back stack,
            // removing the screens above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("path", outputPath);
            intent.putExtra("coverpath", coverPath);
            // The duration is the cut length in the manager's units, cast to int. For example, a
            // cut from 2000 to 12000 gives 10000.
            intent.putExtra("duration", (int) (manager.getCutEnd() - manager.getCutStart()));
            startActivity(intent);
        }
        // The screen closes on success in both routes.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoEditer != null) {
            videoEditer.pausePlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoEditer != null) {
            videoEditer.resumePlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoEditer != null) {
            // The callback is removed before playback stops and the editer is released. The
            // manager itself is then released as well.
            VideoEditorManager.getInstance().removePreviewCallback(this);
            videoEditer.stopPlay();
            videoEditer.setVideoGenerateListener(null);
            videoEditer.release();
            VideoEditorManager.getInstance().release();
        }
    }
}
