/*
 * Lets the user pick a topic: it lists topics from the server for the text in the search box and
 * returns the chosen one to the calling activity. Opening the view, pull-to-refresh and the
 * keyboard search action all reset pageIndex to 1 and call searchTopics. Each response replaces
 * the contents of topicList, the same list object the adapter displays, and then notifies the
 * adapter. Picking a row sets RESULT_OK with a "topic" extra and goes back. Only one search
 * request is kept: each new one cancels the one before.
 */
package com.valmetor.yixiulive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.TopicAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.TopicModel;
import com.valmetor.yixiulive.view.widget.ContainerLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as its own refresh listener through refreshLayout.setOnRefreshListener(this). onRefresh() below restarts at page
 * 1 with the current search text.
 */
public class TopicFragment extends HkFragment implements OnRefreshListener {
    
    public static final String TAG = TopicFragment.class.getSimpleName();
    private EditText searchEditText;
    private ContainerLayout containerLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    
    /**
     * The search in flight, cancelled when a new search starts and in onDestroy. The error path
     * clears it.
     */
    private Request request;
    private TopicAdapter adapter;
    /**
     * Created once in onCreate and handed to the adapter by reference. Clearing or adding items
     * here changes what the adapter shows after notifyDataSetChanged.
     */
    private List<TopicModel> topicList;
    /**
     * The page sent with the next request. Every search entry point sets it to 1, and it goes up
     * by one after each response that has topics.
     */
    private int pageIndex;
    
    @Override
    public int getLayoutResId() {
        return R.layout.layout_topic_fragment;
    }
    
    public static TopicFragment newInstance() {
        Bundle args = new Bundle();
        TopicFragment fragment = new TopicFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onViewCreated, so the list outlives a re-created view. The
        // new adapter built there wraps the same list.
        topicList = new ArrayList<>();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        TextView titleTextView = (TextView) view.findViewById(R.id.tv_center);
        titleTextView.setText("话题选择");
        
        view.findViewById(R.id.iv_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        
        searchEditText = findView(R.id.et_search);
        
        containerLayout = findView(R.id.root_layout);
        
        refreshLayout = findView(R.id.fling_layout);
        refreshLayout.setOnRefreshListener(this);
        containerLayout.showLoading();
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null when the soft keyboard sends an editor action without a key event,
                // so the search action id or an Enter or Search key event starts a search. Returning
                // false leaves the default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent
                        .KEYCODE_SEARCH))) {
                    pageIndex = 1;
                    searchTopics(searchEditText.getText().toString());
                }
                return false;
            }
        });
        
        recyclerView = findView(R.id.pull_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter wraps topicList itself, not a copy.
        adapter = new TopicAdapter(topicList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent data = new Intent();
                // The position indexes topicList directly. A typed topic appended by searchTopics
                // can be picked the same way as a server topic.
                data.putExtra("topic", topicList.get(position).topic);
                getActivity().setResult(Activity.RESULT_OK, data);
                goBack();
            }
        });
        recyclerView.setAdapter(adapter);
        
        pageIndex = 1;
        // The first load uses empty search text, so no typed topic is appended to the results.
        searchTopics("");
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null)
            request.cancel();
        
        
    }
    
    /**
     * Cancels any earlier search, shows the loading state, and queues a request for pageIndex with
     * the given text. The callbacks capture topic, so the results are matched against the text
     * this call was made with, not against the current box contents.
     */
    private void searchTopics(final String topic) {
        if (request != null) {
            request.cancel();
        }
        containerLayout.showLoading();
        
        request = ApiClient.getInstance().getTopicVideos(pageIndex, topic, new ApiListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Also reached with a null error when the server's state is non-zero. In both
                // cases the refresh indicator stops, the error view is shown and the request
                // reference is dropped.
                refreshLayout.finishRefresh();
                containerLayout.showError();
                if (request != null) {
                    request.cancel();
                    request = null;
                }
            }
            
            @Override
            public void onResponse(JSONObject jsonObject) {
                refreshLayout.finishRefresh();
                containerLayout.showContent();
                Log.e(TAG, "onResponse: " + jsonObject);
                int state = jsonObject.optInt("state");
                if (state == 0) {
                    // Each successful response replaces the whole list. A page above 1 would
                    // therefore replace the rows rather than add to them.
                    topicList.clear();
                    JSONArray array = jsonObject.optJSONObject("data").optJSONArray("topic_list");
                    // A missing or empty array leaves the list cleared, without changing
                    // pageIndex.
                    if (array != null && array.length() != 0) {
                        boolean equals = false;
                        int i = 0;
                        // topicList was just cleared, so index i in the list is the same item as
                        // index i in the array.
                        for (; i < array.length(); i++) {
                            
                            topicList.add(new TopicModel(array.optString(i), false));
                            if (topicList.get(i).topic.equals(topic)) {
                                equals = true;
                            }
                        }
                        // Appends the typed text as an extra row flagged true when no result
                        // matches it exactly. For example, results "a","b" with text "c" give a,
                        // b, c. Text "b" gives a, b. Empty text adds nothing.
                        if (!equals && !TextUtils.isEmpty(topic))
                            topicList.add(new TopicModel(topic, true));
                        
                        pageIndex++;
                        
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-zero state shows its mapped message as a toast and then takes the
                    // error path.
                    String message = StateCodeMessages.getErrorMessage(state, getContext());
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                    
                }
            }
        });
        ApiClient.addToQueue(request);
        
    }
    
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageIndex = 1;
        searchTopics(searchEditText.getText().toString());
    }
}
