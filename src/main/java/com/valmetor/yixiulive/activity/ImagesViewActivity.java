/*
 * Hosts ImagesViewFragment for a list of image URLs or local paths. launch packs the list, the
 * start index and a local flag into the intent. onCreate checks those extras and passes them to
 * the fragment.
 */
package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.ImagesViewFragment;
import com.valmetor.yixiulive.utils.StatusBarUtils;

import java.util.ArrayList;

public class ImagesViewActivity extends HkActivity {

    private ArrayList<String> urls;
    private int currentItem;
    private boolean isLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarAlpha(this, 0);
        setContentView(R.layout.activity_images_view);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        urls = intent.getStringArrayListExtra("urls");
        currentItem = intent.getIntExtra("current_item", 0);
        isLocal = intent.getBooleanExtra("local", false);
        // The screen closes on a missing or empty list or on a start index past the end; with 3
        // URLs, current_item 3 closes and current_item 2 opens.
        if (urls == null || urls.size() <= 0 || urls.size() <= currentItem) {
            finish();
            return;
        }
        ImagesViewFragment fragment = ImagesViewFragment.newInstance(urls, currentItem, isLocal);
        // After recreation the fragment manager restores the earlier fragment, so the fragment is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentTransaction().replace(R.id.fl_root, fragment, ImagesViewFragment.TAG).commit();
        }
    }

    /**
     * The extra keys written here must match the ones read in onCreate.
     */
    public static void launch(Context context, ArrayList<String> urls, int currentItem, boolean isLocal) {
        Intent intent = new Intent(context, ImagesViewActivity.class);
        intent.putExtra("urls", urls);
        intent.putExtra("current_item", currentItem);
        intent.putExtra("local", isLocal);
        context.startActivity(intent);
    }
}
