/*
 * Works in three steps. onCreate opens the path in the VideoEditorManager singleton and asks the
 * SDK for THUMBNAIL_COUNT square thumbnails. onThumbnail stores each thumbnail in that manager and
 * shows the progress, and the last one calls handOn. The editing session lives in the manager and
 * is shared with the next screen, so handedOn decides in onDestroy whether this screen still owns
 * the session and must release it.
 */
package com.valmetor.yixiulive.activity.litevideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.library.liteav.tencent.shortvideo.editor.VideoEditorManager;
import com.tencent.ugc.TXVideoEditer;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.BaseActivity;

import java.io.Serializable;

/**
 * Prepares a picked or recorded video ("key_video_editer_path") for editing: opens it in the
 * shared VideoEditorManager and reads its thumbnails, then hands it on by "type": 6 to
 * VideoCoverActivity to choose a cover (for "args-target-activity"), 4 (trim before publishing)
 * and 7 (video of a dynamic) to VideoEditerActivity.
 */
public class VideoPreprocessActivity extends BaseActivity implements TXVideoEditer.TXThumbnailListener {

    /**
     * This is both the number of thumbnails requested and the count that ends preprocessing, and
     * the progress percent is divided by it.
     */
    private static final int THUMBNAIL_COUNT = 10;

    private TextView progressView;
    private String videoPath;
    /**
     * Set just before the next screen starts; it tells onDestroy that the session now belongs to
     * that screen.
     */
    private boolean handedOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preprocess);
        progressView = findView(R.id.tv_preprocess_progress);

        videoPath = getIntent().getStringExtra("key_video_editer_path");
        VideoEditorManager manager = VideoEditorManager.getInstance();
        // A missing path or a nonzero init result ends the screen at once and no thumbnails are
        // requested; onDestroy then releases whatever init set up.
        if (videoPath == null || manager.init(this, videoPath) != 0) {
            Toast.makeText(this, "视频文件无法编辑", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 56 dp in pixels; at density 3.0, for example, each thumbnail is 168 by 168.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        manager.getVideoEditer().getThumbnail(THUMBNAIL_COUNT, size, size, false, this);
    }

    @Override
    public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
        VideoEditorManager manager = VideoEditorManager.getInstance();
        // Thumbnails can still arrive after the screen is finishing or after onDestroy released
        // the editor; those are ignored, so nothing is added to a finished session.
        if (isFinishing() || manager.getVideoEditer() == null) {
            return;
        }
        manager.addThumbnail(bitmap);
        // Progress is counted from the manager's stored list: with 10 requested, the 3rd thumbnail
        // shows 3 * 100 / 10 = 30.
        int count = manager.getThumbnails().size();
        progressView.setText(getString(R.string.video_preprocess_progress, count * 100 / THUMBNAIL_COUNT));
        // Only the exact tenth thumbnail hands on; finish() then makes any later callback stop at
        // the isFinishing check.
        if (count == THUMBNAIL_COUNT) {
            handOn();
        }
    }

    private void handOn() {
        Intent source = getIntent();
        // A missing type counts as 4, and any value other than 6 goes to VideoEditerActivity.
        int type = source.getIntExtra("type", 4);
        Intent intent = new Intent(this, type == 6 ? VideoCoverActivity.class : VideoEditerActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("path", videoPath);
        intent.putExtra("coverpath", source.getStringExtra("coverpath"));
        // -1 is passed on when the caller gave no resolution.
        intent.putExtra("resolution", source.getIntExtra("resolution", -1));
        Serializable target = source.getSerializableExtra("args-target-activity");
        if (target != null) {
            intent.putExtra("args-target-activity", target);
        }
        // Set before finish() so that the onDestroy which follows leaves the session to the
        // started screen.
        handedOn = true;
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the next screen took the session over ends it here.
        if (!handedOn) {
            VideoEditorManager manager = VideoEditorManager.getInstance();
            // The editor is released only when one exists, and before the manager itself.
            if (manager.getVideoEditer() != null) {
                manager.getVideoEditer().release();
            }
            manager.release();
        }
    }
}
