/*
 * Shows short videos in a vertically swiped pager, starting at the video passed in the launching
 * intent, and fetches another page of videos when the user settles on the last item. onCreate
 * reads the selected video, the list and the next page number, marks the matching list entry as
 * selected and positions the pager on it. onPageScrollStateChanged moves the isSelected flag when
 * the pager comes to rest on a different item. loadMoreVideos appends server results to videoList,
 * which was handed to the adapter, and notifies the adapter; the one pending request is kept in a
 * field so a new load or onDestroy can cancel it.
 */
package com.valmetor.yixiulive.activity.litevideo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.HkActivity;
import com.valmetor.yixiulive.adapter.litevideo.ShortCoverAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.ShortVideoModel;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoPlayerActivity extends HkActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = ShortVideoPlayerActivity.class.getSimpleName();
    /**
     * Replaced in onCreate by the list entry with the same vid, so the isSelected flag set on it
     * is the one stored in videoList.
     */
    private ShortVideoModel currentVideo;
    private List<ShortVideoModel> videoList;
    private VerticalViewPager viewPager;
    /**
     * Stays -1 when no list entry has the passed video's vid.
     */
    private int currentIndex = -1;
    /**
     * Page number to request next: 1 by default from the intent, then replaced by the server's
     * next_page after each successful load.
     */
    private int nextPage;
    private ShortCoverAdapter adapter;
    /**
     * The only page request in flight, kept so it can be cancelled before a new load or on
     * destroy.
     */
    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen, and the screen stays on while videos play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_short_video);

        if (getIntent() != null) {
            currentVideo = getIntent().getParcelableExtra("short_video");
            videoList = getIntent().getParcelableArrayListExtra("short_video_list");
            nextPage = getIntent().getIntExtra("data_page", 1);
        }
        // Without a list from the caller, the pager holds only the passed video.
        if (videoList == null) {
            videoList = new ArrayList<>();
            videoList.add(currentVideo);
        }
        // Finds the passed video's position by vid; for example, with vids a, b, c and b passed
        // in, currentIndex becomes 1.
        for (int i = 0; i < videoList.size(); i++) {
            if (currentVideo.vid.equals(videoList.get(i).vid)) {
                currentIndex = i;
                currentVideo = videoList.get(i);
                currentVideo.isSelected = true;
                break;
            }
        }

        viewPager = (VerticalViewPager) findViewById(R.id.verticalPager);
        adapter = new ShortCoverAdapter(getSupportFragmentManager(), videoList);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so neighbouring items are
        // ready when swiped to.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (request != null) {
            request.cancel();
            request = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Acting only once scrolling has settled avoids reacting to every page passed during a
        // fling.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            Log.e(TAG, "SCROLL_STATE_IDLE");
            // True only when the pager now rests on an item other than the selected video.
            if (videoList.indexOf(currentVideo) != viewPager.getCurrentItem()) {
                // Landing on the last item requests the following page; for example, with 10
                // videos, reaching index 9 loads nextPage + 1.
                if (viewPager.getCurrentItem() == videoList.size() - 1) {
                    nextPage++;
                    loadMoreVideos();
                }

                // The old flag is cleared before the new one is set, so one entry at a time is
                // marked selected.
                currentVideo.isSelected = false;

                int newPosition = viewPager.getCurrentItem();
                currentVideo = videoList.get(newPosition);
                currentVideo.isSelected = true;

                adapter.notifyDataSetChanged();
            }
        }
    }

    private void loadMoreVideos() {
        // Cancels any earlier page request so the results of only one request get appended.
        if (request != null) {
            request.cancel();
            request = null;
        }

        request = ApiClient.getInstance().getShortVideoList(String.valueOf(nextPage), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Also called with null from parseResponse when the server state is non-zero.
                if (request != null) {
                    request.cancel();
                    request = null;
                }
            }

            public void parseResponse(JSONObject obj) {
                int state = obj.optInt("state");

                // State 0 means success; any other state is shown as a toast through
                // StateCodeMessages.
                if (state == 0) {
                    obj = obj.optJSONObject("data");
                    // The server's next_page overwrites the value incremented in
                    // onPageScrollStateChanged.
                    nextPage = obj.optInt("next_page");
                    JSONArray videoListJson = obj.optJSONArray("video_list");
                    if (videoListJson.length() != 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < videoListJson.length(); i++) {
                            // Each array element is parsed from its JSON text into a
                            // ShortVideoModel and appended at the end, so the positions of
                            // existing pages do not change.
                            ShortVideoModel videoModel = gson.fromJson(videoListJson.optString(i), ShortVideoModel.class);
                            videoList.add(videoModel);
                        }

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    HkToast.create(self(), StateCodeMessages.getErrorMessage(state, self()), HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });

        // The request is only sent once it is added to the queue.
        ApiClient.addToQueue(request);
    }
}
