/*
 * Plays the video held by the shared VideoEditorManager in a loop, lets the user drag a thumbnail
 * timeline to pick a frame, and on publish saves that frame as a JPEG beside the video and opens
 * the activity class passed in the intent. onCreate registers this activity as the manager's
 * preview callback, reads the duration and extras, builds the views and timeline, then starts
 * playback over the whole range. The int playState is shared by every playback method and decides
 * whether each editor call is made. Timeline seeks pause playback and show a still frame, while
 * editor progress moves the timeline only during playback.
 */
package com.valmetor.yixiulive.activity.litevideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valmetor.yixiulive.activity.BaseActivity;
import com.library.liteav.tencent.shortvideo.editor.VideoEditorManager;
import com.library.liteav.tencent.shortvideo.editor.common.widget.videotimeline.VideoProgressView;
import com.library.liteav.tencent.shortvideo.editor.common.widget.videotimeline.VideoTimelineView;
import com.valmetor.yixiulive.R;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.List;

public class VideoCoverActivity extends BaseActivity implements View.OnClickListener, VideoEditorManager.PreviewCallback {

    private static final String TAG = VideoEditerActivity.class.getSimpleName();
    private TXVideoEditer   videoEditer;
    private int             resolution;
    private List<Bitmap>    thumbnails;

    /**
     * Values of playState; pausePlay, stopPlay, onResume and onPreviewProgress compare against
     * them to decide whether to call the editor or move the timeline.
     */
    private static final int PLAYER_IDLE        = 0;
    private static final int PLAYER_STOP        = 4;
    private static final int PLAYER_PAUSE       = 3;
    private static final int PLAYER_RESUME      = 2;
    private static final int PLAYER_START       = 1;
    private static final int PLAYER_PREVIEW     = 6;

    private int              playState            = PLAYER_IDLE;
    private VideoProgressView progressView;
    private long            previewTime;
    private FrameLayout videoContainer;

    private ProgressBar progressBar;
    private long        duration;

    private boolean    resumeLocked;
    private String     videoPath;
    private String     coverPath;
    private Class      targetActivity;
    private int        videoType;
    private PhoneStateListener phoneStateListener = null;     ///< 通话状态监听器

