/*
 * Shows a screen-fitted, EXIF-rotated preview of the image file named by the "path" extra. When
 * the send text is tapped, it returns that path together with the state of an "original" checkbox.
 * onCreate reads the path, wires the send listener, then calls loadPreview. loadPreview reads only
 * the image bounds first, picks a power-of-two sample size and a matrix that fits the long side to
 * the display, then decodes, rotates and shows the bitmap. formatSize turns the byte length into
 * the checkbox label.
 */
package com.valmetor.yixiulive.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetor.yixiulive.R;

import java.io.File;
import java.io.IOException;

/**
 * 图片预览Activity
 */
public class ImagePreviewActivity extends HkActivity {
    private String filePath;
    private CheckBox oriCheckBox;
    private TextView sendText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        filePath = getIntent().getStringExtra("path");
        oriCheckBox = (CheckBox) findViewById(R.id.isOri);
        sendText = (TextView) findViewById(R.id.tv_send);

        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets back the path it passed in, together with whether the original
                // box was ticked.
                Intent data = new Intent();
                data.putExtra("path", filePath);
                data.putExtra("isOri", oriCheckBox.isChecked());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        loadPreview();
    }

    /**
     * 加载缩略图
     */
    private void loadPreview() {
        // An empty path leaves the screen open with no image, while a path to a file that does not
        // exist closes it.
        if (filePath.equals("")) return;
        File file = new File(filePath);
        if (!file.exists()) {
            finish();
            return;
        }
        BitmapFactory.Options op = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, op);
        // Closes when no dimensions could be read.
        if (op.outWidth <= 0 || op.outHeight <= 0) {
            finish();
            return;
        }

        long size = file.length();
        // A zero length falls back to width*height/3 so the label still shows a size; for example
        // 1200x900 gives 360000, which is shown as 351K.
        if (size == 0) {
            size = op.outWidth * op.outHeight / 3;
        }

        int w = op.outWidth;
        int h = op.outHeight;
        int rw;
        int rh;

        // The longer side is fitted to the matching display side and the other side follows the
        // aspect ratio; a 4000x3000 image on a 1080-wide display gives rw=1080 and
        // rh=1080*3000/4000=810.
        if (w > h) {
            rw = getWindowManager().getDefaultDisplay().getWidth();
            rh = rw * h / w;
        } else {
            rh = getWindowManager().getDefaultDisplay().getHeight();
            rw = rh * w / h;
        }

        int scale = 1;
        if (h > rh || w > rw) {
            final int halfHeight = h / 2;
            final int halfWidth = w / 2;

            // Scale doubles only while both halved sides are still above the target; for 4000x3000
            // into 1080x810, 1500>810 and 2000>1080 give 2, then 750 is not above 810, so scale
            // stops at 2.
            while (halfHeight / scale > rh && halfWidth / scale > rw) {
                scale *= 2;
            }
        }

        oriCheckBox.setText(getString(R.string.chat_image_preview_ori) + "(" + formatSize(size) + ")");

        try {

            op.inSampleSize = scale;
            op.inJustDecodeBounds = false;
            // These rates stretch the sampled size to exactly rw by rh; with scale 2 both are
            // 1080/2000 = 810/1500 = 0.54.
            float xrate = (float) rw / (w / scale);
            float yrate = (float) rh / (h / scale);
            Matrix m = new Matrix();
            m.postScale(xrate, yrate);

            Bitmap bitmap = BitmapFactory.decodeFile(filePath, op);
            ExifInterface exif = new ExifInterface(filePath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only 90, 180 and 270 rotations are applied. Any other orientation draws as decoded.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    m.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    m.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    m.postRotate(270);
                    break;
            }

            ImageView img = (ImageView) findViewById(R.id.image);

            // createBitmap applies the matrix with filtering, scaling first and then turning by
            // the EXIF rotation, because the rotation was posted after the scale.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            img.setImageBitmap(bitmap);
        } catch (IOException e) {
            // An IOException from reading EXIF lands here before setImageBitmap, so no bitmap is
            // shown in that case.
            Toast.makeText(this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 格式化尺寸
     */
    private String formatSize(long size) {
        // Units step by 1024 and integer division truncates, so 5000 bytes shows 4K and 1536000
        // bytes shows 1M.
        StringBuilder sb = new StringBuilder();
        if (size < 1024) {
            sb.append(size).append("B");
        } else if (size < 1024 * 1024) {
            sb.append(size / 1024).append("K");
        } else {
            sb.append(size / 1024 / 1024).append("M");
        }
        return sb.toString();
    }
}
