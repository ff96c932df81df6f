/*
 * Lets the user merge several videos picked in the gallery into one file, then hands that file to
 * the cover screen. onCreate copies the file paths from the "multi_video" extra into videoPaths
 * and lists each file name with its formatted duration. Tapping the join view calls join, which
 * creates the TXVideoJoiner on first use and starts writing to a new cache file. The joiner
 * reports back through onJoinProgress and onJoinComplete: a failure restores the join view, and a
 * success opens TCShortCoverActivity and finishes this screen. onDestroy detaches and cancels the
 * joiner.
 */
package com.library.liteav.tencent.shortvideo.joiner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetor.yixiulive.utils.TimeFormatUtils;
import com.library.liteav.tencent.shortvideo.choose.TCVideoFileInfo;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.BaseActivity;
import com.valmetor.yixiulive.activity.litevideo.TCShortCoverActivity;
import com.valmetor.yixiulive.activity.litevideo.VideoCoverActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins the videos picked in the gallery ("multi_video", in pick order) into one and opens the
 * cover/publish screen with it, as a single pick does.
 */
public class TCVideoJoinerActivity extends BaseActivity implements View.OnClickListener, TXVideoJoiner.TXVideoJoinerListener {

    /**
     * Kept in the extra's order; the joiner receives this same list, so the joined video follows
     * it.
     */
    private final List<String> videoPaths = new ArrayList<>();
    private TXVideoJoiner joiner;
    private TextView joinView;
    /**
     * Set by join just before joining starts, and read by onJoinComplete to pass the file on.
     */
    private String outputPath;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_joiner);
        // A missing extra gives null, which leaves both lists empty, so join later rejects the
        // request.
        ArrayList<TCVideoFileInfo> videos = (ArrayList<TCVideoFileInfo>) getIntent().getSerializableExtra("multi_video");
        List<String> labels = new ArrayList<>();
        if (videos != null) {
            for (TCVideoFileInfo info : videos) {
                videoPaths.add(info.getFilePath());
                labels.add(new File(info.getFilePath()).getName() + "  " + TimeFormatUtils.formatTime(info.getDuration()));
            }
        }
        ListView listView = findView(R.id.lv_joiner_videos);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        findView(R.id.iv_back).setOnClickListener(this);
        joinView = findView(R.id.tv_join);
        joinView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_join) {
            join();
        }
    }

    private void join() {
        // Created once and reused for retries after a failed join, so the listener is attached
        // only once.
        if (joiner == null) {
            joiner = new TXVideoJoiner(this);
            joiner.setVideoJoinerListener(this);
        }
        // With fewer than two paths the joiner is not asked at all, so a single video or a missing
        // extra shows the toast; a nonzero return from setVideoPathList is treated the same way.
        if (videoPaths.size() < 2 || joiner.setVideoPathList(videoPaths) != 0) {
            Toast.makeText(this, "视频文件无法合成", Toast.LENGTH_SHORT).show();
            return;
        }
        // Falls back to the internal cache when getExternalCacheDir returns null.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The millisecond timestamp gives each attempt its own file name.
        outputPath = new File(dir, "join_" + System.currentTimeMillis() + ".mp4").getPath();
        // Prevents a second tap from starting another join while one is running; only the failure
        // branch of onJoinComplete enables it again.
        joinView.setEnabled(false);
        joiner.joinVideo(TXVideoEditConstants.VIDEO_COMPRESSED_540P, outputPath);
    }

    @Override
    public void onJoinProgress(float progress) {
        // Progress arrives as a fraction and is shown as a truncated percent, e.g. 0.379 becomes
        // 37.
        joinView.setText(getString(R.string.video_join_progress, (int) (progress * 100)));
    }

    @Override
    public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
        // On failure the label and the enabled state are restored, so the user can tap to retry.
        if (result.retCode != TXVideoEditConstants.JOIN_RESULT_OK) {
            joinView.setEnabled(true);
            joinView.setText(R.string.video_join);
            Toast.makeText(this, "视频合成失败：" + result.descMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, TCShortCoverActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("path", outputPath);
        // The cover image is taken from the joined file at position 0 before the cover screen is
        // started.
        intent.putExtra("coverpath", VideoCoverActivity.extractCoverImage(outputPath, 0));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (joiner != null) {
            // The listener is cleared before cancelling, so no callback reaches this activity
            // after it is destroyed.
            joiner.setVideoJoinerListener(null);
            joiner.cancel();
        }
    }
}
