/*
 * Previews a chosen or recorded video behind its cover image and a title box, and hands the video
 * path, cover path and typed title to ProfileVideoActivity for publishing. onCreate reads the
 * path, cover path, resolution and duration from the intent and loads the cover, falling back to
 * the frame at time 0 from JsonUtils.getVideoFramePath. It then creates a TXVodPlayer and starts
 * playback through startPlayback, and onPlayEvent restarts it at play end so the preview loops.
 * The editor and cover buttons open VideoPreprocessActivity; a new intent delivered to this
 * activity replaces the path, cover and duration and restarts playback. onStop pauses, onResume
 * resumes only after playback has begun, and onDestroy releases the player and view.
 */
package com.valmetor.yixiulive.activity.litevideo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.ProfileVideoActivity;
import com.valmetor.yixiulive.utils.FileUtils;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TCShortCoverActivity extends Activity implements View.OnClickListener, ITXVodPlayListener {
    public static final String TAG = TCShortCoverActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult checks before reading a cover time.
     */
    public static int coverRequestCode = 1212;

    private TXCloudVideoView videoView;//视频播放
    private ImageView coverImage;//视频封面
    private EditText titleEdit;//视频标题编辑框
    private TextView publishButton;//视频发布按钮
    private ImageView playIcon;//播放图标

    /**
     * Time position of the chosen cover frame; 0 means none was chosen, and the cover is then left
     * unchanged.
     */
    private long coverTime = 0;
    private int videoType;
    private String videoPath;
    private String coverPath;
    /**
     * -1 when the intent lacks the extra; passed on unchanged to VideoPreprocessActivity by
     * openVideoEditor.
     */
    private int resolution;
    /**
     * -1 when the intent lacks the extra; passed on unchanged to VideoPreprocessActivity by
     * openCoverChooser.
     */
    private int duration;

    /**
     * Together with isPlayStarted, decides whether onResume resumes the player.
     */
    private boolean isPaused = false;
    /**
     * Set once the player reports PLAY_EVT_PLAY_BEGIN, and reset by stopPlayback.
     */
    private boolean isPlayStarted;

    private TXVodPlayer player = null;
    private TXVodPlayConfig playConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cover);

        videoType = getIntent().getIntExtra("type", 4);
        videoPath = getIntent().getStringExtra("path");
        coverPath = getIntent().getStringExtra("coverpath");
        resolution = getIntent().getIntExtra("resolution", -1);
        duration = getIntent().getIntExtra("duration", -1);

        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_editor).setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.sdv_sub_cover);
        coverImage.setOnClickListener(this);
        titleEdit = (EditText) findViewById(R.id.et_title);
        titleEdit.setOnClickListener(this);
        publishButton = (TextView) findViewById(R.id.tv_publish);
        publishButton.setOnClickListener(this);
        playIcon = (ImageView) findViewById(R.id.iv_start);
        playIcon.setOnClickListener(this);

        // If the passed cover file is missing, the video's frame at time 0 becomes the cover, and
        // its path is what gets published.
        if (FileUtils.isFileExistsByPath(coverPath)) {
            Glide.with(this).load(coverPath).into(coverImage);
        } else {
            coverPath = JsonUtils.getVideoFramePath(videoPath, 0);
            Glide.with(this).load(coverPath).into(coverImage);
        }

        playConfig = new TXVodPlayConfig();
        // The player is created once here; onNewIntent reuses the same instance for the new path.
        if (player == null) {
            player = new TXVodPlayer(this);
        }
        isPlayStarted = false;
        startPlayback();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        videoPath = intent.getStringExtra("path");
        Log.e(TAG, "onNewIntent: " + videoPath);
        coverPath = intent.getStringExtra("coverpath");
        duration = intent.getIntExtra("duration", -1);

        // Glide's target and memory cache are cleared and the disk cache is skipped, so the image
        // is read from coverPath again instead of coming from Glide's caches.
        Glide.clear(coverImage);
        Glide.get(this).clearMemory();
        Glide.with(this).load(coverPath).diskCacheStrategy(DiskCacheStrategy.NONE).into(coverImage);

        startPlayback();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_editor:
                openVideoEditor();
                break;
            case R.id.tv_publish:
                publishVideo();
                break;
            case R.id.sdv_sub_cover:
                openCoverChooser();
                break;
        }
    }

    /**
     * 发布视频
     **/
    private void publishVideo() {

        // Sends the current user id, both paths and the typed title, then finishes so that Back
        // does not return to this preview.
        Intent publishIntent = new Intent(this, ProfileVideoActivity.class);
        publishIntent.putExtra("uid", HkApplication.getInstance().getCurrentUserId());
        publishIntent.putExtra("video_path", videoPath);
        publishIntent.putExtra("cover_path", coverPath);
        publishIntent.putExtra("video_title", titleEdit.getText().toString());
        startActivity(publishIntent);
        finish();
    }

    private void openCoverChooser() {
        Intent intent = new Intent(this, VideoPreprocessActivity.class);
        // Names this activity as the target to return to; type 6 here and 4 in openVideoEditor are
        // the two values this activity uses when it opens VideoPreprocessActivity.
        intent.putExtra("args-target-activity", TCShortCoverActivity.class);
        intent.putExtra("type", 6);
        intent.putExtra("key_video_editer_path", videoPath);
        intent.putExtra("coverpath", coverPath);
        intent.putExtra("duration", duration);
        startActivity(intent);
    }

    /**
     * 对视频进行裁减，跳转到编辑页面
     **/
    private void openVideoEditor() {
        Intent intent = new Intent(this, VideoPreprocessActivity.class);
        intent.putExtra("resolution", resolution);
        intent.putExtra("coverpath", coverPath);
        intent.putExtra("type", 4);
        intent.putExtra("key_video_editer_path", videoPath);

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying coverRequestCode is handled; a missing or zero
        // cover_time keeps the current cover.
        if (requestCode == coverRequestCode && resultCode == RESULT_OK) {
            coverTime = data.getLongExtra("cover_time", 0);
            if (coverTime != 0) {
                // Rebuilds the cover path as the video frame at the chosen time, so publishVideo
                // sends that frame.
                coverPath = JsonUtils.getVideoFramePath(videoPath, coverTime);
                coverImage.setImageURI(Uri.parse(coverPath));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The listener is removed before stopping, so no further play events reach an activity
        // that is being destroyed.
        if (player != null) {
            player.setVodListener(null);
            player.stopPlay(true);
            player = null;
        }

        // The view is destroyed only after the player has been stopped and dropped.
        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }

        playConfig = null;
        // The player is already null here, so this call only resets isPaused and isPlayStarted.
        stopPlayback();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses when the activity is no longer visible; onResume undoes this only if playback had
        // begun.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // Resumes only a player that has reported playback start and was not marked paused.
        if (isPlayStarted && !isPaused && player != null) {
            player.resume();
        }

    }

    private boolean startPlayback() {
        boolean playState = false;
        // An empty or null path plays nothing and returns false.
        if (!TextUtils.isEmpty(videoPath)) {
            player.setPlayerView(videoView);

            player.setVodListener(this);
            player.enableHardwareDecode(true);
            player.setRenderRotation(1);
            player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            player.setConfig(playConfig);
            // With auto play on, startPlay begins playing as soon as the video is ready.
            player.setAutoPlay(true);

            int result = player.startPlay(videoPath);

            // startPlay returns 0 when playback started.
            playState = result == 0;
            return playState;
        } else {
            return false;
        }


    }

    private void stopPlayback() {
        if (player != null) {
            player.setVodListener(null);
            player.stopPlay(true);
        }
        isPaused = false;
        isPlayStarted = false;
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            isPlayStarted = true;
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // A network disconnect stops playback and clears the start flag, so onResume will not
            // resume it.
            stopPlayback();
            isPlayStarted = false;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Play end restarts the same path, so the preview loops.
            startPlayback();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {

    }
}
