/*
 * Full-screen avatar viewer. It reads the avatar key from the intent, turns it into a URL with
 * ApiClient.getAvatarUrl, shows it, and finishes on a tap.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;

/**
 * Shows a user's avatar ("avatar_display") full screen; a tap closes it. Without the extra the
 * screen stays black.
 */
public class AvatarDisplayActivity extends HkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_display);
        SimpleDraweeView avatarView = findView(R.id.sdv_avatar_display);
        String avatar = getIntent().getStringExtra("avatar_display");
        // A missing extra is never passed to getAvatarUrl. The view then keeps whatever its layout
        // gives it.
        if (avatar != null) {
            avatarView.setImageURI(ApiClient.getAvatarUrl(avatar));
        }
        // The image is the only control, so a tap anywhere on it leaves the screen.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
