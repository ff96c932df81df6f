/*
 * Lists the device's videos in a four-column grid and, depending on the CHOOSE_TYPE extra, sends
 * one picked video to TCShortCoverActivity or two or more picked videos to TCVideoJoinerActivity.
 * The file scan runs on a HandlerThread, and its list is posted back to resultHandler on the main
 * thread, which fills the adapter. Without storage permission the activity asks for it and scans
 * again once it is granted. Before leaving, confirmSelection rejects corrupted files, meaning
 * those with duration 0 and no readable non-zero duration metadata, and files that no longer
 * exist, showing a dialog instead.
 */
package com.valmetor.yixiulive.activity.litevideo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valmetor.yixiulive.utils.StatusBarUtils;
import com.library.liteav.tencent.shortvideo.choose.TCVideoFileInfo;
import com.library.liteav.tencent.shortvideo.choose.VideoFileManager;
import com.library.liteav.tencent.shortvideo.choose.VideoListAdapter;
import com.library.liteav.tencent.shortvideo.joiner.TCVideoJoinerActivity;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.HkActivity;
import com.tencent.liteav.basic.log.TXCLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体文件选择界面Activity
 */
public class TCVideoChooseEnterpriseActivity extends HkActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

    private static final String TAG = TCVideoChooseEnterpriseActivity.class.getSimpleName();

    private VideoFileManager fileManager;
    private VideoListAdapter videoAdapter;
    /**
     * Bound to loaderThread's looper, so posted scans run off the UI thread.
     */
    private Handler workHandler;
    private HandlerThread loaderThread;
    /**
     * 0 means single selection for a cover; any other value means multi-selection for joining.
     */
    private int chooseType;

    private RecyclerView recyclerView;
    private Button confirmButton;

    /**
     * Created on the main thread while the activity is constructed, so adapter updates from the
     * scan happen on the UI thread.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<TCVideoFileInfo> list = (ArrayList<TCVideoFileInfo>) msg.obj;
            videoAdapter.setVideoList(list);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setLightStatusBar(this, true);
        setContentView(R.layout.activity_ugc_video_list);

        fileManager = VideoFileManager.getInstance(this);
        // The thread is started before its looper is taken; getLooper waits until the looper
        // exists.
        loaderThread = new HandlerThread("LoadList");
        loaderThread.start();
        workHandler = new Handler(loaderThread.getLooper());

        chooseType = getIntent().getIntExtra("CHOOSE_TYPE", 0);//选择类型，0 为单选
        initViews();
        loadVideoFiles();
    }

    @Override
    protected void onDestroy() {
        // Ends the loader thread so it does not outlive the activity.
        loaderThread.getLooper().quit();
        loaderThread.quit();
        super.onDestroy();
    }

    /**
     * 加载视频列表
     */
    private void loadVideoFiles() {
        // Scans only when read access to external storage is already granted.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<TCVideoFileInfo> videoFiles = fileManager.getVideoFiles();

                    Message msg = new Message();
                    msg.obj = videoFiles;
                    resultHandler.sendMessage(msg);
                }
            });
        } else {
            // Runtime requests exist only from Android 6.0 on; the result comes back in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked because one permission is requested; a grant triggers
        // the scan again.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideoFiles();
        }
    }

    private void initViews() {
        ((LinearLayout) findViewById(R.id.back_ll)).setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four thumbnails per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        videoAdapter = new VideoListAdapter(this);
        recyclerView.setAdapter(videoAdapter);
        if (chooseType == 0) {
            videoAdapter.setMultiSelect(false);
        } else {
            videoAdapter.setMultiSelect(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.btn_ok:
                confirmSelection();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();           //加载视频缩略图在onPause中暂停

    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }

    /**
     * 确认选择
     **/
    private void confirmSelection() {
        if (chooseType != 0) {
            Intent intent = new Intent(this, TCVideoJoinerActivity.class);
            ArrayList<TCVideoFileInfo> videoList = videoAdapter.getSelectedList();
            // An empty selection only logs and stays on this screen.
            if (videoList == null || videoList.size() == 0) {
                TXCLog.d(TAG, "select file null");
            } else if (videoList.size() < 2) {
                Toast.makeText(this, "必须选择两个以上视频文件", Toast.LENGTH_SHORT).show();
            } else if (containsCorruptedVideo(videoList)) {
                showErrorDialog("包含已经损坏的视频文件");
            } else { // 检查视频文件是否存在，
                // Files are checked in order; the first missing one shows the dialog and returns
                // without starting anything.
                for (TCVideoFileInfo file : videoList) {
                    String path = file.getFilePath();
                    if (!new File(path).exists()) {
                        showErrorDialog("选择的文件不存在");
                        return;
                    }
                }

                intent.putExtra("multi_video", videoList);
                startActivity(intent);
                finish();
            }
        } else {
            // Type 5 goes to TCShortCoverActivity with the file path and its thumbnail as
            // coverpath; that activity falls back to a video frame if the thumbnail file is
            // missing.
            Intent intent = new Intent(this, TCShortCoverActivity.class);
            intent.putExtra("type", 5);
            TCVideoFileInfo fileInfo = videoAdapter.getSelectedFile();
            if (fileInfo == null) {
                TXCLog.d(TAG, "select file null");
            } else if (isVideoCorrupted(fileInfo)) {
                showErrorDialog("该视频文件已经损坏");
            } else {
                String path = fileInfo.getFilePath();
                if (!new File(path).exists()) {
                    showErrorDialog("选择的文件不存在");
                    return;
                }
                intent.putExtra("path", fileInfo.getFilePath());
                intent.putExtra("coverpath", fileInfo.getThumbPath());
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Trusts a non-zero duration from the file info; only entries with duration 0 are probed with
     * MediaMetadataRetriever, and a source that cannot be opened counts as corrupted.
     */
    private boolean isVideoCorrupted(TCVideoFileInfo fileInfo) {
        boolean videoCorrupted = true;
        if (fileInfo.getDuration() == 0) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                try {
                    retr.setDataSource(fileInfo.getFilePath());
                } catch (Exception e) {
                    // The return inside try still runs the finally block, so the retriever is
                    // released.
                    return videoCorrupted;
                }
                String durationText = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // 视频时长为空或为 0 说明该视频已经损坏，无法播放
                if (!TextUtils.isEmpty(durationText) && Integer.valueOf(durationText) != 0) {
                    videoCorrupted = false;
                }
            } finally {
                releaseRetriever(retr);
            }
        } else {
            videoCorrupted = false;
        }
        return videoCorrupted;
    }

    /**
     * A failed release is only logged, so checking other files continues.
     */
    private static void releaseRetriever(MediaMetadataRetriever retr) {
        try {
            retr.release();
        } catch (Exception e) {
            TXCLog.d(TAG, "release retriever failed");
        }
    }

    /**
     * Stops at the first corrupted file and reports the whole selection as corrupted.
     */
    private boolean containsCorruptedVideo(List<TCVideoFileInfo> videoList) {
        boolean corrupted = false;
        for (TCVideoFileInfo fileInfo : videoList) {
            if (isVideoCorrupted(fileInfo)) {
                corrupted = true;
                break;
            }
        }
        return corrupted;
    }


    /**
     * 显示错误的提示框
     *
     * @param errorMsg 错误信息
     */
    private void showErrorDialog(String errorMsg) {
        // The dialog cannot be cancelled by touch or Back; only its button, which does nothing
        // else, closes it.
        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.ConfirmDialogStyle);
        b.setMessage(errorMsg);
        b.setCancelable(false);
        b.setPositiveButton("知道了", null);
        b.show();
    }
}
