/*
 * Opens a full-screen screen that hosts VideoPreviewFragment for a file path passed in the "path"
 * extra. The static start method builds that intent, and onCreate reads the path back and hands it
 * to the fragment.
 */
package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.VideoPreviewFragment;

public class VideoPreviewActivity extends HkActivity {


    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before setContentView, so the layout is first drawn without
        // the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_preview2);

        path = getIntent().getStringExtra("path");

        VideoPreviewFragment fragment = VideoPreviewFragment.newInstance(path);
        // The fragment is added under VideoPreviewFragment.TAG so it can later be found by that
        // tag.
        getSupportFragmentTransaction().replace(R.id.rl_root, fragment, VideoPreviewFragment.TAG).commit();
    }

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        // The key must match the "path" read in onCreate.
        intent.putExtra("path", path);
        context.startActivity(intent);
    }
}
