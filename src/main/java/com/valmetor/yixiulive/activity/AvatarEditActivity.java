package com.valmetor.yixiulive.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.common.HkToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks a new avatar from the gallery and crops it to a centred square. Saving returns the local
 * file URI under "avatar_edit_result"; ProfileEditActivity uploads it when the profile is saved.
 */
public class AvatarEditActivity extends HkActivity implements View.OnClickListener {

    private static final int REQUEST_PICK = 2;
    private static final int AVATAR_SIZE = 640;

    private SimpleDraweeView avatarView;
    private File avatarFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_edit);
        avatarView = findView(R.id.sdv_avatar_edit);
        findView(R.id.tv_pick_avatar).setOnClickListener(this);
        findView(R.id.tv_confirm).setOnClickListener(this);

        String avatar = getIntent().getStringExtra("avatar_uri");
        if (avatar != null) {
            avatarView.setImageURI(avatar.startsWith("file") ? avatar : ApiClient.getAvatarUrl(avatar));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pick_avatar) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
        } else if (v.getId() == R.id.tv_confirm) {
            // Without a new picture nothing is returned and the profile keeps its avatar.
            if (avatarFile != null) {
                Intent data = new Intent();
                data.putExtra("avatar_edit_result", Uri.fromFile(avatarFile).toString());
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = cropToSquare(data.getData());
            if (file == null) {
                HkToast.create(self(), "图片读取失败", HkToast.Duration.SHORT).show();
                return;
            }
            avatarFile = file;
            avatarView.setImageURI(Uri.fromFile(file));
        }
    }

    /**
     * Decodes the picked image, keeps the centred square and scales it to AVATAR_SIZE, written as
     * a JPEG in the cache dir. Returns null when the image cannot be read.
     */
    private File cropToSquare(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) {
                return null;
            }
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
            Bitmap scaled = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
            File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
