package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.DynamicPublishFragment;
import com.valmetor.yixiulive.model.DynamicPictureModel;

import java.util.ArrayList;

/**
 * Publishes a dynamic. startWithImages passes the picked pictures (null for a text post) to
 * DynamicPublishFragment.
 */
public class DynamicPublishActivity extends HkActivity {

    public static void startWithImages(Context context, ArrayList<DynamicPictureModel> pictures) {
        Intent intent = new Intent(context, DynamicPublishActivity.class);
        intent.putParcelableArrayListExtra("image_list", pictures);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_frame_layout);
        ArrayList<DynamicPictureModel> pictures = getIntent().getParcelableArrayListExtra("image_list");
        getSupportFragmentTransaction().replace(R.id.container, DynamicPublishFragment.newImageInstance(pictures), DynamicPublishFragment.TAG).commit();
    }

    /**
     * TopicActivity (1212) and LocationActivity (25) are started for a result from this activity,
     * so their results are handed on to the fragment here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DynamicPublishFragment.TAG);
        if (fragment != null && (requestCode == 1212 || requestCode == 25)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