    private VideoTimelineView timelineController;
    private boolean seekFinished = false;
    /**
     * Both dragging and releasing the timeline go through previewAtTime, so every timeline move
     * pauses playback and shows the still frame at that millisecond.
     */
    private VideoTimelineView.OnSeekListener seekListener = new VideoTimelineView.OnSeekListener() {
        @Override
        public void onSeek(long currentTimeMs) {
            TXCLog.i(TAG, "onVideoProgressSeek, currentTimeMs = " + currentTimeMs);
            previewAtTime(currentTimeMs);
        }

        @Override
        public void onSeekFinish(long currentTimeMs) {
            TXCLog.i(TAG, "onVideoProgressSeekFinish, currentTimeMs = " + currentTimeMs);
            seekFinished = true;
            previewAtTime(currentTimeMs);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cover);
        VideoEditorManager manager = VideoEditorManager.getInstance();
        manager.addPreviewCallback(this);
        videoEditer = manager.getVideoEditer();//获取videoEditer对象
        // Without an editor or a video source there is nothing to show, so the activity ends here;
        // returning early keeps the duration read below from running on a null editor.
        if (videoEditer == null || manager.getVideoSource() == null) {
            Toast.makeText(this, "状态异常，结束编辑", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The duration is in milliseconds and is used as the end of every playback range and as
        // the timeline's length.
        duration = videoEditer.getTXVideoInfo().duration;
        VideoEditorManager.getInstance().seekRange(0L, duration);
        readIntentExtras();//读取Intent

        initViews();
        initProgressView();
        startPreview();
    }

    /**
     * 初始化视频缩略图列表
     */
    private void initProgressView() {
        Point point = new Point();
        // The same screen width goes to the progress view and the timeline so the thumbnail strip
        // and the time-to-pixel mapping use one scale.
        getWindowManager().getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        progressView = (VideoProgressView) findViewById(R.id.editer_video_progress_view);
        progressView.setViewWidth(screenWidth);
        thumbnails = VideoEditorManager.getInstance().getThumbnails();//取得缩略图
        progressView.setThumbnailData(thumbnails);

        timelineController = new VideoTimelineView(duration);
        timelineController.setProgressView(progressView);
        timelineController.setOnSeekListener(seekListener);
        timelineController.setDisplayWidth(screenWidth);
    }

    private void initPreview() {
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = videoContainer;    //视频预览View
        param.renderMode = 2;    //预览画面渲染模式
        videoEditer.initWithPreview(param);
    }

    private void startPreview() {
        // The editor must be bound to videoContainer before playback starts, so initViews has to
        // run before this method.
        initPreview();//初始化视频预览参数
        startPlayFromTime(0L, duration);//从指定位置开始播放
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoEditer != null) {
            stopPlay();
            videoEditer.setVideoGenerateListener(null);
            videoEditer.release();
        }
        VideoEditorManager.getInstance().removePreviewCallback(this);
        VideoEditorManager.getInstance().release();
    }

    private void initViews() {
        videoContainer = (FrameLayout) findViewById(R.id.video_view);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    public void previewAtTime(long timeMs) {
        // Playback is paused first so the running video does not replace the still frame; the
        // PREVIEW state then stops progress callbacks from moving the timeline away from the
        // chosen time.
        pausePlay();
        videoEditer.previewAtTime(timeMs);//跳转到指定时间点播放
        previewTime = timeMs;
        Log.e(TAG, "mPreviewAtTime: " +previewTime);
        playState = PLAYER_PREVIEW;
    }

    public void startPlayFromTime(long startTime, long endTime) {
        videoEditer.startPlayFromTime(startTime, endTime);
        playState = PLAYER_START;
    }

    public void pausePlay() {
        // Only a playing editor is paused; calling again while paused or previewing does nothing.
        if (playState == PLAYER_RESUME || playState == PLAYER_START) {
            videoEditer.pausePlay();
            playState = PLAYER_PAUSE;
        }
    }

    public void stopPlay() {
        // IDLE and PREVIEW skip the editor stop call, so leaving the screen while a still frame is
        // shown does not call stopPlay on the editor here.
        if (playState == PLAYER_RESUME || playState == PLAYER_START || playState == PLAYER_STOP || playState == PLAYER_PAUSE) {
            videoEditer.stopPlay();
            playState = PLAYER_STOP;
        }
    }

    private void readIntentExtras() {
        // Missing extras fall back to type 4 and resolution -1; missing path strings stay null.
        videoType = getIntent().getIntExtra("type", 4);
        videoPath = getIntent().getStringExtra("path");
        coverPath = getIntent().getStringExtra("coverpath");
        resolution = getIntent().getIntExtra("resolution", -1);
        Serializable target = getIntent().getSerializableExtra("args-target-activity");
        // Any extra that is not a Class is ignored, leaving targetActivity null so publish only
        // finishes the activity.
        if (target instanceof Class) {
            targetActivity = (Class) target;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        // Only a paused player is restarted, and always from the start; after a seek the state is
        // PREVIEW, so the chosen frame stays on screen.
        if (playState == PLAYER_PAUSE && !resumeLocked) {
            startPlayFromTime(0L, duration);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
        if (playState == 7) {
            stopPlay();
        } else {
            // Any other state pauses, which acts only if the video is playing.
            resumeLocked = false;
            pausePlay();
        }


    }

    @Override
    public void onPreviewProgress(int time) {
        // Progress is applied only while playing, so late callbacks cannot move the timeline off a
        // frame the user picked.
        if (playState == PLAYER_RESUME || playState == PLAYER_START) {
            timelineController.setCurrentTime((long) time);
        }
    }

    @Override
    public void onPreviewFinished() {
        TXCLog.d(TAG, "---------------onPreviewFinished-----------------");
        // Stopping and restarting the full range makes the preview loop endlessly.
        stopPlay();
        startPlayFromTime(0L, duration);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_publish) {
            // Pending editor work is cancelled before the frame is read from the file.
            videoEditer.cancel();//取消所有转码
            if (targetActivity != null) {
                Intent intent = null;
                intent = new Intent(this, targetActivity);
                // The timeline reports milliseconds but the frame lookup expects microseconds,
                // e.g. 2500 ms becomes 2,500,000 µs.
                long startTime = timelineController.getCurrentTime() * 1000L;
                coverPath = extractCoverImage(videoPath, startTime);
                intent.putExtra("path", videoPath);
                // coverPath is null when extraction failed and is passed on as null.
                intent.putExtra("coverpath", coverPath);
                intent.putExtra("duration", (int) duration);
                startActivity(intent);
            }
            finish();
        }else if(v.getId() == R.id.iv_back){
            // Listeners are detached before finishing; onDestroy still releases the editor and the
            // manager.
            stopPlay();
            videoEditer.setTXVideoPreviewListener(null);
            videoEditer.setVideoGenerateListener(null);
            finish();
        }
    }

    /**
     * Writes the frame at the given time (in microseconds) next to the video, as a JPEG. Returns
     * null if the video file does not exist or if an exception is thrown.
     */
    public static String extractCoverImage(String videoPath, long time) {
        String imagePath = null;
        MediaMetadataRetriever media = null;
        try {
            File sourceFile = new File(videoPath);
            if (!sourceFile.exists()) {
                Log.w("Utils", "record: video file is not exists when record finish");
                return imagePath;
            }

            media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);

            // getFrameAtTime with only a time returns a sync frame near that time, not always the
            // exact one; a null result makes compress throw, which the catch turns into a null
            // return.
            Bitmap srcbitmap = media.getFrameAtTime(time);

            //路径名更名
            int dotIndex = videoPath.lastIndexOf(".");
            // The extension is swapped for .jpg, e.g. /a/clip.mp4 becomes /a/clip.jpg; a path with
            // no dot yields just ".jpg".
            String prefix = dotIndex != -1 ? videoPath.substring(0, dotIndex) : "";
            imagePath = prefix + ".jpg";

            File file = new File(imagePath);
            // Any earlier cover for this video is deleted so the new frame replaces it.
            if (file.exists()) {
                file.delete();
            }

            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG setting; the stream is closed by the try block
                // even if compress throws.
                srcbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }


        } catch (Exception e) {
            e.printStackTrace();
            imagePath = null;
        } finally {
            // media is null when the file was missing, so only a created retriever is released,
            // whether or not extraction succeeded.
            if (media != null) {
                try {
                    media.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return imagePath;
    }

}
