/*
 * Shows a bottom dialog with the comments of one short video, identified by the vid argument, and
 * the total comment count in a header. onResume sizes the window to full width and 40% of the
 * screen height. onViewCreated sets up the list, and onActivityCreated requests the first page.
 * Each successful response appends comments to a shared list, updates the count and installs a new
 * adapter over that list.
 */
package com.valmetor.yixiulive.fragment.litevideo;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.litevideo.ShortVideoCommentAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.ShortVideoCommentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortCommentFragment extends DialogFragment {
    private final String TAG = ShortVideoCommnetFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private List<ShortVideoCommentModel> comments;
    private ShortVideoCommentAdapter adapter;
    private String videoId;
    private TextView countView;
    /**
     * page starts at 1 and is replaced by next_page after each success. commentCount holds the
     * server's total, not the size of comments.
     */
    private int commentCount, page = 1;
    private Request request;

    @Override
    public void onResume() {
        // Runs before super.onResume, so the size, bottom gravity and zero dim are set as the
        // dialog appears. On a 1080x1920 display the window is 1080x768.
        Window window = getDialog().getWindow();
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        window.setLayout(size.x, (int) (size.y * 0.4));
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_short_comment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoId = getArguments().getString("vid");
        comments = new ArrayList<>();
        // The dialog style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.pull_recycler_view);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        countView = (TextView) view.findViewById(R.id.tv_count);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads whatever page the page field holds, which is 1 on first creation.
        loadComments();
    }

    private void updateCount() {
        // Shows the server-reported total in parentheses, so 12 becomes "(12)".
        countView.setText("(" + commentCount + ")");
    }

    private void setupAdapter() {
        // A fresh adapter over the same comments list is created on each successful load, so the
        // whole list is redrawn each time.
        adapter = new ShortVideoCommentAdapter(R.layout.item_short_video_comment, comments);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取短视频评论列表
     */
    private void loadComments() {
        // Only one request is tracked. An earlier one goes through cancel() before being replaced.
        if (request != null) {
            request.cancel();
        }

        request = ApiClient.getInstance().getShortVideoComments(videoId, String.valueOf(page), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Also reached with a null error when the response state is non-zero. The tracked
                // request is dropped so the next load starts fresh.
                if (request != null) {
                    request.cancel();
                    request = null;
                }
            }

            public void handleResponse(JSONObject response) {
                Log.e(TAG, "onResponse: " + response);
                int state = response.optInt("state");
                if (state == 0) {
                    JSONObject data = response.optJSONObject("data");
                    // next_page drives the following request, and optInt yields 0 when the field
                    // is absent.
                    page = data.optInt("next_page");
                    commentCount = data.optInt("comment_num");
                    JSONArray commentArray = data.optJSONArray("comment_list");
                    Gson gson = new Gson();
                    for (int i = 0; i < commentArray.length(); ++i) {
                        // optString turns each element back into JSON text, and Gson parses it
                        // into a model that is appended after the comments already loaded.
                        ShortVideoCommentModel comment = gson.fromJson(commentArray.optString(i), ShortVideoCommentModel.class);
                        comments.add(comment);
                    }
                    updateCount();
                    setupAdapter();
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(request);
    }
}
