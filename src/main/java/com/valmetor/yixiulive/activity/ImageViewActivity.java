/*
 * Shows one local image full screen, with no title bar, in a ZoomImageView. The "file_name" extra
 * is resolved to a path by FileUtils.getFilePath and decoded at full size. Any click routed to
 * onClick leaves the screen as Back would.
 */
package com.valmetor.yixiulive.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.utils.FileUtils;
import com.valmetor.yixiulive.view.widget.ZoomImageView;

public class ImageViewActivity extends AppCompatActivity implements View.OnClickListener {

    private ZoomImageView zoomImageView;
    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        zoomImageView = (ZoomImageView) findViewById(R.id.ziv_zoom);
        Intent intent = getIntent();
        String pathName = intent.getStringExtra("file_name");
        String path = FileUtils.getFilePath(pathName);
        // decodeFile returns null when the file cannot be decoded, and the view then gets no
        // image.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        zoomImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }
}
